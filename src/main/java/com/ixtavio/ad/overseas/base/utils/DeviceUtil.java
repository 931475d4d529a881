/*
 * Detects the device brand, the vendor ROM version, AOSP status and the lite or full product type
 * by reading system properties and vendor build classes through reflection, and caches most
 * results in static fields. The ROM version string drives isAOSP and the fallback in
 * getBrandOSVersion. getColorOSVersion chooses between a vendor build API and getBrandOSVersion by
 * SDK level, and its result selects the property key that getMobileRomVersion reads.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.os.OplusBuild;
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants;
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    public static final String BRAND_OPPO;
    public static final String BRAND_ONEPLUS;
    public static final String BRAND_REALME;
    private static String sColorOsVersion;
    /**
     * Holds -1 until getBrandOSVersion caches a value; any value of zero or more counts as cached.
     */
    private static int sBrandOsVersion;
    private static DeviceUtil.SubBrandInfo sSubBrandInfo;
    private static String BRAND;
    private static String sLiteResult;

    public DeviceUtil() {
    }

    public static int getBrandOSVersion() {
        if (sBrandOsVersion >= 0) {
            return sBrandOsVersion;
        } else {
            int version = 0;

            try {
                String methodName = "get" + Base64Tool.decodeToString("Q29sb3JPUw==") + "VERSION";
                // Any failure here, including a missing class, a missing method or a null result
                // that fails to unbox, leaves version at 0.
                version = (Integer) ReflectHelp.invokeStatic(ReflectHelp.getClassFromName("com.color.os.ColorBuild"), methodName, null, null);
            } catch (Exception ignored) {
            }

            if (version == 0) {
                try {
                    String colorOSVersion = getMobileRomVersion();
                    // Versions derived from the ROM string are returned without being cached
                    if (colorOSVersion.startsWith("V1.4")) {
                        return 3;
                    } else if (colorOSVersion.startsWith("V2.0")) {
                        return 4;
                    } else if (colorOSVersion.startsWith("V2.1")) {
                        return 5;
                    }
                } catch (Exception ignored) {
                }
            }

            // A 0 is cached too, so after a failed lookup with no matching ROM prefix, later calls
            // skip both attempts.
            sBrandOsVersion = version;
            return version;
        }
    }

    private static String getBuildBrand() {
        return Build.BRAND;
    }

    public static int getColorOSVersion() {
        int version = 0;

        try {
            // Above SDK 29 this reads the vendor build API directly and never calls
            // getBrandOSVersion, which keeps getMobileRomVersion and isNeedSwitchOPlus from
            // calling back into each other.
            if (Build.VERSION.SDK_INT > 29) {
                version = OplusBuild.getOplusOSVERSION();
            } else {
                version = getBrandOSVersion();
                // Only SDK 29 reaches this override: SDK 29 with a brand version of 0 returns 16,
                // while SDK 28 with 0 returns 0.
                if (version < 1 && Build.VERSION.SDK_INT > 28) {
                    version = 16;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String getDeviceType(Context context) {
        // AOSP is tested before the context, so it wins even when the context is null.
        if (isAOSP()) {
            return "AOSP";
        } else if (context != null) {
            // The lite or full result is cached after the first call that has a context; a null
            // context returns an empty string and caches nothing.
            if (sLiteResult == null) {
                boolean isLite = context.getPackageManager().hasSystemFeature("oplus.software.support_gp.product_light") || context.getPackageManager().hasSystemFeature("oplus.software.support_gp.product_light_h");
                CmnLogUtils.d("DeviceUtil", "is lite device: " + isLite);
                if (isLite) {
                    sLiteResult = "LITE";
                } else {
                    sLiteResult = "FULL";
                }
            }

            return sLiteResult;
        } else {
            return "";
        }
    }

    public static String getMobileRomVersion() {
        // Cached once non-empty. The static get(key, default) is invoked reflectively, so the
        // receiver argument is ignored.
        if (TextUtils.isEmpty(sColorOsVersion)) {
            try {
                Class<?> obj = SystemPropertiesNative.getClassSystemProperties();
                Method getProperty = obj.getMethod("get", new Class[]{String.class, String.class});
                // The key depends on isNeedSwitchOPlus, which returns false at SDK 29 and below
                // without touching getColorOSVersion.
                if (isNeedSwitchOPlus()) {
                    sColorOsVersion = (String) getProperty.invoke(obj, new Object[]{"ro.build.version.oplusrom", "0"});
                } else {
                    sColorOsVersion = (String) getProperty.invoke(obj, new Object[]{"ro.build.version." + Base64Constants.O + "rom", "0"});
                }
            } catch (Throwable e) {
                // Falling back to 0 also makes isAOSP report true.
                sColorOsVersion = "0";
            }
        }

        return sColorOsVersion;
    }

    public static String getPhoneBrand() {
        if (!TextUtils.isEmpty(BRAND)) {
            return BRAND;
        } else {
            // Check order decides the result. Matching ignores case, but the stored value is the
            // constant, so a Build.BRAND matching BRAND_REALME in any casing returns BRAND_REALME
            // as declared. Other brands are returned raw.
            if (isOnePlusBrand()) {
                BRAND = BRAND_ONEPLUS;
            } else if (isRealMeBrand()) {
                BRAND = BRAND_REALME;
            } else if (isOppoBrand()) {
                BRAND = BRAND_OPPO;
            } else {
                BRAND = getBuildBrand();
            }

            return BRAND;
        }
    }

    public static String getPhoneName() {
        return Build.MODEL;
    }

    public static String getProperty(String key, String def) {
        try {
            Class<?> obj = SystemPropertiesNative.getClassSystemProperties();
            Method getProperty = obj.getMethod("get", new Class[]{String.class, String.class});
            // On any of the listed reflection failures, the error is logged and the caller's
            // default is returned unchanged.
            def = (String) getProperty.invoke(obj, new Object[]{key, def});
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            CmnLogUtils.e("DeviceUtil", "error: " + e.getMessage());
        }

        return def;
    }

    public static boolean isAOSP() {
        return "0".equals(getMobileRomVersion());
    }

    private static boolean isNeedSwitchOPlus() {
        if (Build.VERSION.SDK_INT <= 29) {
            return false;
        } else {
            // True only above SDK 29 with a version above 21: SDK 31 with version 22 gives true,
            // and with 21 gives false.
            return getColorOSVersion() > 21;
        }
    }

    public static boolean isOnePlusBrand() {
        return BRAND_ONEPLUS.equalsIgnoreCase(getBuildBrand());
    }

    public static boolean isOppoBrand() {
        return BRAND_OPPO.equalsIgnoreCase(getBuildBrand());
    }

    public static boolean isRealMeBrand() {
        return BRAND_REALME.equalsIgnoreCase(getBuildBrand());
    }

    static {
        BRAND_OPPO = Base64Tool.decodeToString("T1BQTw==");
        BRAND_ONEPLUS = Base64Tool.decodeToString("T05FUExVUw==");
        BRAND_REALME = Base64Tool.decodeToString("UkVBTE1F");
        sColorOsVersion = "";
        sBrandOsVersion = -1;
        sSubBrandInfo = new DeviceUtil.SubBrandInfo();
        BRAND = null;
        sLiteResult = null;
    }

    private static class SubBrandInfo {
        private boolean hadGetSubBrand;
        private String subBrand;

        private SubBrandInfo() {
            this.hadGetSubBrand = false;
            this.subBrand = "";
        }
    }
}
