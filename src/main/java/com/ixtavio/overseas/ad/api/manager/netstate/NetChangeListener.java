package com.ixtavio.overseas.ad.api.manager.netstate;

/**
 * 网络状态变化监听器
 * 定义网络连接状态变化时的回调接口，用于通知网络状态的改变
 */
public interface NetChangeListener {
    /**
     * 网络状态变化回调方法
     * 当网络连接状态发生变化时会被调用，通知监听者网络状态的改变
     * 
     * @param netAvailable 当前网络是否可用标识
     *                    - true: 网络连接正常，可以进行网络请求
     *                    - false: 网络连接不可用，无法进行网络请求
     * @param netType 当前网络类型描述字符串
     */
    void onNetChange(boolean netAvailable, String netType);
}
