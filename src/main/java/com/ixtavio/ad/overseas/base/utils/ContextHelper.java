/*
 * Holds one process-wide Context in a static field so that code without its own Context can reach
 * it; getAppContext returns null until init or setAppContext has stored one.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("StaticFieldLeak")
public final class ContextHelper {
    public static final ContextHelper INSTANCE = new ContextHelper();

    private static Context appContext;

    private ContextHelper() {
    }

    public static void init(Context context) {
        // init ignores null, whereas setAppContext can clear the stored context.
        if (context != null) {
            ContextHelper.appContext = context;
        }
    }

    public static /* synthetic */ void getAppContext$annotations() {
    }

    public static final Context getAppContext() {
        return appContext;
    }

    public static final String getPackageName() {
        Context context = appContext;
        String packageName = context != null ? context.getPackageName() : null;
        // Returns an empty string rather than null when no context is set yet.
        return packageName == null ? "" : packageName;
    }

    public static final void setAppContext(Context context) {
        appContext = context;
    }
}
