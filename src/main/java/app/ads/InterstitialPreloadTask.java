/*
 * Runnable that makes one loadAd call on a captured InterstitialAdLoader with captured request
 * params, so the load happens whenever the task is run.
 */
package app.ads;

import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class InterstitialPreloadTask implements Runnable {
    public final InterstitialAdLoader loader;
    public final ReqNativeAdParams params;

    public InterstitialPreloadTask(InterstitialAdLoader loader, ReqNativeAdParams params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public final void run() {
        loader.loadAd(params);
    }
}
