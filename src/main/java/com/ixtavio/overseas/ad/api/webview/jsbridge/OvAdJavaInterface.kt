/*
 * Exposes three methods that page JavaScript can call through the WebView bridge. Each one logs
 * the call, records the matching H5 analytics event through H5AdReportUtil, and then forwards to
 * the optional callback. The recording step runs before the callback, so the event is reported
 * even when no callback is set.
 */
package com.ixtavio.overseas.ad.api.webview.jsbridge

import android.webkit.JavascriptInterface
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

class OvAdJavaInterface(val adData: IAdData, val callback: IAdSenseAdCallback?) {

    private val tag = "OVERSEAS_AD:H5:" + "OVERSEAS_AD:REPORT:" + "OvAdJavaInterface"

    /**
     * This time is taken once, at construction, and every expose report measures from it. For
     * example, an object built at 1000 and called at 1450 reports 450, and a later expose call
     * reports a larger value.
     */
    private val startTime = System.currentTimeMillis()

    interface IAdSenseAdCallback {

        fun onH5Click(clickArea:String,jsonStr:String)

        fun onH5Expose(errorCode:Int,jsonStr:String)

        fun onH5Fetch(errorCode:Int,adsenseAdSpec:String)
    }

    @JavascriptInterface
    fun reportH5Click(clickArea:String,jsonStr: String) {
        AdLogUtils.d(tag, "reportH5Click clickArea:$clickArea jsonStr:$jsonStr")
        H5AdReportUtil.recordH5Click(adData,clickArea)
        callback?.onH5Click(clickArea,jsonStr)
    }

    @JavascriptInterface
    fun reportH5Expose(errorCode: Int, jsonStr:String) {
        AdLogUtils.d(tag, "reportH5Expose errorCode:$errorCode jsonStr:$jsonStr")
        H5AdReportUtil.recordH5Expose(adData,errorCode,System.currentTimeMillis() - startTime)
        callback?.onH5Expose(errorCode,jsonStr)
    }

    @JavascriptInterface
    fun reportH5Fetch(adsenseAdSpec:String,errorCode:Int, jsonStr:String) {
        AdLogUtils.d(tag, "reportH5Fetch adsenseAdSpec:$adsenseAdSpec errorCode:$errorCode jsonStr:$jsonStr")
        H5AdReportUtil.recordH5Fetch(adData,errorCode,adsenseAdSpec)
        // The callback receives the spec string instead of jsonStr, which this method only logs.
        callback?.onH5Fetch(errorCode,adsenseAdSpec)
    }

}
