/*
 * Stand-in for a ROM framework API: the ROM's device-feature list. Stock Android has none, so no
 * ROM feature is present.
 */
package com.oplus.content;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String feature) {
        return false;
    }
}
