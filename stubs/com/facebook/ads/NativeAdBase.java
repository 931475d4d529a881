// Stand-in for the Facebook Audience Network SDK: base of native ads, with text assets; impression when the registered view is attached, click on the clickable views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;
    private View registeredView;
    private View.OnAttachStateChangeListener attachListener;
    private final List<View> clickViews = new ArrayList<>();

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdLoadConfig.Builder<NativeAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    public void loadAd(AdLoadConfig<NativeAdListener> config) {
        listener = config.listener;
        AdError error = AdError.forPlacement(placementId);
        loaded = error == null;
        if (listener == null) {
            return;
        }
        // Listener calls arrive synchronously inside loadAd here, while the real SDK answers after
        // its network request.
        if (error != null) {
            listener.onError(this, error);
        } else {
            listener.onMediaDownloaded(this);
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

    /**
     * These text assets are fixed strings, with the headline built from the placement id; the real
     * SDK returns the text of the served ad.
     */
    public String getAdHeadline() {
        return "Ad " + placementId;
    }

    public String getAdBodyText() {
        return "An ad from the Audience Network stand-in";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdvertiserName() {
        return "Audience Network";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    void register(View view, List<View> clickableViews) {
        unregisterView();
        registeredView = view;
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) {
                    clickViews.add(v);
                    v.setOnClickListener(x -> {
                        if (isAdLoaded() && listener != null) {
                            listener.onAdClicked(this);
                        }
                    });
                }
            }
        }
        if (view == null) {
            return;
        }
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        view.addOnAttachStateChangeListener(attachListener);
        if (view.isAttachedToWindow()) {
            reportImpression();
        }
    }

    public void unregisterView() {
        if (registeredView != null && attachListener != null) {
            registeredView.removeOnAttachStateChangeListener(attachListener);
        }
        for (View v : clickViews) {
            v.setOnClickListener(null);
        }
        clickViews.clear();
        registeredView = null;
        attachListener = null;
    }

    private void reportImpression() {
        if (isAdLoaded() && !impressed) {
            impressed = true;
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        destroyed = true;
    }
}
