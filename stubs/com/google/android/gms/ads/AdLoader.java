// Stand-in for the Google Mobile Ads SDK: native ad loader.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Always false here, because loadAd finishes its callbacks before it returns; the real loader
     * reports true while a request is in flight.
     */
    public boolean isLoading() {
        return false;
    }

    /** Answers the native listener with the ad, or the ad listener with the no-fill error for a unit id marked "fail". */
    public void loadAd(AdRequest request) {
        LoadAdError error = AdStandIn.loadError(builder.adUnitId);
        if (error != null) {
            if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(error);
            }
        } else if (builder.nativeListener != null) {
            builder.nativeListener.onNativeAdLoaded(new NativeAd(builder.adUnitId, builder.adListener));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored here; the real builder applies them to the loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
