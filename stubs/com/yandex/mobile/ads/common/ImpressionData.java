// Stand-in for the Yandex Mobile Ads SDK: impression data.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
