// Stand-in for the Yandex Mobile Ads SDK: a banner ad request.
package com.yandex.mobile.ads.common;

import java.util.Map;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        /** Custom targeting parameters; the stand-in serves without targeting. */
        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
