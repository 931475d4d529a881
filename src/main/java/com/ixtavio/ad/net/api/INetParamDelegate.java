package com.ixtavio.ad.net.api;

/**
 * App values that the network layer asks for when it sets up a client.
 */
public interface INetParamDelegate {
    String getAppVersionName();
}
