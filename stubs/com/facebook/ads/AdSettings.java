// Stand-in for the Facebook Audience Network SDK: test and debug settings (the stand-in serves test and other devices alike).
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setTestMode(boolean enabled) {
    }

    public static void turnOnSDKDebugger(Context context) {
    }

    public static void setDebugBuild(boolean enabled) {
    }
}
