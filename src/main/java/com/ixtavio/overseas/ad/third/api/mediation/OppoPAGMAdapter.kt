/*
 * Builds the ADN native ad request for the Pangle mediation path and maps failures to PAG error
 * models. Builder defaults are set first and mediation extras then override them. The timeout is
 * always recomputed last, so any timeout carried in the extras is replaced.
 */
package com.ixtavio.overseas.ad.third.api.mediation

import android.os.Bundle
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.pro.AdLoadMode
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.resolveMainChainTimeOutMs
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.resolveOppoSubSourceTimeoutMs

private const val LOG_TAG_ADAPTER = "AD_LOADER:ADN:OppoPAGMAdapter"

/**
 * 构建发往 ADN 内链的 [ReqNativeAdParams]。
 *
 * - 请求字段：由 [mediationExtras] 写入。
 * - 超时：由主链超时与 adn 配置的 costMs 推算。
 */
internal fun buildReqParams(
    posId: String,
    posIdInfoData: PosIdInfoData?,
    mediationExtras: Bundle?,
    mediationDispatchCostMs: Long,
): ReqNativeAdParams {
    val builder = ReqNativeAdParams.Builder()
        .setPosId(posId)
        .setAdRequestType(AdRequestType.REQUEST_NORMAL)
        .setAdLoadMode(AdLoadMode.ADN_FOR_PANGLE.value)

    PangleOppoNetworkExtras.applyMediationExtrasToReqBuilder(builder, mediationExtras)
    // A negative dispatch cost is not recorded in the load-mode extras.
    if (mediationDispatchCostMs >= 0L) {
        builder.putAdLoadModeExt("EXT_MEDIATION_DISPATCH_COST_MS", mediationDispatchCostMs)
    }
    val mainChainTimeOutMs = resolveMainChainTimeOutMs(mediationExtras, posIdInfoData)
    // When there is no adn config, the cost counts as zero when deriving the sub-source timeout.
    val adnCostMs = posIdInfoData?.adnConfig?.costMs ?: 0L
    builder.setTimeout(resolveOppoSubSourceTimeoutMs(mainChainTimeOutMs, adnCostMs).toInt())
    return builder.build()
}

internal fun pagmErr(err: MediationErr, msg: String): PAGMErrorModel =
    PAGMErrorModel(err.code, msg)

/**
 * A null error maps to OTHER with the message "unknown". Any other error maps to OPPO_LOAD_FAILED
 * with its code and message joined, so code 3 with "no fill" gives "3:no fill".
 */
internal fun pagmErrFromOppo(err: IErrorResult?): PAGMErrorModel =
    if (err == null) {
        PAGMErrorModel(MediationErr.OTHER.code, "unknown")
    } else {
        PAGMErrorModel(MediationErr.OPPO_LOAD_FAILED.code, "${err.errCode}:${err.errMsg}")
    }
