/*
 * Scheduled by AppOpenCloseListener 230 ms after a close; it logs, then reaches the owning
 * AppOpenAd through the listener's host and calls resumeReqAppOpenAd.
 */
package app.ads;

import android.util.Log;

public final class AppOpenResumeTask implements Runnable {
    public final AppOpenCloseListener listenerHost;

    public AppOpenResumeTask(AppOpenCloseListener listenerHost) {
        this.listenerHost = listenerHost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("AppOpenAdActivity", "delay onAdClose: ");
        this.listenerHost.host.appOpenAd.resumeReqAppOpenAd();
    }
}
