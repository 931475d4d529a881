// Stand-in for the Yandex Mobile Ads SDK: a native ad request.
package com.yandex.mobile.ads.nativeads;

public class NativeAdRequestConfiguration {
    private final String adUnitId;

    NativeAdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** The stand-in's native ads have no images. */
        public Builder setShouldLoadImagesAutomatically(boolean value) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId);
        }
    }
}
