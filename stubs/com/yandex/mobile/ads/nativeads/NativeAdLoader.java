// Stand-in for the Yandex Mobile Ads SDK: native ad loader; answers later on the main thread.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.YandexStandIn;

public class NativeAdLoader {
    private volatile NativeAdLoadListener listener;

    /**
     * The context is ignored in this stub, unlike the SDK's loader, which loads the ad with it.
     */
    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        String adUnitId = configuration.getAdUnitId();
        YandexStandIn.later(() -> {
            NativeAdLoadListener l = listener;
            if (l == null) {
                return;
            }
            AdRequestError error = YandexStandIn.loadError(adUnitId);
            if (error != null) {
                l.onAdFailedToLoad(error);
            } else {
                l.onAdLoaded(new NativeAd(adUnitId));
            }
        });
    }
}
