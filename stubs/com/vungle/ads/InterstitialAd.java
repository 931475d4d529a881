// Stand-in for the Vungle (Liftoff) SDK: interstitial ad.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play(Context context) {
        playAndReport(false);
    }
}
