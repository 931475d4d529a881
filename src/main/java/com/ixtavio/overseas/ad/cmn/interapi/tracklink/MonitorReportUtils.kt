/*
 * Sends ad tracking links (impression, click and similar events) as HTTP GET requests on a network
 * worker thread after filling their placeholder macros. Public entry points check for an app
 * context and a non-empty URL list, then hand the list to a worker that reports each URL in order.
 * Each URL has its device macros, then event macros, then timestamp and click-id macros replaced,
 * is requested with JSON Accept and Route-Data headers, and follows one 302 redirect at most. The
 * route data and device macro values are cached in this object and reused by later reports;
 * per-URL results can be passed back through an error callback.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.UATool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.ext.RouteDataTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IReportErrorCallback
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.utils.MonitorConstants
import java.util.ArrayList
import java.util.UUID

object MonitorReportUtils {
    /**
     * Null means "not yet read"; a missing route value is stored as an empty string, so it is read
     * once and then reused.
     */
    private var routeData: String? = null
    /**
     * Holds one value per device macro key, null included, so each value is computed only once
     * while this object lives.
     */
    private val deviceValueCache = ArrayMap<String, String?>()
    /**
     * The context parameter is not used; the application context from ContextHelper is used
     * instead. Macros here are filled without an event, so event macros stay in the URL.
     */
    fun triggerMonitorLinks(context: Context?, urls: List<String>?) {
        val appContext = ContextHelper.getAppContext() ?: return
        if (CheckUtils.isListEmpty(urls)) {
            return
        }
        CmnLogUtils.d(TAG, "OVERSEAS_AD:REPORT_TRACK triggerMonitorLinkUrl...urls=$urls")
        ThreadPoolTool.executeNetTask { reportLinks(urls, appContext) }
    }

    /**
     * Returns the URL that was last requested and an error code: 0 when the final status is 200 or
     * 204, otherwise the HTTP status, the NetException error value, or -1 for any other exception.
     */
    private fun reportAndCallbackErrorLink(context: Context, url: String?, event: MonitorTrackEvent?): Pair<String, Int> {
        CmnLogUtils.i(TAG, "reportAndCallbackErrorLinks")
        var errorCode = 0
        var resultUrl = ""
        if (null == url) {
            // A null URL counts as success with an empty URL, and no request is made.
            return Pair("", errorCode)
        }
        CmnLogUtils.d(TAG, " reportAndCallbackErrorLinks ===>  url:$url")
        // Only a log label: the text before the first slash, for example "https:" for an absolute
        // URL.
        val errorRequestId = url.split("/").firstOrNull()
        val errorRequestPrefix = " reportAndCallbackErrorLinks ===> ${errorRequestId ?: ""}"
        try {
            resultUrl = replaceUrlMacros(context, url, event)
            var request: HttpRequest
            var response: HttpResponse
            val headers = ArrayMap<String, String>(4)
            headers["Accept"] = "application/json"
            if (null == routeData) {
                routeData = RouteDataTool.getRouteDataValue(context) ?: ""
            }
            headers["Route-Data"] = routeData ?: ""
            request = HttpRequest.Builder(resultUrl).addHeader(headers).method(HttpMethod.METHOD_GET).build()
            // A null result makes the non-null assertion throw, and the catch below turns that
            // into error code -1.
            response = OverseaAdNet.execSync(request)!!
            CmnLogUtils.d(TAG, "$errorRequestPrefix  response is = $response")
            val finalBeforeCode = response.code
            // Only one redirect hop is followed, and only for status 302; other 3xx codes fall
            // through and are reported as failures.
            if (302 == finalBeforeCode) {
                val location = response.getHeaders()["location"] as List<String>?
                if (location != null) {
                    // When several Location values exist, the last non-empty one wins; with none,
                    // the second request goes to the same macro-filled URL again.
                    for (loc in location) {
                        if (loc.isNotEmpty()) {
                            resultUrl = loc
                        }
                    }
                }
                request = HttpRequest.Builder(resultUrl).addHeader(headers).method(HttpMethod.METHOD_GET).build()
                if (!TextUtils.isEmpty(resultUrl)) {
                    response = OverseaAdNet.execSync(request)!!
                    CmnLogUtils.d(TAG, "$errorRequestPrefix  retry with url:$resultUrl \n response:$response")
                }
            }
            // the status of the last request decides the result, also after a redirect
            if (200 != response.code && 204 != response.code) {
                CmnLogUtils.d(TAG, "$errorRequestPrefix  report fail 1, code:${response.code}")
                errorCode = response.code
            }
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "$errorRequestPrefix  report fail 3, exception!!", e)
            // Any exception, including one from building the request or filling macros, is
            // absorbed here, so callers get a result for every URL.
            errorCode = if (e is NetException) e.err.value else -1
        }
        CmnLogUtils.d(TAG, "$errorRequestPrefix   ===> final ,resultUrl:$resultUrl ,errCode:$errorCode")
        return Pair(resultUrl, errorCode)
    }

    /**
     * 上报广告曝光、点击等事件的追踪链接
     * @param adtype  业务类型
     */
    fun reportTrack(
        adtype: String,
        isFromLocalCache: Boolean,
        urls: List<String>?,
        clickArea: String?,
        evtType: String?,
        event: MonitorTrackEvent?,
        callback: IReportErrorCallback?
    ) {
        // Same as reportTrackWithItemIndex with no item index, so any "$index$" macro stays in the
        // URL.
        reportTrackWithItemIndex(adtype, isFromLocalCache, urls, clickArea, evtType, null, event, callback)
    }

    /**
     * 上报广告曝光、点击等事件的追踪链接，只多加了一个itemIndex参数
     * @param adtype  业务类型
     */
    fun reportTrackWithItemIndex(
        adtype: String,
        isFromLocalCache: Boolean,
        urls: List<String>?,
        clickArea: String?,
        evtType: String?,
        itemIndex: String?,
        event: MonitorTrackEvent?,
        callback: IReportErrorCallback?
    ) {
        val appContext = ContextHelper.getAppContext()
        val trackPrefix = "report track =====> dataType:$adtype ${if (isFromLocalCache) " RetryDataUploader " else ""}, clickArea>>$clickArea, evtType>>$evtType, itemIndex>>$itemIndex, urls.size>>${urls?.size}"
        CmnLogUtils.d(TAG, trackPrefix)
        // The callback gets null, not an empty list, when there is no application context or
        // nothing to report.
        if (appContext == null || CheckUtils.isListEmpty(urls)) {
            callback?.onReportErrorCallback(null)
            return
        }

        // The request work runs on a network thread, so the callback is called from that thread
        // and not the caller's.
        ThreadPoolTool.executeNetTask { reportLinksWithCallback(urls, callback, trackPrefix, clickArea, evtType, itemIndex, appContext, event) }
    }

    /**
     * Example: "a?h=$h$&t=$t$" gets the screen height first, for instance "a?h=1920&t=$t$", and
     * then the current time in milliseconds.
     */
    private fun replaceUrlMacros(context: Context, url: String, event: MonitorTrackEvent?): String {
        CmnLogUtils.d(TAG, "url = $url")
        // 注意宏顺序：KEY_ARRAY_DEVICE(带device宏) ->KEY_ARRAY_EVENT(带事件宏)  -> 特殊宏
        var resultString = url
        // KEY_ARRAY_DEVICE
        replaceDeviceMacro(context, resultString).let { resultString = it }

        //KEY_ARRAY_EVENT
        event?.let {
            // Event macros are looked for in the original url, not in the device-filled string,
            // but are replaced in the latter.
            replaceEventMacro(it, url, resultString).let { resultString = it }
        }
        //特殊宏处理
        replaceSpecialMacro(resultString).let { resultString = it }
        CmnLogUtils.d(TAG, "resultString = $resultString")
        return resultString
    }

    private fun replaceDeviceMacro(context: Context, resultString: String): String {
        var resultString1 = resultString
        MonitorConstants.KEY_ARRAY_DEVICE.forEach {
            if (resultString1.contains(it)) {
                val value =
                    if (deviceValueCache.containsKey(it)) deviceValueCache[it] else {
                        getDeviceMacroValue(context, it).apply {
                            deviceValueCache[it] = this
                        }
                    }
                // An unknown key or null value leaves the macro in place; an empty value removes
                // it.
                resultString1 = if (value != null) resultString1.replace(it, value) else resultString1
            }
        }
        return resultString1
    }

    private fun replaceEventMacro(event: MonitorTrackEvent, url: String, resultString: String): String {
        var resultString1 = resultString
        MonitorConstants.KEY_ARRAY_EVENT.forEach {
            if (url.contains(it)) {
                val value =
                    getEventMacroValue(it, event)
                // A null event value, such as a null content URL list, leaves that macro
                // unreplaced.
                resultString1 = if (value != null) resultString1.replace(it, value) else resultString1
            }
        }
        return resultString1
    }

    private fun replaceSpecialMacro(resultString: String): String {
        var resultString1 = resultString
        // One timestamp is used for both "$t$" and the "$ckid$" suffix, so they match within one
        // URL.
        val ts = System.currentTimeMillis()
        resultString1 =
            if (resultString1.contains("\$t\$")) resultString1.replace("\$t\$", ts.toString()) else resultString1
        resultString1 =
            if (resultString1.contains("\$ckid\$")) resultString1.replace("\$ckid\$", UUID.randomUUID().toString() + ts)
            else resultString1
        return resultString1
    }

    /**
     * Used in place of a screen size that cannot be read, so the macro is still filled.
     */
    private const val DEFAULT_VALUE = "0"
    /**
     * Returns null for any key it does not know; "$ct$" and "$rf$" are always filled with empty
     * strings.
     */
    private fun getDeviceMacroValue(context: Context, key: String): String? {
        return when (key) {
            "\$c\$" -> LocalTool.getCountry()
            "\$h\$" ->
                try {
                    WinMgrTool.getScreenHeight(context).toString()
                } catch (e: Exception) {
                    CmnLogUtils.d(TAG, "get height fail", e)
                    DEFAULT_VALUE
                }
            "\$m\$" -> OSBuildTool.getModel()
            "\$w\$" ->
                try {
                    WinMgrTool.getScreenWidth(context).toString()
                } catch (e: Exception) {
                    CmnLogUtils.d(TAG, "get width fail", e)
                    DEFAULT_VALUE
                }

            "\$av\$" -> InstallPkgUtil.getPkgInfo(context.packageName)?.verName ?: ""
            "\$ca\$" -> TelMgrTool.getNetOperator(context)
            "\$ct\$" -> ""
            "\$nt\$" -> ConnMgrTool.getNetEnv(context)
            "\$os\$" -> "android"
            "\$ov\$" -> OSBuildTool.getAnVerName()
            "\$rf\$" -> ""
            "\$rg\$" -> RegionTool.getRegion(context)
            "\$ua\$" -> UATool.getSysUA()
            "\$lan\$" -> LocalTool.getLanguage()
            "\$pkg\$" -> context.packageName
            else -> null
        }
    }

    /**
     * Numeric click coordinates, the click index and played time are turned into decimal strings;
     * the others are used as stored.
     */
    private fun getEventMacroValue(key: String, event: MonitorTrackEvent): String? {
        return when (key) {
            "\$as\$" -> event.mActSource
            "\$ci\$" -> event.mClickAdIndex.toString()
            "\$cp\$" -> event.mClickPosType
            "\$cr\$" -> event.mClickResultType
            "\$dx\$" -> event.mClickDownX.toString()
            "\$dy\$" -> event.mClickDownY.toString()
            "\$jr\$" -> event.mJumpRet
            "\$ux\$" -> event.mClickUpX.toString()
            "\$uy\$" -> event.mClickUpY.toString()
            "\$progress\$" -> event.mVideoPlayedTime.toString()
            "__CONTENT__" -> event.mContentUrls?.toString()
            else -> null
        }
    }


    /**
     * URLs are reported one after another on the calling thread; results are thrown away, and one
     * exception stops the remaining URLs.
     */
    private fun reportLinks(urls: List<String>?, context: Context) {
        try {
            urls?.forEach {
                reportAndCallbackErrorLink(context, it, null)
            }
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Collects a (URL, error code) pair for every URL, successes included with code 0, in the same
     * order as the input list.
     */
    private fun reportLinksWithCallback(
        urls: List<String?>?,
        callback: IReportErrorCallback?,
        requestPrefix: String,
        clickArea: String?,
        evtType: String?,
        itemIndex: String?,
        context: Context,
        event: MonitorTrackEvent?
    ) {
        try {
            var errors: ArrayList<Pair<String, Int>>? = null
            urls?.forEachIndexed { index, url ->
                var realReportUrl = url?:""
                if (realReportUrl.isNotEmpty()) {
                    // Each of these three macros is replaced only when its value is non-empty;
                    // otherwise it is left for the macro step, which does not know it.
                    if (!clickArea.isNullOrEmpty()) {
                        realReportUrl = realReportUrl.replace("\$area\$", clickArea)
                    }
                    if (!evtType.isNullOrEmpty()) {
                        realReportUrl = realReportUrl.replace("\$eveType\$", evtType)
                    }
                    if (!itemIndex.isNullOrEmpty()) {
                        realReportUrl = realReportUrl.replace("\$index\$", itemIndex)
                    }
                }
                val errorLink = reportAndCallbackErrorLink(context, realReportUrl, event)
                CmnLogUtils.d(TAG, "$requestPrefix index:$index  \nerrorLink>>$errorLink \nurl:$url")
                // Results are kept only when a callback exists, so without one no list is built.
                callback?.let {
                    if (null == errors) {
                        errors = ArrayList()
                    }
                    errors?.add(errorLink)
                }
            }
            // A null urls list gives the callback null; an exception in the loop skips the
            // callback entirely.
            callback?.onReportErrorCallback(errors)
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "$requestPrefix", e)
        }
    }

    /**
     * Log tag shared by every message from this object.
     */
    private const val TAG = "OVERSEAS_AD:REPORT_TRACK MonitorReportUtils"
}
