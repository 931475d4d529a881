/*
 * Writes both results at error level under the rewarded-ad tag; neither result touches an ad
 * owner, its state or its callback.
 */
package app.ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IRewardCallback;

/**
 * Reward callback that only logs.
 */
public final class RewardLogCallback implements IRewardCallback {
    @Override // com.ixtavio.overseas.ad.api.IRewardCallback
    public final void onReward() {
        Log.e("RewardedAdActivity", "onReward: ");
    }

    @Override // com.ixtavio.overseas.ad.api.IRewardCallback
    public final void onFailed(String msg) {
        Log.e("RewardedAdActivity", "onAdShowFailed: " + msg);
    }
}
