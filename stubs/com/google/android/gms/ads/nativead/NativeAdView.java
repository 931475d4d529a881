// Stand-in for the Google Mobile Ads SDK: native ad view (a plain FrameLayout); impression when attached, click on the asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        asset(view);
    }

    public void setBodyView(View view) {
        asset(view);
    }

    public void setAdvertiserView(View view) {
        asset(view);
    }

    public void setCallToActionView(View view) {
        asset(view);
    }

    public void setMediaView(MediaView view) {
        asset(view);
    }

    /**
     * Ignored here; the real view places the AdChoices icon in it.
     */
    public void setAdChoicesView(AdChoicesView view) {
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (ad != null && isAttachedToWindow()) {
            ad.reportImpression();
        }
    }

    public void destroy() {
        nativeAd = null;
    }

    /**
     * Impression on attach, not on the real SDK's visibility check.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.reportImpression();
        }
    }

    private void asset(View view) {
        if (view != null) {
            view.setOnClickListener(v -> {
                if (nativeAd != null) {
                    nativeAd.reportClick();
                }
            });
        }
    }
}
