/*
 * Listens to the events of a shown interstitial. It reaches the owning InterstitialAd and the ad
 * unit id through the InterstitialAdLoadListener that registered it. Each event is logged and
 * forwarded to the callback. Exposure and close both request a new interstitial for the same unit,
 * and an ad error schedules a reload on the main looper after three seconds.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IAdListener;

/**
 * Relays shown-ad events to the optional AdsCallback; every use is null-checked because
 * callback may be unset.
 */
public final class InterstitialAdListener implements IAdListener {
    /**
     * The owner and unit id are read through this link on every event rather than copied, so they
     * always match the load listener that created this object.
     */
    public final InterstitialAdLoadListener loadListener;

    public InterstitialAdListener(InterstitialAdLoadListener interstitialAdLoadListener) {
        this.loadListener = interstitialAdLoadListener;
    }

    @Override
    public final void onAdClick() {
        AdsCallback callback = loadListener.interstitialAd.callback;
        if (callback != null) {
            callback.onAdClick();
        }
        Log.d("InterstitialAdActivity", "onAdClick: ");
    }

    @Override
    public final void onAdDismissed() {
        // Dismissal only notifies and logs; unlike onAdClose, it starts no new request.
        AdsCallback callback = loadListener.interstitialAd.callback;
        if (callback != null) {
            callback.onAdDismissed();
        }
        Log.d("InterstitialAdActivity", "onAdDismissed: ");
    }

    @Override
    public final void onAdError(int errorCode, String errorMsg) {
        // The reload is posted before the callback runs, so it is already scheduled even if the
        // callback throws.
        new Handler(Looper.getMainLooper()).postDelayed(new InterstitialReloadAfterAdError(this), 3000L);
        AdsCallback callback = loadListener.interstitialAd.callback;
        if (callback != null) {
            callback.onAdError(errorCode, errorMsg);
        }
        Log.e("InterstitialAdActivity", "onAdError: " + errorMsg);
    }

    @Override
    public final void onAdExpose() {
        AdsCallback callback = loadListener.interstitialAd.callback;
        if (callback != null) {
            callback.onAdExpose();
        }
        // Load the next interstitial as soon as this one is shown.
        loadListener.interstitialAd.reqInterstitialAd(loadListener.adUnitId);
        Log.d("InterstitialAdActivity", "onAdExpose: ");
    }

    @Override
    public final void onAdClose() {
        // The request is made before the callback hears of the close. Together with onAdExpose, a
        // single ad that is shown and then closed leads to two reqInterstitialAd calls for the
        // unit.
        loadListener.interstitialAd.reqInterstitialAd(loadListener.adUnitId);
        AdsCallback callback = loadListener.interstitialAd.callback;
        if (callback != null) {
            callback.onAdClose();
        }
        Log.d("InterstitialAdActivity", "onAdClose: ");
    }
}
