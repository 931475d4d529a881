/*
 * An interstitial ad is checked with isLoaded, then shown over an activity.
 */
package com.ixtavio.overseas.ad.api;

import android.app.Activity;

public interface IInterstitialAd extends IBaseAd {
    boolean isLoaded();

    void show(Activity activity);
}
