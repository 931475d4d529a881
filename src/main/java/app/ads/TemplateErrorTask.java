package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;

/**
 * On a template error it resets loading, reports the error and requests again with the same
 * posId. The callback must be non-null here.
 */
public final class TemplateErrorTask implements Runnable {
    public final TemplateAdListener listener;
    public final String message;
    public final int code;

    public TemplateErrorTask(TemplateAdListener templateAdListener, int code, String message) {
        this.listener = templateAdListener;
        this.message = message;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("TemplateAdActivity", "notify onAdError...");
        // Reset first so the new request is not ignored.
        listener.templateAds.loading = false;
        listener.templateAds.callback.onAdError(code, message);
        TemplateAds templateAds = listener.templateAds;
        templateAds.reqTemplateAd(templateAds.posId);
    }
}
