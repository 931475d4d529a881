/*
 * Receives the load result of one rewarded-ad request for a posId. On success it stores the ad and
 * the posId on the owning RewardedAd, attaches a RewardedAdListenerImpl for display events and
 * tells the callback. On failure it logs and retries the same posId after three seconds on the
 * main thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.IRewardedAdListener;

public final class RewardedAdSession implements IRewardedAdListener {
    public final RewardedAd rewardedAd;
    public final String posId;

    public RewardedAdSession(RewardedAd rewardedAd, String posId) {
        this.rewardedAd = rewardedAd;
        this.posId = posId;
    }

    @Override // com.ixtavio.overseas.ad.api.IRewardedAdListener
    public final void onRewardedAdLoaded(IRewardedAd mIRewarded) {
        RewardedAd owner = this.rewardedAd;
        // Stored before the callback runs, so a show or close handler started from the callback
        // finds the ad and posId in place.
        owner.posId = posId;
        owner.rewardedAd = mIRewarded;
        mIRewarded.registerAdListener(new RewardedAdListenerImpl(this));
        AdsCallback callback = this.rewardedAd.callback;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IRewardedAdListener
    public final void onError(IErrorResult errorResult) {
        Log.e("RewardedAdActivity", "onError:  Code:" + errorResult.getErrCode() + "   Msg:" + errorResult.getErrMsg());
        new Handler(Looper.getMainLooper()).postDelayed(new RewardedRetryTask(this), 3000L);
    }
}
