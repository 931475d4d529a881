// Stand-in for the myTarget SDK: init and settings (init needs nothing; settings change nothing in the stand-in).
package com.my.target.common;

import android.content.Context;

public class MyTargetManager {
    public static void initSdk(Context context) {
    }

    public static void setSdkConfig(MyTargetConfig config) {
    }

    public static void setDebugMode(boolean enabled) {
    }
}
