package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;
import com.ixtavio.overseas.ad.api.IErrorResult;

/**
 * Re-requests a template ad for the same posId; the error is used only for logging.
 */
public final class TemplateAdRetryTask implements Runnable {
    public final IErrorResult errorResult;
    public final TemplateAds templateAds;

    public TemplateAdRetryTask(TemplateAds templateAds, IErrorResult errorResult) {
        this.templateAds = templateAds;
        this.errorResult = errorResult;
    }

    @Override
    public final void run() {
        Log.d("TemplateAdActivity", "onError..." + this.errorResult.getErrMsg());
        TemplateAds ads = this.templateAds;
        // Cleared before the new request so the flag does not stay set from the failed one.
        ads.loading = false;
        ads.reqTemplateAd(ads.posId);
    }
}
