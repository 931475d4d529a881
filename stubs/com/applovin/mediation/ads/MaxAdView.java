// Stand-in for the AppLovin MAX SDK: banner/MREC view (a plain FrameLayout); displayed and revenue when attached, click on performClick.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, sdk, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setClickable(true);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Extra parameters tune mediated networks; the stand-in has none. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /**
     * Ignored, so keys the SDK reads, such as "adaptive_banner", have no effect here.
     */
    public void setExtraParameter(String key, String value) {
    }

    /** The stand-in's banners load once per loadAd(), so there is no refresh to stop. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        MaxError error = MaxStandIn.loadError(adUnitId);
        if (error != null) {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, error);
            }
            return;
        }
        ad = new MaxStandIn.Ad(adUnitId, format);
        displayed = false;
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
        if (isAttachedToWindow()) {
            reportDisplay();
        }
    }

    public void destroy() {
        ad = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplay();
    }

    @Override
    public boolean performClick() {
        // Clicked, expanded and collapsed all fire at once; the SDK reports expand and collapse
        // only when the ad opens and closes a full-screen view.
        if (ad != null && listener != null) {
            listener.onAdClicked(ad);
            listener.onAdExpanded(ad);
            listener.onAdCollapsed(ad);
        }
        return super.performClick();
    }

    private void reportDisplay() {
        if (ad == null || displayed) {
            return;
        }
        displayed = true;
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }
}
