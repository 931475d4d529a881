// Stand-in for the Google Mobile Ads SDK: native ad view (a plain FrameLayout); impression when attached, click on the asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private NativeAd nativeAd;
    private View headlineView;
    private View bodyView;
    private View advertiserView;
    private View callToActionView;
    private MediaView mediaView;
    private AdChoicesView adChoicesView;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = asset(view);
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = asset(view);
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = asset(view);
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = asset(view);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = asset(view);
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        for (View view : assetViews) {
            view.setOnClickListener(v -> {
                if (nativeAd != null) {
                    nativeAd.reportClick();
                }
            });
        }
        if (ad != null && isAttachedToWindow()) {
            ad.reportImpression();
        }
    }

    public void destroy() {
        nativeAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.reportImpression();
        }
    }

    private <V extends View> V asset(V view) {
        if (view != null) {
            assetViews.add(view);
        }
        return view;
    }
}
