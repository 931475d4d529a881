// Stand-in for the Facebook Audience Network SDK: banner view (a plain FrameLayout); impression when attached, click on performClick.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setClickable(true);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdLoadConfig.Builder<AdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /**
     * Listener calls arrive synchronously inside loadAd here, while the real SDK answers only
     * after its network request returns.
     */
    public void loadAd(AdLoadConfig<AdListener> config) {
        listener = config.listener;
        AdError error = AdError.forPlacement(placementId);
        loaded = error == null;
        impressed = false;
        if (listener != null) {
            if (error != null) {
                listener.onError(this, error);
            } else {
                listener.onAdLoaded(this);
            }
        }
        if (loaded && isAttachedToWindow()) {
            reportImpression();
        }
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    @Override
    public boolean performClick() {
        if (loaded && listener != null) {
            listener.onAdClicked(this);
        }
        return super.performClick();
    }

    private void reportImpression() {
        if (loaded && !impressed) {
            impressed = true;
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        }
    }
}
