/*
 * Public entry point to the ad SDK: a lazily created singleton that forwards every call unchanged
 * to one AdLoaderManagerImpl it owns. It also re-exports region code strings and Brand values as
 * constants. Each method body is a single delegating call, so validation, threading and side
 * effects all live in the implementation, and results are returned as the implementation gives
 * them.
 */
package com.ixtavio.overseas.ad.api;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.ext.Brand;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.interapi.AdLoaderManagerApi;
import com.ixtavio.overseas.ad.interapi.AdLoaderManagerImpl;

public final class AdLoaderManager implements AdLoaderManagerApi {

    // 国家代码字符串常量
    public static final String REGION_OF_CN = "CN";
    public static final String REGION_OF_ID = "ID";
    public static final String REGION_OF_IN = "IN";

    //手机厂商Brand集合
    public static final String BRAND_OF_O = Brand.O;
    /**
     * Aliases of the Brand constants, so callers can compare against them without importing Brand.
     */
    public static final String BRAND_OF_P = Brand.P;
    public static final String BRAND_OF_R = Brand.R;

    /**
     * Created once with the singleton and never replaced; every public method forwards to this
     * object.
     */
    private final AdLoaderManagerApi mAdLoaderManagerImpl = new AdLoaderManagerImpl();

    private AdLoaderManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * gives one lazily built instance without explicit locking.
     */
    private static final class SingletonHolder {
        private static final AdLoaderManager INSTANCE = new AdLoaderManager();
    }

    public static AdLoaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化广告容器
     *
     * @param appKey 应用的appKey
     */

    @Override
    public void init(Context context, String appKey, String appSecret, String region) {
        mAdLoaderManagerImpl.init(context, appKey, appSecret, region);
    }

    public void init(InitParams param) {
        // Passes null as the callback; what null means there is decided by the implementation.
        mAdLoaderManagerImpl.init(param, null);
    }


    @Override
    public void init(InitParams param, IInitCallback callback) {
        mAdLoaderManagerImpl.init(param, callback);
    }

    @Override
    public void removeInitCallback(IInitCallback callback) {
        mAdLoaderManagerImpl.removeInitCallback(callback);
    }


    /**
     * 初始化广告容器
     *
     * @param appKey 应用的appKey
     * @param region 国家区域 "CN"等
     */
    @Deprecated
    @Override
    public void init(Context context, String appKey, String appSecret, String region, InitParams initParams) {
        // The deprecated five-argument form still forwards all five values, initParams included,
        // unchanged.
        mAdLoaderManagerImpl.init(context, appKey, appSecret, region, initParams);
    }

    /**
     * 退出广告容器
     *
     * @param context 上下文
     */
    @Override
    public void exit(Context context) {
        mAdLoaderManagerImpl.exit(context);
    }

    /**
     * 获取sdk版本名称
     *
     * @return 返回sdk版本名称
     */
    @Override
    public String getSdkVerName() {
        return mAdLoaderManagerImpl.getSdkVerName();
    }

    /**
     * 获取sdk版本号
     *
     * @return 返回sdk版本号
     */
    @Override
    public int getSdkVerCode() {
        return mAdLoaderManagerImpl.getSdkVerCode();
    }

    /**
     * 获取sdk构建时间
     *
     * @return 返回sdk构建时间
     */
    @Override
    public String getSdkBuildTime() {
        return mAdLoaderManagerImpl.getSdkBuildTime();
    }

    /**
     * 打开调试日志
     *
     * @param inputContext 输入的context
     */
    @Override
    public void openDebugLog(Context inputContext) {
        mAdLoaderManagerImpl.openDebugLog(inputContext);
    }

    /**
     * 判断SDK是否为开发版
     *
     * @return 返回true为开发版，值为false为正式版
     */
    @Override
    public boolean isDevSDK() {
        return mAdLoaderManagerImpl.isDevSDK();
    }

    /**
     * 当前posId是否有广告策略
     */
    @Override
    public boolean hasAdStrategy(Context context, String posId) {
        return mAdLoaderManagerImpl.hasAdStrategy(context, posId);
    }

    @Override
    public void showThirdSdkDebugger(Context inputContext, int spChannelCode) {
        // spChannelCode is passed through as is; no range check happens in this class.
        mAdLoaderManagerImpl.showThirdSdkDebugger(inputContext, spChannelCode);
    }

    /**
     * 设置tc_string
     */
    @Override
    public void setTCString(String tcString) {
        mAdLoaderManagerImpl.setTCString(tcString);
    }
}
