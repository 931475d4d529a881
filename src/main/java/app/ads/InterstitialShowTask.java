/*
 * Shows the interstitial already stored on the owner, but only when it exists, is still valid and
 * the device has network. Each failing case just logs and returns, so the callback hears nothing
 * and no new load starts.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd;
import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.ixtavio.overseas.ad.api.IBaseAd;

public final class InterstitialShowTask implements Runnable {
    public final InterstitialAd interstitialAd;

    public InterstitialShowTask(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InterstitialAd owner = this.interstitialAd;
        IBaseAd mInterstitialAd = owner.interstitialAd;
        if (mInterstitialAd != null && mInterstitialAd.isAdValid()) {
            // A valid ad found while offline is left in place, not cleared, so a later run can
            // still show it.
            if (!NetworkUtils.isNetworkAvailable(owner.uiActivity)) {
                Log.d("InterstitialAdActivity", "Network    status anomaly");
                return;
            } else {
                Log.d("InterstitialAdActivity", "showInterstitialAd: is not Null");
                owner.interstitialAd.show(owner.uiActivity);
                return;
            }
        }
        Log.d("InterstitialAdActivity", "showVastAd: no Interstitial Loaded or  InterstitialAd noValid");
    }
}
