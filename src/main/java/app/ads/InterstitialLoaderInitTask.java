/*
 * Runnable that creates an InterstitialAdLoader for the given context and ad id and stores it on
 * the owning InterstitialAd. It then starts a preload with request params taken from an
 * unconfigured builder.
 */
package app.ads;

import android.content.Context;

import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd;
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class InterstitialLoaderInitTask implements Runnable {
    public final InterstitialAd interstitialAd;
    public final Context context;
    public final String adId;

    public InterstitialLoaderInitTask(InterstitialAd interstitialAd, Context context, String adId) {
        this.interstitialAd = interstitialAd;
        this.context = context;
        this.adId = adId;
    }

    @Override
    public final void run() {
        interstitialAd.interstitialLoader = new InterstitialAdLoader(context, adId, null);
        // The preload is called through the field just set, so it runs on the loader the owner now
        // holds; running this task again replaces that loader.
        interstitialAd.interstitialLoader.preLoadAd(new ReqNativeAdParams.Builder().build());
    }
}
