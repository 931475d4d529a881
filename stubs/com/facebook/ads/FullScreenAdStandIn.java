// Stand-in for the Facebook Audience Network SDK: what its full-screen ads share (interstitial, rewarded video).
package com.facebook.ads;

import android.content.Context;

public abstract class FullScreenAdStandIn<L extends AdListener> implements Ad {
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAdStandIn(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdLoadConfig.Builder<L> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    public void loadAd(AdLoadConfig<L> config) {
        listener = config.listener;
        AdError error = AdError.forPlacement(placementId);
        loaded = error == null;
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(this, error);
        } else {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** Shows once: impression, click and the subclass's own events; false when nothing is loaded. */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            // Every event fires at once from show, with no user involved; the real SDK opens a
            // full-screen activity and reports events as the user views and closes the ad.
            report(listener);
        }
        return true;
    }

    abstract void report(L listener);

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
