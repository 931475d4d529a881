// Stand-in for the Facebook Audience Network SDK: interstitial ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAdStandIn<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void report(InterstitialAdListener listener) {
        // A click is reported on every show here; the real SDK needs a user tap.
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onAdClicked(this);
        listener.onInterstitialDismissed(this);
    }
}
