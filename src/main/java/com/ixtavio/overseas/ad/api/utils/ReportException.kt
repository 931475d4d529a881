/*
 * Builds a mix_fr_exception event from cmnEventMap with the position, timing, request ids, the
 * exception origin and the full stack trace, then queues it for logging and sends it through
 * EventReportDelegate.onEvent; failures along the way are logged as warnings.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * 公共异常上报
 * @param posId 广告位Id
 * @param exceptionFrom 上报异常位置
 * @param throwable
 */
internal suspend fun reportException(
    posId: String,
    costTime: Long?,
    reqAdParams: ReqNativeAdParams?,
    exceptionFrom: ResponseErr.BaseErr,
    throwable: Throwable
) {
    try {
        val dataMap = EventReportUtils.cmnEventMap.apply {
            put("dataType", "mix_fr_exception")
            put("adPos", posId)
            // chainId and reqId are null when reqAdParams is null, and a null costTime becomes the
            // text "null".
            put("costTime", "$costTime")
            put("chainId", reqAdParams?.chainId)
            put("reqId", reqAdParams?.reqId)
            put("expFrom", "${exceptionFrom.value}")
            put("errMsg", EventReportUtils.getStackTraceAsString(throwable))
            // sttype is fixed at "1" here, whereas the show and filter reports read it from
            // strategy data.
            put("sttype", "1")
        }
        AdLogUtils.delayAsyncLog(ExceptionLogAction(dataMap))
        EventReportDelegate.onEvent(AppManager.instance.context, dataMap)
    } catch (e: Exception) {
        CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
    }
}
