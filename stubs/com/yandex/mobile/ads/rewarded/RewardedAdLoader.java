// Stand-in for the Yandex Mobile Ads SDK: rewarded loader; answers later on the main thread.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.YandexStandIn;

public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    /**
     * The context is ignored in this stub, unlike the SDK's loader, which loads the ad with it.
     */
    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        String adUnitId = configuration.getAdUnitId();
        YandexStandIn.later(() -> {
            AdRequestError error = YandexStandIn.loadError(adUnitId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }
}
