/*
 * Stand-in for a ROM framework API: the ROM's public wrapper of the hidden per-user settings
 * reads. The app only sees its own user, so it reads the plain system setting.
 */
package com.oplus.wrapper.provider;

import android.content.ContentResolver;

public class Settings {

    public static class System {

        public static int getIntForUser(ContentResolver resolver, String name, int defaultValue, int userId) {
            return android.provider.Settings.System.getInt(resolver, name, defaultValue);
        }
    }
}
