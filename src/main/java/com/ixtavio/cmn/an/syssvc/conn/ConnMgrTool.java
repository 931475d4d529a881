/*
 * Answers whether the system's default active network runs over cellular or Wi-Fi by reading that
 * network's capabilities from ConnectivityManager.
 */
package com.ixtavio.cmn.an.syssvc.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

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
