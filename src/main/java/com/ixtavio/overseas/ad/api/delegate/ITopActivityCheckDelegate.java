package com.ixtavio.overseas.ad.api.delegate;

/**
 * Whether the activity on top is one of the SDK's full-screen or app-open ads.
 */
public interface ITopActivityCheckDelegate {
    boolean topActivityIsFullScreenAd();

    boolean topActivityIsOpenAd();
}
