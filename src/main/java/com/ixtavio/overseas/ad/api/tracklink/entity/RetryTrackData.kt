/*
 * Holds one ad's failed tracking report while it waits to be resent: its expiry window, retry
 * count, ad identifiers and the tracking links with their error codes. Callers fill linkBean with
 * RetryTrackLinkData entries. getEventUrlList then pulls out only the URLs for resending, and
 * simpleLogInfo renders a shortened summary for logs. Both methods read only the shared link list.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity

import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

data class RetryTrackData(
    /*
     *上报时间失效时间，超出这个时间不继续上报
     */
    val validMinutes: Int,
    /*true：需要补报，false:只需要在列表中存在即可*/
    val needRetry: Boolean,
    /**
     * 是否打开监控上报
     */
    var metricSwitch: Boolean,
    /**
     * 上报失败时间
     */
    val reportFailTime: Long,
    /**
     * 补报失败次数
     */
    var retryCount: Int,
    /**
     *  广告中的traceId
     */
    val traceId: String?,
    /**
     * 请求时的requestId
     */
    val reqId: String?,
    /*广告id*/
    val id: String?,
    /**
     * 广告位id
     */
    val posId: String?,
    /**
     * 广告类型
     */
    val typeCode: String?,
    /**
     * 链路id
     */
    val chainId: String?,
    /**
     * 上报ADX中的source
     */
    val admSource: Int,
    val adSource: String?,
    /**
     * 媒体透传参数
     */
    val mediaTransparency: String?,
    /*跳转方式*/
    val linkType: Int,
    val stgId: String?,
    val placementId: String?,
) {

    /*上报链接列表*/
    val linkBean: ArrayList<RetryTrackLinkData> = ArrayList()

    /**
     * 直接判别使用的对象
     */
    var monitorEvent: MonitorTrackEvent? = null

    /**
     * 上报会用到的3个数据
     */
    var clickArea: String = ""
    var evtType: String = ""
    var itemIndex: String = ""

    /**
     * Returns null rather than an empty list when linkBean has no links, so callers can tell
     * "nothing to resend" apart from a list of URLs.
     */
    fun getEventUrlList(): List<String>? {

        if (linkBean.isEmpty()) {
            return null
        }
        val urlList = ArrayList<String>()
        try {
            for (value in linkBean) {
                urlList.add(value.trkLink)
            }
        } catch (e: Exception) {
            // A failure while copying is only logged, and any URLs gathered before it are still
            // returned.
            AdLogUtils.w("AdData", "getEventUrlList ====>", e)
        }
        return urlList
    }

    /**
     * 简单的提供页面日志信息
     */
    fun simpleLogInfo(): String {
        val eventInfo = StringBuffer()
        linkBean.forEachIndexed { index, value ->
            val url = value.trkLink
            // Each URL is cut to its first 50 characters to keep log lines short, and entries are
            // appended with no separator between them.
            eventInfo.append("index:$index, errCode:${value.errCode} trkLink:${url.take(50)}")
        }

        return "RetryTrackData(validMinutes=$validMinutes, needRetry=$needRetry, metricSwitch=$metricSwitch, " +
            "reportFailTime=$reportFailTime, retryCount=$retryCount, traceId=$traceId, posId=$posId, " +
            "reqId=$reqId, id=$id, , typeCode=$typeCode, " +
            "linkType=$linkType, linkBean=$eventInfo" +
            ")"
    }
}
