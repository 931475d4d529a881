/*
 * Keeps the network's ad in mNativeAd, set at construction and replaceable with setNativeAd.
 * Subclasses implement the view setters and the click registration for their network. Both
 * getNativeAdLayout and getAdView return the layout itself unless a subclass overrides them, so by
 * default this frame is the ad view.
 */
package com.ixtavio.overseas.ad.api.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.overseas.ad.api.INativeAd;

import java.util.List;

/**
 * A layout that binds the host's views to one third-party native ad, each network in its own way.
 */
public abstract class AbsNativeAdLayout extends FrameLayout {
    protected INativeAd mNativeAd;

    public AbsNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context);
        this.mNativeAd = nativeAd;
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.mNativeAd = nativeAd;
    }

    public View getNativeAdLayout() {
        return this;
    }

    public View getAdView() {
        return this;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void setAdTextView(View adTextView) {
    }

    public abstract void setAdView(View adView);

    public abstract void setMediaView(ViewGroup mediaContainer);

    public abstract void setBodyView(View bodyView);

    public abstract void setAdvertiserView(View advertiserView);

    public abstract void setCallToActionView(View callToActionView);

    public abstract void setHeadlineView(View headlineView);

    public abstract void setAdChoicesView(ViewGroup adChoicesContainer);

    public abstract void setCloseView(View closeView);

    public abstract void registerClickView(List<View> clickViews);

    public abstract void unregisterClickView();

    /**
     * A no-op unless a subclass overrides it.
     */
    public void destroy() {
    }
}
