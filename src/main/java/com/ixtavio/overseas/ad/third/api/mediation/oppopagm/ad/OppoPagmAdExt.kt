/*
 * Adapts OPPO ads to Pangle's callback and readiness model, for plain and template ads. One shared
 * listener forwards error, expose, click and dismiss events to whatever callback the provider
 * returns when the event fires. Shared helpers fill the media extra map and turn validity into a
 * ready status. The two ad types differ only in the method used to register the listener.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.template.ITemplateAd

/**
 * The provider is called on every event, so a callback set after registration still receives
 * events, and a null one silently drops them.
 */
private fun buildPagmBridgingListener(callbackProvider: () -> PAGMAdCallback?): IAdListener {
    return object : IAdListener {
        override fun onAdError(
            errCode: Int,
            errMsg: String?
        ) {
            // An OPPO error is reported as a show failure with the same code and message.
            callbackProvider()?.onAdShowFailed(PAGMErrorModel(errCode, errMsg))
        }

        override fun onAdExpose() {
            callbackProvider()?.onAdShowed()
        }

        /**
         * Close events stop here; only dismiss reaches the Pangle callback.
         */
        override fun onAdClose() {
            // 不转发给 PAGM
        }

        override fun onAdClick() {
            callbackProvider()?.onAdClicked()
        }

        override fun onAdDismissed() {
            callbackProvider()?.onAdDismissed()
        }
    }
}

/**
 * 因为适配的template样式ad 和 非 template样式ad 注册监听器 所用方法名 和参数类型均不一样,
 * 因此需要额外上方便的方法进行监听器注册操作
 */
fun IBaseAd.bridgeActionToPagm(callbackProvider: () -> PAGMAdCallback?) {
    registerAdListener(buildPagmBridgingListener(callbackProvider))
}

private fun fillOppoAdnMediaExtraInfo(
    base: MutableMap<String, Any?>?,
    adReturnTime: Long,
    adObj: Any?,
    adChannel: Int
): MutableMap<String, Any?> {
    // A null base gets a new insertion-ordered map. Otherwise the given map is written into and
    // returned, and these three keys are overwritten.
    val map = base ?: LinkedHashMap()
    map["oppo_adn_ad_return_time"] = adReturnTime
    map["oppo_adn_ad"] = adObj
    map["oppo_adn_ad_channel"] = adChannel
    return map
}

fun IBaseAd.toOppoAdnMediaExtraInfo(
    base: MutableMap<String, Any?>?,
    adReturnTime: Long
): MutableMap<String, Any?> {
    return fillOppoAdnMediaExtraInfo(base, adReturnTime, this, channel)
}

fun IBaseAd.toPagmReadyStatus(): PAGMBaseAd.AdIsReadyStatus {
    return toPagmReadyStatus(this.isAdValid)
}

/** OPPO Is :模板样式广告(带渲染后的View) */
fun ITemplateAd.bridgeActionToPagm(callbackProvider: () -> PAGMAdCallback?) {
    setAdListener(buildPagmBridgingListener(callbackProvider))
}

fun ITemplateAd.toOppoAdnMediaExtraInfo(
    base: MutableMap<String, Any?>?,
    adReturnTime: Long
): MutableMap<String, Any?> {
    return fillOppoAdnMediaExtraInfo(base, adReturnTime, this, channel)
}

fun ITemplateAd.toPagmReadyStatus(): PAGMBaseAd.AdIsReadyStatus {
    return toPagmReadyStatus(this.isAdValid)
}

/**
 * Valid ads map to AD_IS_READY, and all others to AD_IS_NOT_READY.
 */
private fun toPagmReadyStatus(isReady: Boolean): PAGMBaseAd.AdIsReadyStatus =
    if (isReady) PAGMBaseAd.AdIsReadyStatus.AD_IS_READY else PAGMBaseAd.AdIsReadyStatus.AD_IS_NOT_READY
