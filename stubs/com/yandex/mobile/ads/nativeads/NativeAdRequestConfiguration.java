// Stand-in for the Yandex Mobile Ads SDK: a native ad request.
package com.yandex.mobile.ads.nativeads;

public class NativeAdRequestConfiguration {
    private final String adUnitId;
    private final boolean shouldLoadImagesAutomatically;

    NativeAdRequestConfiguration(String adUnitId, boolean shouldLoadImagesAutomatically) {
        this.adUnitId = adUnitId;
        this.shouldLoadImagesAutomatically = shouldLoadImagesAutomatically;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean getShouldLoadImagesAutomatically() {
        return shouldLoadImagesAutomatically;
    }

    public static class Builder {
        private final String adUnitId;
        private boolean shouldLoadImagesAutomatically = true;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setShouldLoadImagesAutomatically(boolean value) {
            shouldLoadImagesAutomatically = value;
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId, shouldLoadImagesAutomatically);
        }
    }
}
