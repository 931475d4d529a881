package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;

/**
 * On close it resets loading so the new request is not ignored, tells the callback, then
 * requests a new ad for the same posId.
 */
public final class TemplateCloseTask implements Runnable {
    public final TemplateAdListener listener;

    public TemplateCloseTask(TemplateAdListener templateAdListener) {
        this.listener = templateAdListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("TemplateAdActivity", "notify onAdClose...");
        listener.templateAds.loading = false;
        listener.templateAds.callback.onAdClose();
        TemplateAds templateAds = listener.templateAds;
        templateAds.reqTemplateAd(templateAds.posId);
    }
}
