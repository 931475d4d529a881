/*
 * Static, null-safe emptiness checks for lists, maps and sets, plus tests of whether the current
 * thread is the main Looper thread.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CheckUtils {
    public static final CheckUtils INSTANCE = new CheckUtils();

    private CheckUtils() {
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isOnBackgroundThread() {
        return !isOnMainThread();
    }

    public static boolean isOnMainThread() {
        // A thread with no Looper gets null from myLooper(), which never equals the main Looper,
        // so that thread counts as background.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isSetEmpty(Set<?> set) {
        return set == null || set.isEmpty();
    }
}
