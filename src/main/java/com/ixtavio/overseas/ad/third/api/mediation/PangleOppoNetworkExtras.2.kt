/*
 * Attaches a network-extras bundle, built from the channel request context and keyed by the OPPO
 * adapter class, to a Pangle request; the request goes ahead whether or not this succeeds.
 */
package com.ixtavio.overseas.ad.third.api.mediation

import com.bytedance.sdk.openadsdk.api.PAGRequest
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

/**
 * 把 OPPO 侧构建的 network extras 写入 [PAGRequest.addNetworkExtrasBundle]，供 Pangle 侧 OPPO 适配器读取。
 *
 * - 写入失败时仅记录日志，不影响请求。
 */
fun PAGRequest.addPangleNetworkExtrasIfSupported(channelReqContext: ChannelReqContext) {
    // Catching Throwable also covers Errors, not just Exceptions, so any failure here only logs a
    // warning tagged with posId.
    try {
        addNetworkExtrasBundle(
            OppoPAGMAdapter::class.java,
            PangleOppoNetworkExtras.buildNetworkExtrasBundle(channelReqContext)
        )
    } catch (e: Throwable) {
        OverseasAdLoaderLogger.w(
            "AD_LOADER:ADN:PangleOppoNetworkExtras",
            "posId=${channelReqContext.posId} addNetworkExtrasBundle failed",
            e,
            channelReqContext.posId
        )
    }
}
