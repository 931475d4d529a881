/*
 * A static facade over NetworkStateManager. It answers whether the network is usable and reports
 * the current network type in a simple form or a detailed form.
 */
package com.ixtavio.overseas.ad.api.manager.netstate;

import android.content.Context;

public final class NetStateHelper {

    /**
     * Every method is static and the constructor is private, so callers never need this instance
     * to use the class.
     */
    public static final NetStateHelper INSTANCE = new NetStateHelper();

    private NetStateHelper() {

    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return true可用； false不可用
     */
    public static final boolean isNetAvailable(Context context) {
        return NetworkStateManager.INSTANCE.isNetAvailable(context);
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static final String getNetTypeSimple() {
        return NetworkStateManager.getCurrentNetTypeSimple();
    }

    /**
     * 获取网络类型（细化）
     *
     * @return 细化的网络类型
     */
    public static final String getNetTypeDetail() {
        return NetworkStateManager.getCurrentNetTypeDetail();
    }

}
