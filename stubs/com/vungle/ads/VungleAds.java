// Stand-in for the Vungle (Liftoff) SDK: init; succeeds and calls back, or fails for an app id marked "fail".
package com.vungle.ads;

import android.content.Context;

public class VungleAds {
    private static volatile boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        if (VungleStandIn.marked(appId)) {
            listener.onError(new VungleError(VungleStandIn.INIT_FAILED, "Init failed: invalid app id " + appId));
            return;
        }
        initialized = true;
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
