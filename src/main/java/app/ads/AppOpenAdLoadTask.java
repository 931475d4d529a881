/*
 * Runnable that asks the owning AppOpenAd's loader for an ad using the captured request params,
 * then clears the owner's requesting flag.
 */
package app.ads;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class AppOpenAdLoadTask implements Runnable {
    public final AppOpenAd appOpenAd;
    public final ReqNativeAdParams params;

    public AppOpenAdLoadTask(AppOpenAd appOpenAd, ReqNativeAdParams reqNativeAdParams) {
        this.appOpenAd = appOpenAd;
        this.params = reqNativeAdParams;
    }

    @Override
    public final void run() {
        this.appOpenAd.loader.loadAd(this.params);
        // Cleared only after loadAd returns; if loadAd throws, requesting stays set.
        this.appOpenAd.requesting = false;
    }
}
