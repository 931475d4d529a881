// Stand-in for the Pangle SDK: init configuration.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGMConfig {
    private final String appId;
    private final String packageName;
    private final boolean debugLog;
    private final int appIcon;

    PAGMConfig(Builder b) {
        appId = b.appId;
        packageName = b.packageName;
        debugLog = b.debugLog;
        appIcon = b.appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public static class Builder {
        private String appId;
        private String packageName;
        private boolean debugLog;
        private int appIcon;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder appIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public PAGMConfig build() {
            return new PAGMConfig(this);
        }
    }
}
