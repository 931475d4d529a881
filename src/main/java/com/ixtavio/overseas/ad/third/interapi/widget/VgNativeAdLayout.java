/*
 * Presents a Vungle native ad using this layout itself as the interaction root, with no extra
 * wrapper view. setNativeAd converts the raw data, setAdView adds the caller's content directly to
 * this layout, and setMediaView stores a container. registerClickView fills that container with a
 * MediaView before registering this layout and the click views. The text, call-to-action and
 * AdChoices hooks are empty, and the close view removes children and destroys.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.vungle.ads.NativeAd;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

public class VgNativeAdLayout extends AbsNativeAdLayout {
    private ViewGroup mediaContainer;
    /**
     * Set by setNativeAd and cleared by destroy, so the register and unregister methods do nothing
     * after destroy.
     */
    private NativeAd vungleAd;

    /**
     * Child views go first, then destroy unregisters the ad and empties the media container;
     * exceptions are logged.
     */
    private void closeAd(View closeView) {
        try {
            removeAllViews();
            destroy();
        } catch (Exception e) {
            AdLogUtils.e(VgNativeAdLayout.class.getSimpleName(), e);
        }
    }

    public VgNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void setMediaView(final ViewGroup mediaContainer) {
        try {
            AdLogUtils.d(VgNativeAdLayout.class.getSimpleName(), "setMediaView..." + mediaContainer);
            this.mediaContainer = mediaContainer;
        } catch (Exception e) {
            AdLogUtils.w(VgNativeAdLayout.class.getSimpleName(), "setMediaView...", e);
        }
    }

    @Override
    public void setBodyView(View bodyView) {

    }

    @Override
    public void setAdvertiserView(View advertiserView) {

    }

    @Override
    public void setCallToActionView(View callToActionView) {

    }

    @Override
    public void setHeadlineView(View headlineView) {

    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesContainer) {

    }

    @Override
    public void setCloseView(View closeView) {
        closeView.setOnClickListener(v -> closeAd(v));
    }

    @Override
    public void setAdView(View adView) {
        try {
            // A null adView throws inside the try and is logged, and a view with a parent is
            // skipped; otherwise it is added at full size directly under this layout.
            if (adView.getParent() == null) {
                AdLogUtils.d(VgNativeAdLayout.class.getSimpleName(), "setAdView(final View adView)");
                addView(adView, new FrameLayout.LayoutParams(-1, -1));
            }
        } catch (Exception e) {
            AdLogUtils.w(VgNativeAdLayout.class.getSimpleName(), "setAdView...", e);
        }
    }

    @Override
    public void registerClickView(List<View> clickViews) {
        try {
            AdLogUtils.d(VgNativeAdLayout.class.getSimpleName(), "registerView...");
            // Without a converted ad nothing is added; with one, mediaContainer from setMediaView
            // must already be set or the next line throws.
            if (null != vungleAd) {
                MediaView mediaView = new MediaView(getContext());
                mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(-1, -1));
                vungleAd.unregisterView();
                // After dropping any earlier registration, registers this layout as the root, the
                // new MediaView for media, null as the third argument, and the click views.
                vungleAd.registerViewForInteraction(this, mediaView, null, clickViews);
            }
        } catch (Exception e) {
            AdLogUtils.w(VgNativeAdLayout.class.getSimpleName(), "registerClickView...", e);
        }
    }

    @Override
    public void unregisterClickView() {
        if (null != vungleAd) {
            vungleAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup first, then the ad is unregistered and dropped, and the media container is
        // emptied and cleared.
        super.destroy();
        if (vungleAd != null) {
            vungleAd.unregisterView();
            vungleAd = null;
        }
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaContainer = null;
        }
    }


    @Override
    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        try {
            // Reads the argument rather than mNativeAd; a null argument throws here and is logged,
            // leaving vungleAd as it was.
            vungleAd = ThirdAdUtils.toVungleAd(nativeAd.getRawData());
        } catch (Exception e) {
            AdLogUtils.w(VgNativeAdLayout.class.getSimpleName(), "setNativeAd...", e);
        }
    }

}
