// Stand-in for the Facebook Audience Network SDK: test and debug settings.
package com.facebook.ads;

import android.content.Context;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> TEST_DEVICES = new HashSet<>();
    private static boolean testMode;
    private static boolean debugBuild;

    public static void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode(Context context) {
        return testMode;
    }

    public static void turnOnSDKDebugger(Context context) {
    }

    public static void setDebugBuild(boolean enabled) {
        debugBuild = enabled;
    }
}
