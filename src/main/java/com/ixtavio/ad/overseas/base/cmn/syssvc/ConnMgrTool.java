/*
 * Answers whether the system's default active network runs over cellular or Wi-Fi by reading that
 * network's capabilities from ConnectivityManager.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类，判断当前网络是否处于激活状态<br>
 */
public final class ConnMgrTool {

    private ConnMgrTool() {
    }

    /**
     * 移动网络是否处于激活状态
     *
     * @return 是否已激活
     */
    public static boolean isMobileActive(Context context) {
        return hasTransport(context, ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * wifi设备是否激活
     *
     * @return 是否已激活
     */
    public static boolean isWifiActive(Context context) {
        return hasTransport(context, ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Whether the default network is up and can reach the internet.
     */
    public static boolean isNetAvailable(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            android.net.NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * -1 on Wi-Fi, the TelephonyManager network type (NETWORK_TYPE_*) on a mobile network, -2 when
     * that type may not be read, 0 (unknown) otherwise.
     */
    public static int getNetType(Context context) {
        if (isWifiActive(context)) {
            return -1;
        }
        if (!isMobileActive(context)) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getDataNetworkType();
        } catch (SecurityException e) {
            return -2;
        } catch (Throwable e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", or "unknown".
     */
    public static String getNetEnv(Context context) {
        int type = getNetType(context);
        switch (type) {
            case -1:
                return "wifi";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /**
     * The name of the default network's type, e.g. "WIFI" or "MOBILE"; "" when there is none.
     */
    public static String getNetTypeName(Context context) {
        if (context == null) return "";
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns false whenever the context, the service, the active network or its capabilities are
     * missing, or when any call throws, so callers never see an exception.
     */
    private static boolean hasTransport(Context context, int legacyType, int transportType) {
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;

            // 注意：反映的是“系统默认网络”
            android.net.Network n = cm.getActiveNetwork();
            if (n == null) return false;
            android.net.NetworkCapabilities caps = cm.getNetworkCapabilities(n);
            // Only the default network is examined, so with Wi-Fi as default, isMobileActive
            // reports false even if a cellular link is also up.
            return caps != null && caps.hasTransport(transportType);
        } catch (Throwable e) {
            return false;
        }
    }
}
