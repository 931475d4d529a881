// Stand-in for the myTarget SDK: init and settings.
package com.my.target.common;

import android.content.Context;

public class MyTargetManager {
    private static MyTargetConfig sdkConfig = new MyTargetConfig.Builder().build();
    private static boolean debugMode;
    private static boolean initialized;

    public static void initSdk(Context context) {
        initialized = true;
    }

    public static MyTargetConfig getSdkConfig() {
        return sdkConfig;
    }

    public static void setSdkConfig(MyTargetConfig config) {
        sdkConfig = config;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}
