/*
 * Renders a native ad from the com.facebook.ads SDK inside this layout, using the
 * AbsNativeAdLayout hooks. setNativeAd wraps the content in a NativeAdLayout and converts the raw
 * ad data. setAdView puts the caller's view into that wrapper, and setMediaView only remembers a
 * container. registerClickView then fills that container with a MediaView and registers the
 * wrapper and click views with the SDK. The headline, body and call-to-action hooks do nothing,
 * and the close view tears everything down through destroy.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.List;

public class FbNativeAdLayout extends AbsNativeAdLayout {
    /**
     * Container supplied by setMediaView; registerClickView adds the SDK MediaView into it, so it
     * must be set first.
     */
    private ViewGroup mediaContainer;
    /**
     * Wrapper created in setNativeAd and attached full size; ad content, the options view and
     * interaction registration all hang off it, and destroy drops it.
     */
    private NativeAdLayout adLayout;
    /**
     * SDK ad converted from the raw data in setNativeAd; it is left null if that conversion
     * throws.
     */
    private NativeAd fbNativeAd;


    /**
     * Clears child views first, then releases the SDK registration; any exception is logged
     * instead of reaching the click dispatcher.
     */
    private void closeAd(View closeView) {
        try {
            removeAllViews();
            destroy();
        } catch (Exception e) {
            AdLogUtils.e(FbNativeAdLayout.class.getSimpleName(), e);
        }
    }

    public FbNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public View getNativeAdLayout() {
        return this;
    }

    @Override
    public View getAdView() {
        return this;
    }

    @Override
    public void setMediaView(final ViewGroup mediaContainer) {
        try {
            AdLogUtils.d(FbNativeAdLayout.class.getSimpleName(), "setMediaView..." + mediaContainer);
            this.mediaContainer = mediaContainer;
        } catch (Exception e) {
            AdLogUtils.e(FbNativeAdLayout.class.getSimpleName(), e);
        }
    }

    @Override
    public void setBodyView(View bodyView) {

    }

    @Override
    public void setAdvertiserView(View advertiserView) {
        try {
            // Only TextView targets receive the advertiser name; a missing fbNativeAd throws here
            // and is only logged.
            if (advertiserView instanceof TextView) {
                ((TextView) advertiserView).setText(fbNativeAd.getAdvertiserName());
            }
        } catch (Exception e) {
            AdLogUtils.e(FbNativeAdLayout.class.getSimpleName(), e);
        }
    }

    @Override
    public void setCallToActionView(View callToActionView) {

    }

    @Override
    public void setHeadlineView(View headlineView) {

    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesContainer) {
        AdLogUtils.d(FbNativeAdLayout.class.getSimpleName(), "setAdChoicesView...");
        if (null != adChoicesContainer) {
            try {
                // Building the options view needs both fbNativeAd and adLayout, so setNativeAd has
                // to have run before this call.
                AdOptionsView adOptionsView = new AdOptionsView(getContext(), fbNativeAd, adLayout);
                adChoicesContainer.addView(adOptionsView, new ViewGroup.LayoutParams(-1, -1));
                adChoicesContainer.setVisibility(VISIBLE);
            } catch (Exception e) {
                AdLogUtils.e(FbNativeAdLayout.class.getSimpleName(), e);
            }
        }
    }

    @Override
    public void setCloseView(View closeView) {
        closeView.setOnClickListener(v -> FbNativeAdLayout.this.closeAd(v));
    }

    @Override
    public void setAdView(View adView) {
        try {
            // Views that already have a parent are skipped, because adding them again would throw;
            // nothing is added until setNativeAd has created adLayout.
            if (null != adView && adView.getParent() == null) {
                if (null != adLayout) {
                    AdLogUtils.d(FbNativeAdLayout.class.getSimpleName(), "setAdView(final View adView)");
                    FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(-1, -1);
                    adLayout.addView(adView, frameLp);
                }
            }
        } catch (Exception e) {
            AdLogUtils.e(FbNativeAdLayout.class.getSimpleName(), e);
        }
    }

    @Override
    public void registerClickView(List<View> clickViews) {
        try {
            AdLogUtils.d(FbNativeAdLayout.class.getSimpleName(), "registerClickView..." + clickViews);
            // A new MediaView fills the container (-1 is MATCH_PARENT); a null mediaContainer
            // throws here, so nothing is registered.
            MediaView mediaView = new MediaView(getContext());
            mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(-1, -1));
            // Any earlier registration is dropped before adLayout is registered with the new
            // MediaView and the click views.
            fbNativeAd.unregisterView();
            fbNativeAd.registerViewForInteraction(adLayout, mediaView, clickViews);
        } catch (Exception e) {
            AdLogUtils.e(FbNativeAdLayout.class.getSimpleName(), e);
        }
    }

    @Override
    public void unregisterClickView() {
        fbNativeAd.unregisterView();
    }

    @Override
    public void destroy() {
        AdLogUtils.d(FbNativeAdLayout.class.getSimpleName(), "destroy...");
        // unregisterClickView dereferences fbNativeAd without a check, hence this guard;
        // fbNativeAd itself is kept while both view references are cleared.
        if (null != fbNativeAd) {
            unregisterClickView();
        }
        mediaContainer = null;
        adLayout = null;
    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        try {
            adLayout = new NativeAdLayout(getContext());
            addView(adLayout, new FrameLayout.LayoutParams(-1, -1));
            fbNativeAd = ThirdAdUtils.toFacebookNativeAd(mNativeAd.getRawData());
        } catch (Exception e) {
            AdLogUtils.w(FbNativeAdLayout.class.getSimpleName(), "setNativeAd...", e);
        }
    }
}
