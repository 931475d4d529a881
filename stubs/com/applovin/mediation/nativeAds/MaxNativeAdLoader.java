// Stand-in for the AppLovin MAX SDK: native ad loader; render fills the view's text assets.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;
import java.util.HashSet;
import java.util.Set;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Set<MaxAd> paid = new HashSet<>();
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
    }

    public MaxNativeAdListener getNativeAdListener() {
        return nativeAdListener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** Extra parameters tune mediated networks; the stand-in has none. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /** Answers with the ad and no view (the caller renders it), or the no-fill error for an ad unit marked "fail". */
    public void loadAd() {
        MaxError error = MaxStandIn.loadError(adUnitId);
        if (nativeAdListener == null) {
            return;
        }
        if (error != null) {
            nativeAdListener.onNativeAdLoadFailed(adUnitId, error);
        } else {
            // onNativeAdExpired is never called here, whereas the SDK can report a loaded ad as
            // expired.
            nativeAdListener.onNativeAdLoaded(null, new MaxStandIn.Ad(adUnitId, MaxAdFormat.NATIVE));
        }
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null) {
            return false;
        }
        if (view.getTitleTextView() != null) {
            // The text is fixed and built from the ad unit id rather than taken from creative
            // assets as the SDK does, and the icon view is left empty.
            view.getTitleTextView().setText("Ad " + ad.getAdUnitId());
        }
        if (view.getAdvertiserTextView() != null) {
            view.getAdvertiserTextView().setText(ad.getNetworkName());
        }
        if (view.getBodyTextView() != null) {
            view.getBodyTextView().setText("An ad from the AppLovin stand-in");
        }
        if (view.getCallToActionButton() != null) {
            view.getCallToActionButton().setText("Open");
        }
        view.bind(() -> {
            if (paid.add(ad) && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        }, () -> {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdClicked(ad);
            }
        });
        return true;
    }

    public void destroy(MaxAd ad) {
        paid.remove(ad);
    }

    public void destroy() {
        paid.clear();
        nativeAdListener = null;
        revenueListener = null;
    }
}
