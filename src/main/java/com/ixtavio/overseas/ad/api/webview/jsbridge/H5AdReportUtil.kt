/*
 * Builds and sends analytics events for ads shown in an H5 web page. Each public record method
 * fills a small map with its own event fields, tagged by dataType, and hands it to the private
 * report. That method copies the map into a fresh one, adds the ad's identifiers, position fields
 * and strategy fields, and passes the full set to EventReportDelegate. The shared fields are
 * written after the caller's, so a caller key with the same name is overwritten. Any exception
 * while building or sending the event is logged and swallowed, so callers never see a failure.
 */
package com.ixtavio.overseas.ad.api.webview.jsbridge

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.squareup.wire.internal.newMutableMap
import java.util.concurrent.ConcurrentHashMap

object H5AdReportUtil {

    const val TAG = "OVERSEAS_AD:REPORT:H5AdReportUtil"

    /**
     * If the position has no strategy info, stgId and expIds are sent as empty strings rather than
     * failing. A null appId makes the !! throw, which the catch turns into a warning log, and no
     * event is sent.
     */
    private fun report(adData: IAdEntity, data:MutableMap<String, String>?){
        try {
            val posIdInfoData: PosIdInfoData? = AdStrategyDelegate.getPosIdInfoData(adData.posId)
            // A fresh map is used, so the caller's map is read but never changed.
            val result = ConcurrentHashMap<String,String> ()
            if (data != null){
                result.putAll(data)
            }
            result["appId"] = AppManager.getInstance().appId!!
            result["sdkVersion"] = CmnUtils.getSdkVerName()
            result["adId"] = adData.id
            result["reqId"] = adData.reqId
            result["chainId"] = adData.chainId
            result["adPos"] = adData.posId
            result["placementId"] = adData.placementId
            result["traceId"] = adData.traceId
            result["stgId"] = posIdInfoData?.strategyId?:""
            result["extsType"] = adData.typeCode
            result["adSpec"] = adData.matSpec.toString()
            result["adSource"] = adData.adSource
            result["expIds"] = posIdInfoData?.expIds?:""
            result["sttype"]  = "1"
            result["posType"] = "${adData.posType}"
            result["posStyle"] = "${adData.posStyle}"
            result["matSpec"] = "${adData.matSpec}"
            result["reqType"] = "${adData.adRequestType}"
            result["obtainType"] = "${adData.obtainType}"
            result["mediaTransparency"] = "${adData.mediaTransparency}"
            result["matSpec"] = adData.matSpec.toString()
            EventReportDelegate.onEvent(ContextHelper.getAppContext(),result)
            if (AdLogUtils.isAdLogOpen()){
                // dataType comes from the caller's map, so it is absent from this log line if the
                // caller never set it.
                AdLogUtils.d(TAG,"reportAdEvent: REPORT EVENT TYPE${result["dataType"]} $result")
            }
        }catch (e:Exception){
            AdLogUtils.w(TAG,e)
        }
    }

    /**
     * clickArea is passed through exactly as the page reported it.
     */
    fun recordH5Click(adData: IAdEntity,clickArea:String) {
        val data = newMutableMap<String, String>()
        data["dataType"] = "h5_click"
        data["clickArea"] = clickArea
        report(adData,data)
    }

    fun recordH5Expose(adData: IAdEntity, errorCode: Int,cost:Long){
        val data = newMutableMap<String, String>()
        data["dataType"] = "h5_expose"
        // A success flag is derived from errorCode: 0 gives reqRet 1, and any other code, for
        // example 3, gives reqRet 0 alongside errCode 3.
        data["reqRet"] = if (errorCode == 0) "1" else "0"
        data["errCode"] = errorCode.toString()
        // costTime is whatever the caller measured; the bridge passes the milliseconds elapsed
        // since it was constructed.
        data["costTime"] = cost.toString()
        report(adData,data)
    }

    fun recordH5Fetch(adData: IAdEntity, errorCode: Int,adSpec:String) {
        val data = newMutableMap<String, String>()
        data["dataType"] = "h5_fetch"
        // This is the spec string reported by the page, sent separately from the adSpec value that
        // report adds from the ad's own matSpec.
        data["h5Spec"] = "$adSpec"
        data["reqRet"] = if (errorCode == 0) "1" else "0"
        data["errCode"] = errorCode.toString()
        report(adData,data)
    }

}
