/*
 * Callback contract for app-open ad loads: onAppOpenAdLoaded delivers the loaded ad and onError
 * reports the failure through the IBaseAdListener method. NONE is a shared fallback that only
 * logs.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * AppOpen广告交互监听类
 *
 */
interface IAppOpenAdListener : IBaseAdListener {

    /**
     * 广告加载（缓存）成功
     * @param appOpenAd 广告接口
     */
    fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd)

    /**
     * 广告加载（缓存）失败
     * @param errorResult 广告加载错误信息
     */
    override fun onError(errorResult: IErrorResult)

    companion object {
        // One singleton instance shared by every use. It logs success at debug level and failure
        // at warning level, without logging either payload.
        val NONE = object : IAppOpenAdListener {
            override fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd) {
                AdLogUtils.d("IAppOpenAdListener","onAppOpenAdLoaded...")
            }

            override fun onError(errorResult: IErrorResult) {
                AdLogUtils.w("IAppOpenAdListener","onError...")
            }
        }
    }
}
