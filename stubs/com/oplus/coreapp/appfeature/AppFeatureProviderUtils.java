/*
 * Stand-in for a ROM framework API: the ROM's app-feature provider. Stock Android has none, so a
 * feature is read from the global settings under its own name (1 on, 0 off), and a feature that is
 * not there reads as the default.
 */
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

public class AppFeatureProviderUtils {

    public static boolean getBoolean(ContentResolver resolver, String feature, boolean defaultValue) {
        return Settings.Global.getInt(resolver, feature, defaultValue ? 1 : 0) == 1;
    }
}
