/*
 * Shows a myTarget native ad inside this layout in one of two SDK forms, chosen by the creative
 * type: a full NativeAd or a NativeBannerAd. setNativeAd creates a NativeAdContainer child and
 * converts the raw data into one of the two ad fields. setAdView fills that container, and
 * setMediaView remembers where the media goes. registerClickView adds the matching media view
 * there and registers the container with the SDK, preferring the full ad whenever both fields are
 * set. The text and AdChoices hooks do nothing, and the close view calls destroy.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;
import com.my.target.nativeads.views.NativeAdContainer;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.List;

public class MtNativeAdLayout extends AbsNativeAdLayout {
    /**
     * Set by setMediaView; registerClickView needs it, and destroy empties and clears it.
     */
    private ViewGroup mediaContainer;
    /**
     * Wrapper created on each setNativeAd call and registered with the SDK as the ad's container.
     */
    private NativeAdContainer adContainer;
    /**
     * A single setNativeAd call assigns only one of these two, depending on the creative type.
     */
    private NativeAd myTargetAd;
    private NativeBannerAd bannerAd;

    /**
     * Clears this layout's children before destroy releases the SDK registration and empties both
     * containers; failures are only logged.
     */
    private void closeAd(View closeView) {
        try {
            removeAllViews();
            destroy();
        } catch (Exception e) {
            AdLogUtils.e(MtNativeAdLayout.class.getSimpleName(), e);
        }
    }

    public MtNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void setMediaView(final ViewGroup mediaContainer) {
        try {
            AdLogUtils.d(MtNativeAdLayout.class.getSimpleName(), "setMediaView..." + mediaContainer);
            this.mediaContainer = mediaContainer;
        } catch (Exception e) {
            AdLogUtils.w(MtNativeAdLayout.class.getSimpleName(), "setMediaView...", e);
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
            // A null adView throws inside the try and is logged; a view that already has a parent,
            // or a call before setNativeAd, adds nothing.
            if (adView.getParent() == null) {
                if (adContainer != null) {
                    AdLogUtils.d(MtNativeAdLayout.class.getSimpleName(), "setAdView(final View adView)");
                    FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(-1, -1);
                    adContainer.addView(adView, frameLp);
                }
            }
        } catch (Exception e) {
            AdLogUtils.w(MtNativeAdLayout.class.getSimpleName(), "setAdView...", e);
        }
    }

    @Override
    public void registerClickView(List<View> clickViews) {
        try {
            AdLogUtils.d(MtNativeAdLayout.class.getSimpleName(), "registerView...");
            // Full ads get a MediaAdView from the SDK factory at MATCH_PARENT size, and banner ads
            // an IconAdView at default size; both drop any previous registration before
            // registering the container and click views.
            if (myTargetAd != null) {
                MediaAdView mediaView = NativeViewsFactory.getMediaAdView(getContext());
                mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(-1, -1));
                myTargetAd.unregisterView();
                myTargetAd.registerView(adContainer, clickViews);
            } else if (bannerAd != null) {
                IconAdView bannerView = new IconAdView(getContext());
                mediaContainer.addView(bannerView);
                bannerAd.unregisterView();
                bannerAd.registerView(adContainer, clickViews);
            }
        } catch (Exception e) {
            AdLogUtils.w(MtNativeAdLayout.class.getSimpleName(), "registerClickView...", e);
        }
    }

    @Override
    public void unregisterClickView() {
        // Uses the same precedence as registerClickView, so the ad that was registered is the one
        // released.
        if (null != myTargetAd) {
            myTargetAd.unregisterView();
        } else if (null != bannerAd) {
            bannerAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK registration is released before both containers
        // are emptied and nulled; a second destroy only repeats the unregister.
        super.destroy();
        unregisterClickView();
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaContainer = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        try {
            adContainer = new NativeAdContainer(getContext());
            addView(adContainer, new FrameLayout.LayoutParams(-1, -1));
            // Reads mNativeAd, which super.setNativeAd has just set.
            int creativeType = mNativeAd.getCreative();
            // creative type 8 is served as a native banner ad
            if (creativeType == 8) {
                bannerAd = ThirdAdUtils.toMyTargetNativeBannerAd(mNativeAd.getRawData());
            } else {
                myTargetAd = ThirdAdUtils.toMyTargetNativeAd(mNativeAd.getRawData());
            }
        } catch (Exception e) {
            AdLogUtils.w(MtNativeAdLayout.class.getSimpleName(), "setNativeAd...", e);
        }
    }

}
