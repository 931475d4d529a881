// Stand-in for the Yandex Mobile Ads SDK: interstitial ad; show reports shown, impression, click and dismissal.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.YandexStandIn;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub a show also reports a click, which the SDK reports only when the user taps the
     * ad.
     */
    public void show(Activity activity) {
        InterstitialAdEventListener l = listener;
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
        l.onAdDismissed();
    }
}
