/*
 * Forwards the display events of a stored app-open ad to the owner's AdsCallback, reached through
 * its AppOpenAdLoadListener host, and logs each event after forwarding it. On close it resets the
 * shared AppOpenAd: it clears the ready flag and the stored ad and sets resumeShown. When useCache
 * is set, it then schedules one new request 230 ms later on the owner's executor through
 * AppOpenResumeTask.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IAdListener;

import java.util.concurrent.TimeUnit;

public final class AppOpenCloseListener implements IAdListener {
    public final AppOpenAdLoadListener host;

    public AppOpenCloseListener(AppOpenAdLoadListener host) {
        this.host = host;
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdDismissed() {
        AdsCallback adsCallback = this.host.appOpenAd.callback;
        if (adsCallback != null) {
            adsCallback.onAdDismissed();
        }
        Log.d("AppOpenAdActivity", "onAdDismissed: ");
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdError(int errorCode, String errorMsg) {
        AdsCallback adsCallback = this.host.appOpenAd.callback;
        if (adsCallback != null) {
            adsCallback.onAdError(errorCode, errorMsg);
        }
        Log.d("AppOpenAdActivity", "onAdError: ");
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdExpose() {
        AppOpenAd appOpenAd = this.host.appOpenAd;
        // Set before the callback runs, so the callback sees the ad as ready.
        appOpenAd.adReady = true;
        AdsCallback adsCallback = appOpenAd.callback;
        if (adsCallback != null) {
            adsCallback.onAdExpose();
        }
        Log.d("AppOpenAdActivity", "onAdExpose: ");
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClick() {
        AppOpenAdLoadListener appOpenAdLoadListener = this.host;
        AdsCallback adsCallback = appOpenAdLoadListener.appOpenAd.callback;
        if (adsCallback != null) {
            adsCallback.onAdClick();
        }
        Log.d("AppOpenAdActivity", "onAdClick: ");
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClose() {
        AdsCallback adsCallback = this.host.appOpenAd.callback;
        if (adsCallback != null) {
            adsCallback.onAdClose();
        }
        // The callback is told first and the state is reset afterwards; unlike the direct-show
        // listener, the stored ad reference is cleared along with the flags.
        AppOpenAd appOpenAd = this.host.appOpenAd;
        appOpenAd.adReady = false;
        appOpenAd.resumeShown = true;
        appOpenAd.appOpenAd = null;
        Log.d("AppOpenAdActivity", "onAdClose: ");
        AppOpenAd appOpenAd2 = this.host.appOpenAd;
        // useCache is cleared before scheduling, so a second close before something sets it again
        // schedules no further request; after 230 ms AppOpenResumeTask calls resumeReqAppOpenAd.
        if (appOpenAd2.useCache) {
            appOpenAd2.useCache = false;
            appOpenAd2.executor.schedule(new AppOpenResumeTask(this), 230L, TimeUnit.MILLISECONDS);
        }
    }
}
