// Stand-in for the Google Mobile Ads SDK: interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Ignores context and request; the callback fires before load returns.
        answer(new InterstitialAd(adUnitId), callback);
    }

    public void show(Activity activity) {
        showAndReport(activity, null);
    }
}
