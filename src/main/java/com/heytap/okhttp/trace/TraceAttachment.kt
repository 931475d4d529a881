/*
 * Adds detail to a finished call's trace segment according to the request's trace level. At
 * DEFAULT the segment comes back untouched. Other levels first get DNS, network-start and TLS
 * timing attachments from the call's time stats. HOST, URI and FULL then set methodName to scheme
 * plus host, the URL without its query, or the full URL. When the URL host is a dotted IPv4
 * address and a non-empty Host header is present, the header value replaces the IP in those names.
 */
package com.heytap.okhttp.trace

import com.heytap.okhttp.extension.util.CallExtFunc.getTimeStat
import com.heytap.okhttp.extension.util.RequestExtFunc.getTraceLevel
import com.heytap.trace.TraceLevel
import com.heytap.trace.TraceSegment
import java.util.Locale
import okhttp3.Call
import okhttp3.HttpUrl

/**
 * @Description：链路补充附加信息工具类
 * 按不同等级组装不同的methodName(接口名称)内容
 * 其中Domain部分的内容都是从请求的Header- Host进行获取，并进行匹配替换
 */
object TraceAttachment {

    val HEADER_DOMAIN = "Host"
    val IP_MATH_REGEX = "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$"

	fun contextAttachment(traceSegment: TraceSegment, call: Call): TraceSegment {
		val timeStat = call.getTimeStat()
		val traceLevel = call.request().getTraceLevel()
		if (traceLevel == TraceLevel.DEFAULT) return traceSegment
		// appTrace 有埋点需求的，可以在这里添加附加事件项
		traceSegment.addAttachment("dnsEndTime", timeStat?.dnsEndTime.toString())
		traceSegment.addAttachment("dnsStartTime", timeStat?.dnsStartTime.toString())
		// Uses the socket start time, or the request-headers start when that is 0, or 0 with no
		// stats. For example, socketStartTime 0 and requestHeadersStartTime 1500 give 1500.
		val networkRequestStartTime =
			if (timeStat == null) 0L else if (timeStat.socketStartTime == 0L) timeStat.requestHeadersStartTime else timeStat.socketStartTime
		traceSegment.addAttachment("networkRequestStartTime", networkRequestStartTime.toString())
		traceSegment.addAttachment("sslStartTime", timeStat?.tlsStartTime.toString())
		traceSegment.addAttachment("sslEndTime", timeStat?.tlsEndTime.toString())
		val headerHost = call.request().headers[HEADER_DOMAIN]
		val request = call.request()
		val url = request.url
		val matchIp = Regex(IP_MATH_REGEX).matches(url.host)
		// True only when the URL targets a raw IP and a Host header names the domain.
		val isClearText = matchIp && !headerHost.isNullOrEmpty()
		// methodName 按等级放置不同的name
		when (traceLevel) {
			TraceLevel.HOST -> {
				val displayHost = if (isClearText && headerHost != null) headerHost else url.host
				traceSegment.methodName = getHostWithScheme(url).replaceFirst(url.host, displayHost)
				val fullPath = fullPath(url)
				var replacePath = fullPath
				if (isClearText && headerHost != null) {
					replacePath = Regex(url.host).replace(fullPath, headerHost)
				}
				traceSegment.addAttachment("uri", "${displayHost}$replacePath")
			}
			TraceLevel.URI -> traceSegment.methodName = if (isClearText && headerHost != null) {
				Regex(url.host).replace(getBaseUrl(url.toString()), headerHost)
			} else {
				getBaseUrl(url.toString())
			}

			TraceLevel.FULL -> traceSegment.methodName = if (isClearText && headerHost != null) {
				Regex(url.host).replace(url.toString(), headerHost)
			} else {
				url.toString()
			}
			else -> {

            }
        }
        return traceSegment
    }

	fun fullPath(url: HttpUrl): String {
		val index = url.toString().indexOf('/', url.scheme.length + 3)
		if (index > 0) {
			return url.toString().substring(index)
		}
		return ""
	}

	fun getBaseUrl(url: String): String {
		val index = url.indexOf("?")
		return if (index >= 0) {
			url.substring(0, index)
        } else {
            url
        }
    }

	fun getHostWithScheme(url: HttpUrl): String {
		return String.format(
			Locale.US,
			"%s://%s%s",
			url.scheme,
			url.host,
			if ((url.port != -1 && url.port != HttpUrl.defaultPort(url.scheme))) ":" + url.port else ""
		)
	}
}
