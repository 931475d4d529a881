// Stand-in for the Yandex Mobile Ads SDK: a native ad binding error.
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
    public NativeAdException(String message) {
        super(message);
    }
}
