// Stand-in for the Yandex Mobile Ads SDK: text assets of a native ad (no media).
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    private final String adUnitId;

    NativeAdAssets(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Object getMedia() {
        return null;
    }

    public String getTitle() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "An ad from the Yandex stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getSponsored() {
        return "Ad";
    }

    public String getDomain() {
        return "yandex.stand-in";
    }
}
