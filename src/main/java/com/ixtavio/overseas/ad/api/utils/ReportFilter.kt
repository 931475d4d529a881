/*
 * Reports an ad removed by filtering: a mix_fr_filter map built from cmnEventMap, the ad's own
 * fields and its position strategy data is queued for logging, then sent through
 * EventReportDelegate.onEvent together with a fixed code and an encoded adInfo. Exceptions are
 * logged as warnings and not rethrown.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * 广告过滤上报
 * @param adData 广告原始信息
 * @param posIdInfoData 广告位信息
 * @param filterType 过滤类型
 */
internal suspend fun reportFilter(
    adData: IAdData,
    posIdInfoData: PosIdInfoData,
    filterType: String
) {
    try {
        val dataMap = EventReportUtils.cmnEventMap.apply {
            put("dataType", "mix_fr_filter")
            put("chainId", adData.chainId)
            put("placementId", adData.placementId)
            put("adPos", adData.posId)
            put("stgId", posIdInfoData.strategyId)
            // reqId takes posIdInfoData.adPosId, not a request id from adData.
            put("reqId", posIdInfoData.adPosId)
            put("traceId", adData.traceId)
            put("adId", adData.id)
            // Templates render the ad fields as text, so any null among them is reported as the
            // string "null".
            put("adSpec", "${adData.creative}")
            put("sttype", "${posIdInfoData.sttype}")
            put("adServerSource", "${adData.admSource}")
            put("pkg", adData.pkg)
            put("filterType", filterType)
            //广告类型
            put("posType", "${adData.posType}")
            //广告布局类型
            put("posStyle", "${adData.posStyle}")
            //广告素材信息
            put("matSpec", "${adData.matSpec}")
            //广告请求方式
            put("reqType", "${adData.adRequestType}")
        }
        AdLogUtils.delayAsyncLog(FilterLogAction(dataMap))
        // encoded "id&adSource", with '-' swapped for '$'
        val adInfo = UrlCoderTool.encode("${adData.id}&${adData.adSource}").replace("-", "$")
        // Unlike the show and exception reports, this call passes two extra arguments: the fixed
        // "102" and the adInfo string.
        EventReportDelegate.onEvent(
            AppManager.instance.context,
            dataMap,
            "102",
            adInfo
        )
    } catch (e: Exception) {
        CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
    }
}
