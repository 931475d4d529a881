// Stand-in for the Yandex Mobile Ads SDK: native ad; binding fills the text views, impression when the ad view is attached, click on the bound views.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;
import com.yandex.mobile.ads.common.YandexStandIn;

public class NativeAd {
    private final String adUnitId;
    private final NativeAdAssets adAssets;
    private NativeAdEventListener listener;
    private boolean impressed;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.adAssets = new NativeAdAssets(adUnitId);
    }

    public NativeAdAssets getAdAssets() {
        return adAssets;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        // This stub checks only that an ad view is given, while the SDK also throws when views for
        // required assets are not bound.
        if (binder == null || binder.nativeAdView == null) {
            throw new NativeAdException("No native ad view to bind");
        }
        text(binder.titleView, adAssets.getTitle());
        text(binder.bodyView, adAssets.getBody());
        text(binder.sponsoredView, adAssets.getSponsored());
        text(binder.domainView, adAssets.getDomain());
        text(binder.callToActionView, adAssets.getCallToAction());
        for (View v : new View[]{binder.titleView, binder.bodyView, binder.callToActionView, binder.mediaView}) {
            if (v != null) {
                v.setOnClickListener(x -> {
                    NativeAdEventListener l = listener;
                    if (l != null) {
                        l.onAdClicked();
                        l.onLeftApplication();
                        l.onReturnedToApplication();
                    }
                });
            }
        }
        NativeAdView adView = binder.nativeAdView;
        adView.onAttached(this::reportImpression);
        if (adView.isAttachedToWindow()) {
            reportImpression();
        }
    }

    private static void text(View view, String value) {
        if (view instanceof TextView && value != null) {
            ((TextView) view).setText(value);
        }
    }

    private void reportImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onImpression(YandexStandIn.impression(adUnitId));
        }
    }
}
