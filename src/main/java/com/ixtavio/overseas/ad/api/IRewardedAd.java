/*
 * A rewarded ad is checked with isLoaded, then shown with a callback for the reward or the
 * failure.
 */
package com.ixtavio.overseas.ad.api;

import android.app.Activity;

public interface IRewardedAd extends IBaseAd {
    boolean isLoaded();

    void show(Activity activity, IRewardCallback rewardCallback);
}
