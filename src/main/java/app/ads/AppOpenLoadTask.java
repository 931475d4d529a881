/*
 * Wraps one app-open ad load request as a Runnable that can be queued on an executor or handler;
 * running it passes the stored params to loader.loadAd.
 */
package app.ads;

import com.ixtavio.overseas.ad.entry.api.AppOpenAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class AppOpenLoadTask implements Runnable {
    public final AppOpenAdLoader loader;
    public final ReqNativeAdParams params;

    public AppOpenLoadTask(AppOpenAdLoader appOpenAdLoader, ReqNativeAdParams reqNativeAdParams) {
        this.loader = appOpenAdLoader;
        this.params = reqNativeAdParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.loader.loadAd(this.params);
    }
}
