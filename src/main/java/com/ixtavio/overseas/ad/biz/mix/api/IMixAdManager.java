package com.ixtavio.overseas.ad.biz.mix.api;

/**
 * Starts the own-ad side of the SDK.
 */
public interface IMixAdManager {
    void init(MixInitParam param);
}
