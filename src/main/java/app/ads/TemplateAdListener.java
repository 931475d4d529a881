/*
 * Relays the events of a shown template ad to the TemplateAds callback and schedules follow-up
 * tasks on the main looper. An error posts TemplateErrorTask after 3000 ms, exposure posts
 * TemplateReloadTask after 30000 ms, and close posts TemplateCloseTask after 3000 ms. The callback
 * is used without a null check, so it must be set before any event arrives.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;
import com.ixtavio.overseas.ad.api.IAdListener;

public final class TemplateAdListener implements IAdListener {
    public final TemplateAds templateAds;

    public TemplateAdListener(TemplateAds templateAds) {
        this.templateAds = templateAds;
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClick() {
        Log.d("TemplateAdActivity", "notify onAdClick...");
        this.templateAds.callback.onAdClick();
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdDismissed() {
        Log.d("TemplateAdActivity", "notify onAdDismissed...");
        // A dismissed template ad is reported to the callback as closed.
        this.templateAds.callback.onAdClose();
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdError(int errorCode, String errorMsg) {
        // The error task receives the same code and message, and it is posted before the callback
        // runs.
        new Handler(Looper.getMainLooper()).postDelayed(new TemplateErrorTask(this, errorCode, errorMsg), 3000L);
        this.templateAds.callback.onAdError(errorCode, errorMsg);
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdExpose() {
        Log.d("TemplateAdActivity", "notify onAdExpose...");
        this.templateAds.callback.onAdExpose();
        new Handler(Looper.getMainLooper()).postDelayed(new TemplateReloadTask(this), 30000L);
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClose() {
        // Close is not forwarded to the callback here; it only schedules the delayed task.
        new Handler(Looper.getMainLooper()).postDelayed(new TemplateCloseTask(this), 3000L);
    }
}
