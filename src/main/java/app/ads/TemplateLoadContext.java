/*
 * Holds the activity and posId that TemplateLoadTask uses to build a TemplateAdLoader, plus the
 * TemplateAds owner; it has no behaviour of its own.
 */
package app.ads;

import android.app.Activity;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;

public final class TemplateLoadContext {
    public final TemplateAds ads;
    public final Activity activity;
    public final String posId;

    public TemplateLoadContext(TemplateAds templateAds, Activity activity, String posId) {
        this.ads = templateAds;
        this.activity = activity;
        this.posId = posId;
    }
}
