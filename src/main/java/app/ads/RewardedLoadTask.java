/*
 * Shows a rewarded ad already held in the memory cache of the owner's loader. getAdFromMemorySync
 * returns an ad and an error as a pair. When an ad is present, it is shown with a
 * RewardCloseCallback and exposure is reported. Otherwise the error is logged, and its code and
 * message go to the callback if one is set.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.cmn.base.ErrorResult;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import kotlin.Pair;

public final class RewardedLoadTask implements Runnable {
    public final RewardedAd rewardedAd;

    public RewardedLoadTask(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The owner's loader must already be set, as RewardedPreloadTask does, before this runs.
        Pair adFromMemorySync = rewardedAd.loader.getAdFromMemorySync(new ReqNativeAdParams.Builder().build());
        IRewardedAd ad = (IRewardedAd) adFromMemorySync.getFirst();
        ErrorResult error = (ErrorResult) adFromMemorySync.getSecond();
        if (ad != null) {
            Log.w("LOAD_AD", "load ad success:" + ad);
            // The reward reaches the owner's callback as onAdClose, as it does for a shown ad.
            ad.show(rewardedAd.uiActivity, new RewardCloseCallback(new RewardedShowTask(rewardedAd)));
            rewardedAd.callback.onAdExpose();
            return;
        }
        Log.w("LOAD_AD", "load ad fail:" + error);
        if (rewardedAd.callback != null) {
            rewardedAd.callback.onAdError(error.getErrCode(), error.getErrMsg());
        }
    }
}
