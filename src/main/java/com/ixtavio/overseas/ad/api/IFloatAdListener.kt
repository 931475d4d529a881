/*
 * Callback contract for float ad loads: success hands back an ITemplateAd, and failure goes
 * through the IBaseAdListener onError. NONE is a shared fallback that only logs.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 竞胜流量广告监听器
 */
interface IFloatAdListener : IBaseAdListener {

    /**
     * 广告加载成功，返回悬挂式广告
     * @param templateAd 悬挂式广告
     */
    fun onFloatAdLoaded(templateAd: ITemplateAd)

    /**
     * 广告加载错误信息
     * @param errorResult 错误类型及描述信息
     */
    override fun onError(errorResult: IErrorResult)

    companion object {
        // Unlike the other NONE listeners, this one writes the error and the template ad into its
        // log lines through their toString. Its tag reads IFloaterAdListener NONE.
        val NONE = object : IFloatAdListener {
            override fun onError(errorResult: IErrorResult) {
                AdLogUtils.w("IFloaterAdListener NONE", "onError ===> $errorResult")
            }

            override fun onFloatAdLoaded(templateAd: ITemplateAd) {
                AdLogUtils.d("IFloaterAdListener NONE", "onFloatAdLoaded  ===> $templateAd")
            }
        }
    }

}
