/*
 * Turns a rewarded ad's reward result into owner callbacks: a granted reward is reported as
 * onAdClose on the owner's AdsCallback, and a failure is only logged.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IRewardCallback;

/**
 * Reward result callback that RewardedShowTask and RewardedLoadTask pass to show.
 */
public final class RewardCloseCallback implements IRewardCallback {
    /**
     * Used only to reach the owning RewardedAd and its callback; the task itself is never rerun
     * from here.
     */
    public final RewardedShowTask showTask;

    public RewardCloseCallback(RewardedShowTask showTask) {
        this.showTask = showTask;
    }

    @Override // com.ixtavio.overseas.ad.api.IRewardCallback
    public final void onReward() {
        RewardedShowTask task = this.showTask;
        Log.d("RewardedAdActivity", "onReward");
        AdsCallback callback = task.rewardedAd.callback;
        if (callback != null) {
            callback.onAdClose();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IRewardCallback
    public final void onFailed(String msg) {
        Log.d("RewardedAdActivity", "errorCode>>" + msg);
    }
}
