/*
 * Forwards the display events of a loaded rewarded ad to the owner's AdsCallback, reached through
 * the RewardedAdSession that registered it, and drives reloading. A close tells the callback,
 * starts a new request for the owner's posId and then drops the stored ad. An ad error schedules a
 * new request for the session's posId three seconds later on the main thread, before the callback
 * hears of the error.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IAdListener;

public final class RewardedAdListenerImpl implements IAdListener {
    public final RewardedAdSession session;

    public RewardedAdListenerImpl(RewardedAdSession session) {
        this.session = session;
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClose() {
        Log.d("RewardedAdActivity", "onAdClose: " + session.rewardedAd.callback);
        AdsCallback callback = session.rewardedAd.callback;
        if (callback != null) {
            callback.onAdClose();
        }
        RewardedAd rewardedAd = session.rewardedAd;
        // Uses the owner's posId, which RewardedAdSession set from its own posId when this ad
        // loaded.
        rewardedAd.reqRewardAd(rewardedAd.posId);
        session.rewardedAd.rewardedAd = null;
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdDismissed() {
        Log.d("RewardedAdActivity", "onAdDismissed: " + session.rewardedAd.callback);
        AdsCallback callback = session.rewardedAd.callback;
        if (callback != null) {
            callback.onAdDismissed();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdError(int errorCode, String errorMsg) {
        Log.e("RewardedAdActivity", "onAdError: " + errorMsg);
        // The Handler is bound to the main looper, so RewardedReloadTask runs on the UI thread
        // after 3000 ms, whatever thread reported the error.
        new Handler(Looper.getMainLooper()).postDelayed(new RewardedReloadTask(this), 3000L);
        AdsCallback callback = session.rewardedAd.callback;
        if (callback != null) {
            callback.onAdError(errorCode, errorMsg);
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdExpose() {
        Log.d("RewardedAdActivity", "onAdExpose: ");
        AdsCallback callback = session.rewardedAd.callback;
        if (callback != null) {
            callback.onAdExpose();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClick() {
        Log.d("RewardedAdActivity", "onAdClick: ");
        AdsCallback callback = session.rewardedAd.callback;
        if (callback != null) {
            callback.onAdClick();
        }
    }
}
