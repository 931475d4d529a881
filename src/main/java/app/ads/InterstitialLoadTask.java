/*
 * Takes an interstitial ad already held in the loader's memory cache and shows it on the owner's
 * activity. getAdFromMemorySync returns a pair of ad and error. When an ad is present, it is shown
 * and reported as exposed. Otherwise the error is logged and passed to the callback when one is
 * set.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.cmn.base.ErrorResult;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import kotlin.Pair;

public final class InterstitialLoadTask implements Runnable {
    public final InterstitialAd interstitialAd;

    public InterstitialLoadTask(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InterstitialAd owner = this.interstitialAd;
        // A fresh default params object is built for each lookup.
        Pair adFromMemorySync = owner.interstitialLoader.getAdFromMemorySync(new ReqNativeAdParams.Builder().build());
        IInterstitialAd ad = (IInterstitialAd) adFromMemorySync.getFirst();
        ErrorResult error = (ErrorResult) adFromMemorySync.getSecond();
        if (ad != null) {
            Log.w("LOAD_AD", "load ad success:" + ad);
            ad.show(owner.uiActivity);
            owner.callback.onAdExpose();
            return;
        }
        Log.w("LOAD_AD", "load ad fail:" + error);
        if (owner.callback != null) {
            owner.callback.onAdError(error.getErrCode(), error.getErrMsg());
        }
    }
}
