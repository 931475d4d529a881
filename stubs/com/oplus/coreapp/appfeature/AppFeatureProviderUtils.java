/*
 * Stand-in for a ROM framework API: the ROM's app-feature provider. Stock Android has none, so
 * every feature reads as its default.
 */
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public class AppFeatureProviderUtils {

    public static boolean getBoolean(ContentResolver resolver, String feature, boolean defaultValue) {
        return defaultValue;
    }
}
