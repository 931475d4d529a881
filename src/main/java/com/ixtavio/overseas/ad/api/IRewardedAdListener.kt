/*
 * Callback contract for rewarded ad loads: onRewardedAdLoaded delivers the ad and onError reports
 * the failure inherited from IBaseAdListener. NONE is a shared fallback.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Rewarded广告交互监听类
 *
 */
interface IRewardedAdListener : IBaseAdListener {

    /**
     * 广告加载（缓存）成功
     * @param rewardedAd 广告接口
     */
    fun onRewardedAdLoaded(rewardedAd: IRewardedAd)

    /**
     * 广告加载（缓存）失败
     * @param result 广告加载错误信息
     */
    override fun onError(result: IErrorResult)

    companion object {
        // One shared object that logs fixed messages, at warning level on error and debug level on
        // load, and discards the arguments.
        val NONE =  object : IRewardedAdListener {
            override fun onError(result: IErrorResult) {
                AdLogUtils.w("IRewardedAdListener", "onError...")
            }

            override fun onRewardedAdLoaded(rewardedAd: IRewardedAd) {
                AdLogUtils.d("IRewardedAdListener","onRewardedAdLoaded...")
            }
        }
    }
}
