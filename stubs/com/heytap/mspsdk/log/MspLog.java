/*
 * Part of the MSP SDK stand-in (see MspSdk): its log, over android.util.Log.
 */
package com.heytap.mspsdk.log;

import android.util.Log;

public final class MspLog {
    private static volatile boolean debug;

    private MspLog() {
    }

    public static void init() {
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
