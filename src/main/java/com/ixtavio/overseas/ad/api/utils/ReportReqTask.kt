/*
 * Builds one ad-request event map for a position from the request parameters and the result codes.
 * It hands a logging closure to AdLogUtils.delayAsyncLog and then sends the map through
 * EventReportDelegate.onEvent. Any exception is caught and logged as a warning, so report() never
 * throws to its caller.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * 请求上报
 */
internal class ReportReqTask(
    private val reqAdParams: ReqNativeAdParams,
    private val posId: String,
    private val resultInfo: ResultInfo
) {

    fun report() {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()
            dataMap["dataType"] = "mix_fr_req"
            dataMap["mediaTransparency"] = reqAdParams.mediaTransparencyString ?: ""
            dataMap["adPos"] = posId
            dataMap["personalized"] = if (reqAdParams.isPersonalized) "1" else "0"

            // The sttype and errCode entries are written after addReqFields runs, so they replace
            // any value that call may have put under the same keys.
            EventReportUtils.addReqFields(ReportEvent.EVENT_REQ, reqAdParams, dataMap)
            dataMap["sttype"] = "1"
            dataMap["errCode1"] = resultInfo.code.toString()
            dataMap["errCode2"] = resultInfo.rawCode.toString()

            AdLogUtils.delayAsyncLog(ReportReqLog(dataMap))
            EventReportDelegate.onEvent(AppManager.getInstance().context, dataMap)
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }

}
