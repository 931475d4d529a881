// Stand-in for the Pangle SDK: init configuration.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGMConfig {
    private final String appId;

    PAGMConfig(String appId) {
        this.appId = appId;
    }

    String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * These three setters drop their value; the SDK's config keeps them.
         */
        public Builder setPackageName(String packageName) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public Builder appIcon(int appIcon) {
            return this;
        }

        public PAGMConfig build() {
            return new PAGMConfig(appId);
        }
    }
}
