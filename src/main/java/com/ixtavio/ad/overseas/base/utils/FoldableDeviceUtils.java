/*
 * Answers whether the device folds, folds vertically or folds horizontally by asking the system
 * feature config manager for two feature flags. Only the horizontal answer is cached; the two raw
 * checks query the manager on every call and turn any Throwable into a logged false.
 */
package com.ixtavio.ad.overseas.base.utils;

import com.oplus.content.OplusFeatureConfigManager;

public final class FoldableDeviceUtils {
    public static final FoldableDeviceUtils INSTANCE = new FoldableDeviceUtils();

    public static final String TAG = "FoldableDeviceUtils";

    private static final String FEATURE_VERTICAL_FOLD = "oplus.software.fold_remap_display_disabled";

    private static final String FEATURE_FOLD = "oplus.hardware.type.fold";

    /**
     * Holds the horizontal-fold answer despite its name, and stays null until first computed.
     */
    private static Boolean cachedIsFoldableDevice;

    private FoldableDeviceUtils() {
    }

    public static final boolean isHorizontalFoldableDevice() {
        Boolean bool = cachedIsFoldableDevice;
        if (bool != null) {
            return bool.booleanValue();
        }
        // A foldable device without the vertical flag counts as horizontal; a false caused by an
        // exception in either check is cached as well.
        boolean z = isFoldableDevice() && !isVerticalFoldableDevice();
        cachedIsFoldableDevice = Boolean.valueOf(z);
        return z;
    }

    public static final boolean isVerticalFoldableDevice() {
        try {
            return OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_VERTICAL_FOLD);
        } catch (Throwable th) {
            CmnLogUtils.e(TAG, "VerticalFoldableDevice", th);
            return false;
        }
    }

    public static final boolean isFoldableDevice() {
        try {
            return OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_FOLD);
        } catch (Throwable th) {
            CmnLogUtils.e(TAG, "FoldableDevice", th);
            return false;
        }
    }
}
