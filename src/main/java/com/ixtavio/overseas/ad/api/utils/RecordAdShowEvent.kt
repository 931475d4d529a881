/*
 * Builds the mix_fr_show event for one ad display, starting from EventReportUtils.cmnEventMap and
 * adding the argument values, strategy fields looked up by mediaPosId, the SDK version and a
 * phone-state permission check. The finished map is first queued for logging through
 * AdLogUtils.delayAsyncLog and then sent with the app context by EventReportDelegate.onEvent. An
 * Exception raised anywhere in building or sending is logged together with mediaPosId instead of
 * reaching the caller.
 */
package com.ixtavio.overseas.ad.api.utils

import android.Manifest
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * @suppress
 * 记录广告请求事件
 */
internal suspend fun recordAdShowEvent(
    mediaPosId: String,            //中介广告位Id
    chainId: String,               //请求链路Id
    reqId: String,                 //请求Id
    placementId: String,           //主广告位id
    adSource: String,              //广告源
    ret: Boolean?,                 //广告请求是否成功
    errCode: Int?,                 //广告错误码
    costTime: Long?,               //广告请求花费时间
    adId: String,                  //广告ID
    posType: String,               //广告类型
    posStyle: String,              //广告布局类型
    adRequestType: AdRequestType?, //广告请求方式类型
    adInfo: String                 //广告物料集合信息
) {
    try {
        // A null lookup is tolerated: stgId and expIds then fall back to empty strings and sttype
        // to 0.
        val posIdInfoData: PosIdInfoData? = AdStrategyDelegate.getPosIdInfoData(mediaPosId)
        val dataMap = EventReportUtils.cmnEventMap.apply {
            put("dataType", "mix_fr_show")
            put("chainId", chainId)
            put("reqId", reqId)
            // placementId is written under both mdPos and placementId, while adPos carries
            // mediaPosId.
            put("mdPos", placementId)
            put("adPos", mediaPosId)
            put("placementId", placementId)
            put("stgId", posIdInfoData?.strategyId ?: "")
            put("adSource", adSource)
            // Only an explicit true yields "1"; both false and null map to "0".
            put("reqRet", if (true == ret) "1" else "0")
            // String templates turn a null errCode or costTime into the text "null" rather than
            // omitting the key.
            put("errCode", "$errCode")
            put("costTime", "$costTime")
            put("sdkVersion", CmnUtils.getSdkVerName())
            put("expIds", posIdInfoData?.expIds ?: "")
            put("sttype", "${posIdInfoData?.sttype ?: 0}")
            put("adId", adId)
            // phoneState is "1" when the app context holds READ_PHONE_STATE, otherwise "0"; the
            // permission is checked again on every call.
            put(
                "phoneState", if (PkgMgrTool.checkCallingOrSelfPermission(
                        AppManager.instance.context,
                        Manifest.permission.READ_PHONE_STATE
                    )
                ) "1" else "0"
            )
            put("posType", posType)
            put("posStyle", posStyle)
            // A null adRequestType falls back to the value of AdRequestType.UNKNOW.
            put("reqType", "${adRequestType?.value ?: AdRequestType.UNKNOW.value}")
            put("adInfo", adInfo)
        }
        AdLogUtils.delayAsyncLog(AdShowLogAction(dataMap))
        EventReportDelegate.onEvent(AppManager.instance.context, dataMap)
    } catch (e: Exception) {
        CmnLogUtils.e(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "OVERSEAS_AD:REPORT_AD_SHOW Exception!!! posId：$mediaPosId",
            e
        )
    }
}
