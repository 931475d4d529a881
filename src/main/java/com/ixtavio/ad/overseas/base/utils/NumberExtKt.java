package com.ixtavio.ad.overseas.base.utils;

import android.content.Context;

public final class NumberExtKt {
    /**
     * Before ContextHelper holds a context, the input comes back unscaled, e.g. 8 stays 8.
     */
    public static final int dp2px(int i) {
        Context appContext = ContextHelper.getAppContext();
        return appContext != null ? ContextExtKt.dp2px(appContext, i) : i;
    }
}
