/*
 * Turns a throwable into a string through MaxTemplateNativeAd.b, returning an empty string when
 * the throwable is null, when that call returns null, or when it throws an Exception.
 */
package com.ixtavio.ad.overseas.base.utils;

import core.MaxTemplateNativeAd;

public final class ExceptionUtil {
    public static final ExceptionUtil INSTANCE = new ExceptionUtil();

    private ExceptionUtil() {}

    public static final String stackTraceToString(Throwable th) {
        String str2 = "";
        if (th != null) {
            try {
                String trace = MaxTemplateNativeAd.b(th);
                if (trace != null) {
                    str2 = trace;
                }
            } catch (Exception e) {
            }
        }
        return str2;
    }
}
