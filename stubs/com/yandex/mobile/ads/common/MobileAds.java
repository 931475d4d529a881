// Stand-in for the Yandex Mobile Ads SDK: init (succeeds and calls back) and debug settings.
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {
    /** The stand-in logs nothing of its own. */
    public static void enableLogging(boolean enabled) {
    }

    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) {
            listener.onInitializationCompleted();
        }
    }

    /** The stand-in has no debug panel to show. */
    public static void showDebugPanel(Context context) {
    }
}
