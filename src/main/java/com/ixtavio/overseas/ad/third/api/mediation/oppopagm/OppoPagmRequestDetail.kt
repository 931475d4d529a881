/*
 * Builds a multi-line diagnostic string for the OPPO load through Pangle and works out the OPPO
 * sub-source timeout budget. The posId from the mediation extras selects the strategy. The
 * main-chain timeout comes from the extras, then the strategy, then 3000 ms. The sub-source budget
 * subtracts the strategy's recorded cost from it. When an adapter invoke time is passed, the gap
 * since the channel start stamp is appended.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm

import android.os.Bundle

import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/** OPPO ADN 经 Pangle（PAGM）加载链路的日志前缀 */
internal const val LOG_TAG_OPPO_PAGM_LOAD = "AD_LOADER:ADN:OppoPAGM"

/**
 * OPPO Adn 子源 SDK 加载超时的最小预算, 具体参考[resolveOppoSubSourceTimeoutMs]方法
 */
private const val MIN_OPPO_SUBSOURCE_TIMEOUT_MS = 100L

/**
 * A missing bundle or key gives an empty string, and surrounding whitespace is trimmed.
 */
internal fun adPosIdFromMediationExtras(extras: Bundle?): String {
    return extras?.getString("pos_id")?.trim().orEmpty()
}

internal fun buildOppoPagmRequestDetail(
    methodName: String,
    serverParameters: Bundle?,
    mediationExtras: Bundle?,
    adapterInvokeMs: Long? = null
): String {
    val posId = adPosIdFromMediationExtras(mediationExtras)
    val strategy = AdStrategyDelegate.getPosIdInfoData(posId)
    val posInfoTimeOut = resolveMainChainTimeOutMs(mediationExtras, strategy)
    val pipelineMs = strategy?.adnConfig?.costMs ?: 0L
    // Only logged here; e.g. 3000 ms minus 2950 ms cost is 50, raised to 100.
    val oppoSubTimeoutMs = resolveOppoSubSourceTimeoutMs(posInfoTimeOut, pipelineMs)
    val base = buildString {
        append(methodName).append(" ")
        append("\n     posId=").append(posId)
        append(" \n     strategyConfigHit=").append(strategy != null)
        append(" \n     serverParameters=").append(serverParameters.formatBundleForLog())
        append(" \n     mediationExtras=").append(mediationExtras.formatBundleForLog())
        append(" \n     posInfoTimeOutMs=").append(posInfoTimeOut)
        append(" \n     pipelineMs=").append(pipelineMs)
        append(" \n     oppoSubTimeoutMs=").append(oppoSubTimeoutMs)
    }
    if (adapterInvokeMs == null) return base
    // A missing key reads as -1, and any failure reading it also becomes -1, which drops the
    // timing line.
    val channelStart = try {
        mediationExtras?.getLong("channel_start_load_time", -1L) ?: -1L
    } catch (_: Throwable) {
        -1L
    }
    // Example: start 1000 and invoke 1250 give a dispatch cost of 250; a start of 0 or less
    // appends nothing.
    val dispatchMs = if (channelStart > 0L) adapterInvokeMs - channelStart else -1L
    val timing = if (channelStart > 0L) {
        "\n     mediationDispatchCostMs=$dispatchMs adapterInvokeMs=$adapterInvokeMs channelStartMs=$channelStart"
    } else {
        ""
    }
    return base + timing
}

/**
 * 排查用的, 直接把所有参数格式化为字符串
 */
private fun Bundle?.formatBundleForLog(): String {
    // Null and empty bundles both print as null. Sorting the keys keeps the output order stable
    // from call to call.
    if (this == null || this.size() == 0) return "null"
    return try {
        keySet().sorted().joinToString(", ") { k -> "$k=${this[k]}" }
    } catch (_: Throwable) {
        this.toString()
    }
}

/**
 * 解析Oppo的主链超时时间: 优先使用 adpter请求参数里的 timeout字段，其次使用全局策略下发超时
 * 否则用默认3000毫秒
 */
internal fun resolveMainChainTimeOutMs(mediationExtras: Bundle?, strategy: PosIdInfoData?): Long {
    // A zero or negative value at each step falls through, e.g. timeout 0 in the extras and
    // realRequestTimeout 2500 give 2500.
    val adapterTimeOutMs = mediationExtras?.getInt("timeout", 0) ?: 0
    if (adapterTimeOutMs > 0) {
        return adapterTimeOutMs.toLong()
    }
    val posInfoTimeOut = strategy?.realRequestTimeout ?: 0
    if (posInfoTimeOut > 0) {
        return posInfoTimeOut.toLong()
    }
    return 3000L
}

/**
 * 请求前处理Oppo子源 请求执行的超时时间
 * posInfoTimeOut 使用主链超时预算；pipelineMs 为前置耗时；二者之差给子源留预算
 * pipelineMs <= 0 表示未拿到耗时，不扣减预算。
 *
 * @return 扣减后值，下限 [MIN_OPPO_SUBSOURCE_TIMEOUT_MS]
 */
internal fun resolveOppoSubSourceTimeoutMs(posInfoTimeOut: Long, pipelineMs: Long): Long {
    // A cost of zero or less leaves the budget unchanged, e.g. 3000 and 0 give 3000. Otherwise the
    // remainder is floored at MIN_OPPO_SUBSOURCE_TIMEOUT_MS.
    if (pipelineMs <= 0L) return posInfoTimeOut
    return (posInfoTimeOut - pipelineMs).coerceAtLeast(MIN_OPPO_SUBSOURCE_TIMEOUT_MS)
}
