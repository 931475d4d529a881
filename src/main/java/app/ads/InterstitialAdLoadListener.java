/*
 * Handles the outcome of loading an interstitial for one ad unit. A loaded ad is stored in the
 * owning InterstitialAd, wired to an InterstitialAdListener, and reported to the optional
 * callback. A load error is logged, and a retry for the same unit is posted to the main looper
 * after three seconds.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IInterstitialAdListener;

public final class InterstitialAdLoadListener implements IInterstitialAdListener {
    public final InterstitialAd interstitialAd;
    public final String adUnitId;

    public InterstitialAdLoadListener(InterstitialAd interstitialAd, String adUnitId) {
        this.interstitialAd = interstitialAd;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onError(IErrorResult errorResult) {
        Log.e("InterstitialAdActivity", "onError:  Code:" + errorResult.getErrCode() + "   Msg:" + errorResult.getErrMsg());
        new Handler(Looper.getMainLooper()).postDelayed(new InterstitialReloadAfterLoadError(this), 3000L);
    }

    @Override
    public final void onInterstitialAdLoaded(IInterstitialAd iInterstitialAd) {
        interstitialAd.interstitialAd = iInterstitialAd;
        Log.d("InterstitialAdActivity", "onInterstitialAdLoaded: ");
        // Registration goes through the field that was just assigned. The new listener gets this
        // object, which is how it later finds the owner and adUnitId.
        interstitialAd.interstitialAd.registerAdListener(new InterstitialAdListener(this));
        AdsCallback callback = interstitialAd.callback;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }
}
