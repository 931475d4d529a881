/*
 * Logs, then asks the host's AppOpenAd for a new ad through resumeReqAppOpenAd; the log message
 * marks this as the error path.
 */
package app.ads;

import android.util.Log;

public final class AppOpenErrorTask implements Runnable {
    public final AppOpenAdLoadListener host;

    public AppOpenErrorTask(AppOpenAdLoadListener host) {
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("AppOpenAdActivity", "notify onAdError...");
        this.host.appOpenAd.resumeReqAppOpenAd();
    }
}
