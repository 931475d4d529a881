/*
 * Stand-in for the MSP SDK, the client of the system app's IPC services (that app is not on this
 * machine). apiProxy hands back the client itself, whose calls then go through the process bridge
 * stand-in (BaseServiceClient).
 */
package com.heytap.mspsdk;

import android.content.Context;

public final class MspSdk {
    private static Context appContext;

    private MspSdk() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public static <C, I> I apiProxy(C client) {
        return (I) client;
    }
}
