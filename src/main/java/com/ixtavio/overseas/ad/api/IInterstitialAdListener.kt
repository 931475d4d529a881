/*
 * Callback contract for interstitial ad loads: onInterstitialAdLoaded delivers the ad and onError
 * reports the failure inherited from IBaseAdListener. NONE is a shared logging fallback.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Interstitial广告交互监听类
 *
 */
interface IInterstitialAdListener : IBaseAdListener {

    /**
     * 广告加载（缓存）成功
     * @param interstitialAd 广告接口
     */
    fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd)

    /**
     * 广告加载（缓存）失败
     * @param result 广告加载错误信息
     */
    override fun onError(result: IErrorResult)

    companion object {
        // A single shared object that logs a fixed message at warning level for errors and debug
        // level for loads, ignoring both arguments.
        val NONE = object : IInterstitialAdListener {
            override fun onError(result: IErrorResult) {
                AdLogUtils.w("IInterstitialAdListener","onError...")
            }

            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
                AdLogUtils.d("IInterstitialAdListener","onInterstitialAdLoaded...")
            }

        }
    }
}
