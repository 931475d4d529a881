/*
 * Binds a Google Mobile Ads native ad to caller-supplied views by wrapping them in an SDK
 * NativeAdView kept as a child of this layout. ensureAdView creates that wrapper on demand and
 * reattaches it whenever it has no parent; the constructor, setNativeAd and setAdView all call it.
 * The asset setters hand each view straight to the wrapper, and setMediaView ends by binding the
 * converted ad to it. registerClickView and unregisterClickView are empty. Closing removes the
 * children and destroys the ad.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.AdMobSdkUtil;

import java.util.List;

public class GoogleNativeAdLayout extends AbsNativeAdLayout {
    /**
     * Created lazily by ensureAdView and nulled by destroy; the asset setters dereference it
     * directly, so they need it non-null.
     */
    protected NativeAdView nativeAdView;
    /**
     * Reused across setMediaView calls once created; only its media content and container change.
     */
    protected MediaView mediaView;

    /**
     * Two independent steps: create the wrapper if none exists (at first use or after destroy),
     * then attach it at WRAP_CONTENT size (-2) if it is detached, for example after
     * removeAllViews.
     */
    protected void ensureAdView() {
        AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "checkInit...");
        if (nativeAdView == null) {
            AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "GoogleNativeAdLayout checkInit...");
            nativeAdView = new NativeAdView(getContext());
        }
        if (nativeAdView.getParent() == null) {
            addView(nativeAdView, new FrameLayout.LayoutParams(-2, -2));
        }
    }

    public GoogleNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
        // setNativeAd returns early for a null ad without calling ensureAdView, so this explicit
        // call still gives every instance a wrapper.
        setNativeAd(nativeAd);
        ensureAdView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "onWindowFocusChanged..." + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void setMediaView(ViewGroup mediaContainer) {
        AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "setMediaView" + mNativeAd);
        try {
            // Clearing the container first lets a repeated call put the same mediaView back into
            // the same container without a second-parent error.
            mediaContainer.removeAllViews();
            if (null == mediaView) {
                AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "mediaView==null");
                mediaView = new MediaView(getContext());
            } else {
                AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "mediaView!=null");
            }

            NativeAd googleNativeAd = AdMobSdkUtil.asNativeAd(mNativeAd.getRawData());
            // If the raw data does not convert, the media view is still registered but carries no
            // content, and the wrapper is bound to null.
            if (null != googleNativeAd) {
                mediaView.setMediaContent(googleNativeAd.getMediaContent());
            }
            nativeAdView.setMediaView(mediaView);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
            mediaContainer.addView(mediaView, lp);
            // Binding comes last, after the media view is registered on the wrapper and placed in
            // the container.
            nativeAdView.setNativeAd(googleNativeAd);
        } catch (Exception e) {
            AdLogUtils.w(GoogleNativeAdLayout.class.getSimpleName(), "setMediaView...", e);
        }
    }

    @Override
    public void setBodyView(View bodyView) {
        nativeAdView.setBodyView(bodyView);
    }

    @Override
    public void setAdvertiserView(View advertiserView) {
        nativeAdView.setAdvertiserView(advertiserView);
    }

    @Override
    public void setCallToActionView(View callToActionView) {
        nativeAdView.setCallToActionView(callToActionView);
    }

    @Override
    public void setHeadlineView(View headlineView) {
        nativeAdView.setHeadlineView(headlineView);
    }

    @Override
    @Deprecated
    public void setAdChoicesView(ViewGroup adChoicesContainer) {
        AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "setAdChoicesView..." + adChoicesContainer);
        AdChoicesView adChoicesView = new AdChoicesView(getContext());
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView);
        nativeAdView.setAdChoicesView(adChoicesView);
    }

    @Override
    public void setCloseView(View closeView) {
        IBaseAd nativeAd = mNativeAd;
        // With no ad there is nothing to close, so no listener is installed; closeView itself must
        // be non-null.
        if (null == nativeAd) {
            AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "setCloseView: NativeAd is null or closeView is null");
            return;
        }
        closeView.setOnClickListener(view -> GoogleNativeAdLayout.this.closeAd(view));
    }


    private void closeAd(View view) {
        try {
            removeAllViews();
            destroy();
        } catch (Exception e) {
            AdLogUtils.e(GoogleNativeAdLayout.class.getSimpleName(), e);
        }
    }


    @Override
    public void setAdTextView(View adTextView) {
    }

    @Override
    public void registerClickView(List<View> clickViews) {
    }

    @Override
    public void unregisterClickView() {
    }

    @Override
    public void destroy() {
        IBaseAd nativeAd = mNativeAd;
        if (nativeAd != null) {
            // Only the ad and the wrapper are released; mediaView is kept, and ensureAdView builds
            // a fresh wrapper on next use.
            nativeAd.destroy();
        }
        nativeAdView = null;
    }

    @Override
    public void setAdView(final View adView) {
        // Running this first means a call after destroy recreates and reattaches the wrapper
        // before content is added.
        ensureAdView();
        if (adView != null) {
            // A view that already has a parent is ignored rather than moved.
            if (adView.getParent() == null) {
                AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "setAdView(final View adView)");
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nativeAdView.addView(adView, layoutParams);
            }
        }
    }


    @Override
    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        if (null == nativeAd) {
            AdLogUtils.d(GoogleNativeAdLayout.class.getSimpleName(), "nativeAd == null");
            return;
        }
        ensureAdView();
    }
}
