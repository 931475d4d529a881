// Stand-in for the Yandex Mobile Ads SDK: rewarded ad; show reports shown, impression, click, the reward and dismissal.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.YandexStandIn;

public class RewardedAd {
    /**
     * The reward is fixed at 1 of type "reward" in this stub, while the SDK gives the reward set
     * for the ad unit.
     */
    private static final Reward REWARD = new Reward() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };
    private final String adUnitId;
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        RewardedAdEventListener l = listener;
        if (l == null) {
            return;
        }
        if (shown || activity == null) {
            l.onAdFailedToShow(new AdError(shown ? "Ad has already been shown" : "Activity is null"));
            return;
        }
        shown = true;
        l.onAdShown();
        l.onAdImpression(YandexStandIn.impression(adUnitId));
        l.onAdClicked();
        l.onRewarded(REWARD);
        l.onAdDismissed();
    }
}
