// Stand-in for the Yandex Mobile Ads SDK: a banner ad request.
package com.yandex.mobile.ads.common;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<String, String> parameters;

    AdRequest(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public static class Builder {
        private final Map<String, String> parameters = new HashMap<>();

        public Builder setParameters(Map<String, String> parameters) {
            if (parameters != null) {
                this.parameters.putAll(parameters);
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(parameters);
        }
    }
}
