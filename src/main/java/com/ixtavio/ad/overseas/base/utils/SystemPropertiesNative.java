/*
 * Reads and writes Android system properties by calling the static get, getBoolean, getInt and set
 * methods of android.os.SystemProperties through reflection. The class is looked up once, when
 * this class loads, and then cached. Each accessor returns a fixed fallback if that lookup failed,
 * and logs and swallows any exception thrown by the reflective call.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesNative {
    private static final String TAG  = "System";

    private static final Class<?> sClassSystemProperties = findClass("android.os.SystemProperties");

    public static String get(String key, String defaultVl) {
        if (sClassSystemProperties == null) {
            // Returns null here, not defaultVl, when the class could not be found.
            return null;
        }
        String ret = null;
        try {
            Method get = sClassSystemProperties.getMethod("get", String.class, String.class);
            ret = (String) get.invoke(null, key, defaultVl);
        } catch (Throwable e) {
            // After a failed call ret is still null, so the caller gets null, not the default.
            Log.e(TAG, "get sys " + key + " error :" + e.getMessage());
        }
        return ret;

    }

    public static String get(String key) {
        return get(key, null);
    }

    private static Class<?> findClass(String name) {
        Class<?> aClass;
        try {
            aClass = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // A null result marks the class as unavailable, and every accessor checks for it
            // before reflecting.
            aClass = null;
        }
        return aClass;
    }

    public static boolean getBoolean(String key, boolean def) {
        if (sClassSystemProperties == null) {
            // Returns false regardless of def when the class is missing, and also after a failed
            // call.
            return false;
        }
        boolean ret = false;
        try {
            Method getBoolean = sClassSystemProperties.getMethod("getBoolean", String.class, boolean.class);
            ret = (boolean) getBoolean.invoke(null, key, def);
        } catch (Throwable e) {
            Log.e(TAG, "get sys " + key + " error :" + e.getMessage());
        }

        return ret;

    }

    public static int getInt(String key, int def) {
        if (sClassSystemProperties == null) {
            // Returns 0 regardless of def when the class is missing, and also after a failed call.
            return 0;
        }
        int ret = 0;
        try {
            Method getInt = sClassSystemProperties.getMethod("getInt", String.class, int.class);
            ret = (int) getInt.invoke(null, key, def);
        } catch (Throwable e) {
            Log.e(TAG, "get sys " + key + " error :" + e.getMessage());
        }

        return ret;
    }

    public static void set(String key, String value) {
        if (sClassSystemProperties == null) {
            return;
        }
        try {
            Method set = sClassSystemProperties.getMethod("set", String.class, String.class);
            // Failures are only logged, so the caller cannot tell whether the property was
            // written.
            set.invoke(null, key, value);
        } catch (Throwable e) {
            Log.e(TAG, "set sys properties error :" + e.getMessage());
        }
    }

    public static Class<?> getClassSystemProperties() {
        // Returns the cached class, which is null when the lookup failed.
        return sClassSystemProperties;
    }
}
