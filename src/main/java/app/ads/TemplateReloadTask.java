package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;

/**
 * Clears loading before calling reqTemplateAd, because TemplateLoadTask does nothing while it is
 * set.
 */
public final class TemplateReloadTask implements Runnable {
    public final TemplateAdListener listener;

    public TemplateReloadTask(TemplateAdListener templateAdListener) {
        this.listener = templateAdListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("TemplateAdActivity", "notify Reload Banner...");
        listener.templateAds.loading = false;
        TemplateAds templateAds = listener.templateAds;
        templateAds.reqTemplateAd(templateAds.posId);
    }
}
