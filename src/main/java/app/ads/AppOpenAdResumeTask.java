/*
 * Runnable that decides what to do with the cached app-open ad when it runs. A set resumeShown
 * flag consumes this one run and nothing else happens. Otherwise a loaded ad is shown unless
 * adReady is set, or a new request is made when no ad is loaded.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAd;

public final class AppOpenAdResumeTask implements Runnable {
    public final AppOpenAd appOpenAd;

    public AppOpenAdResumeTask(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    @Override
    public final void run() {
        Log.d("AppOpenAdActivity", "resumeShowAppOpenAd: ");
        AppOpenAd ad = this.appOpenAd;
        // Skip this resume once when requested.
        if (ad.resumeShown) {
            ad.resumeShown = false;
            return;
        }
        IAppOpenAd loadedAd = ad.appOpenAd;
        if (loadedAd != null && !ad.adReady) {
            loadedAd.show(ad.activity);
        } else if (loadedAd == null) {
            ad.resumeReqAppOpenAd();
        }
        // Every run that is not skipped reaches this line, so the stored ad is dropped even when
        // adReady kept it from showing, and useCache becomes true.
        ad.appOpenAd = null;
        ad.useCache = true;
    }
}
