/*
 * Sends a DNS-server request through a chain of fallback endpoints and returns the first parsed
 * result that the request's own check accepts. call first tries hosts picked at random by weight
 * from the host container. It then tries the last host as a domain, and finally each retry IP
 * using the domain's scheme and Host header. Each attempt goes through requestAction, which builds
 * the URL and headers, sends through sendRequest, stores the returned TAP-GSLB-KEY and wraps the
 * outcome in a ServerHostResponse. The device resource is shared state: its key is read into
 * headers and saved again after each sent request.
 */
package com.heytap.httpdns.serverHost

import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.net.UrlBuilder
import com.heytap.common.util.MathUtils
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.IAppTrace
import java.io.IOException

class DnsServerClient(
    val env: EnvironmentVariant,
    val logger: Logger?,
    val appTrace: IAppTrace?,
    private val hostContainer: DnsServerHostGet,
    private val deviceResource: DeviceResource
) {

    private fun <RESULT> requestAction(
        host: String,
        hostInHeader: String?,
        request: DnsServerRequest<RESULT>
    ): ServerHostResponse {
        val urlString = request.path
        val actionUrl = host + urlString
        val urlBuilder = UrlBuilder.newBuilder(actionUrl)
        for (entry in request.param) {
            urlBuilder.addParam(entry.key, entry.value)
        }
        val url = urlBuilder.build()

        val requestBuilder = IRequest.Builder()
            .url(url)
        // For IP hosts, hostInHeader carries the domain so the server sees the expected Host;
        // domain attempts pass null and add no Host header.
        if (hostInHeader != null) {
            requestBuilder.addHeader("Host", hostInHeader)
        }
        requestBuilder.addHeader("Connection", "Close")
        requestBuilder.addHeader(
            ServerConstants.SecuritySign.SECURITY_HEADER_KEY,
            ServerConstants.SecuritySign.SECURITY_HEADER_VALUE
        )

        // 记录http请求准备添加的Header
        val iApkInfo = HeyCenter.getService(IApkInfo::class.java)
        // The !! throws before the try block when IApkInfo is missing, so that case is not turned
        // into a failed response.
        requestBuilder.addHeader("Package-Name", iApkInfo!!.packageName())

        // Exactly one of the two TAP headers is sent: a version for this host, or the stored key.
        if (request.addTapGlsbHeader) {
            requestBuilder.addHeader("TAP-GSLB", deviceResource.tapGlsbVersion(host))
        } else {
            requestBuilder.addHeader("TAP-GSLB-KEY", deviceResource.tapGslbKey())
        }

        for (entry in request.header) {
            requestBuilder.addHeader(entry.key, entry.value)
        }
        requestBuilder.setTimeOut(TIMT_OUT_MILL, TIMT_OUT_MILL, TIMT_OUT_MILL)

        logger?.d(
            TAG,
            "request dns server: ${urlBuilder.build()} ,header:${requestBuilder.getHeader()}, hostInHeader:$hostInHeader, fast:true"
        )

        try {
            val httpResponse = sendRequest(requestBuilder.build())
            // The key is saved even when absent; a null response or a missing header passes null
            // to saveTapGslbKey.
            val tapGslbKey = httpResponse?.getHeader()?.get("TAP-GSLB-KEY")
            deviceResource.saveTapGslbKey(tapGslbKey)
            return ServerHostResponse.checkResponseValid(TAG, url, httpResponse, request.checkSign, env, logger)
        } catch (exception: Exception) {
            logger?.d(TAG, "dns server failed $exception")
            return ServerHostResponse(
                networkResponse = null,
                checkResult = false,
                data = null,
                errorMsg = exception.toString()
            )
        }
    }

    /**
     * Returns the first result that checkAction accepts, otherwise the last parsed result or null.
     * With a null checkAction, no attempt is ever accepted.
     */
    fun <RESULT> call(request: DnsServerRequest<RESULT>): RESULT? {
        var response: ServerHostResponse

        var requestResult: RESULT? = null

        // 将 hostList 强转成 MutableList
        val copyHostList = hostContainer.hostListInner.toMutableList()
        if (copyHostList.isNotEmpty()) {
            while (copyHostList.size > 0) {
                // 取出下一个权重对象
                val serverHostInfo = MathUtils.randomByWeight(copyHostList)!! as ServerHostInfo
                // 移除已选中的主机，避免重复尝试
                copyHostList.remove(serverHostInfo)

                val ipPort = hostContainer.createRealHost(serverHostInfo)
                // A host for which createRealHost yields null is skipped without a request.
                if (ipPort != null) {
                    response = requestAction(ipPort.c(), ipPort.d(), request)

                    requestResult = request.parseAction?.invoke(response)
                    if (request.checkAction?.invoke(requestResult) == true) {
                        return requestResult
                    }
                }
            }
        }

        // 当没有可用ip，且host>0，直接使用域名访问
        val host = hostContainer.lastHostInner
        if (host.length > 0) {
            logger?.d(TAG, "get $host ip info is null and retry use domain ")

            response = requestAction(host, null, request)

            requestResult = request.parseAction?.invoke(response)
            if (request.checkAction?.invoke(requestResult) == true) {
                return requestResult
            }
        } else {
            // Clears any result left from the host loop.
            requestResult = null
        }

        // 依次使用重试ip列表进行访问
        val dispatchIps = hostContainer.retryIpListInner
        if (dispatchIps.isNotEmpty()) {

            for (ip in dispatchIps) {
                if (ip != null && ip.length > 0) {
                    val artUrl = HeyCenter.getService(IUrlParse::class.java)?.parse(host)
                    if (artUrl != null) {
                        response =
                            requestAction(artUrl.scheme + "://" + ip, artUrl.host, request)

                        requestResult = request.parseAction?.invoke(response)
                        if (request.checkAction?.invoke(requestResult) == true) {
                            return requestResult
                        }
                    }
                }
            }
            // Reached when no retry IP passed the check; the value returned may be one that
            // checkAction rejected.
            return requestResult
        } else {
            return requestResult
        }
    }

    @Throws(IOException::class)
    fun sendRequest(request: IRequest): IResponse? {
        // The cast throws if the handler service is missing.
        val iRequestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        // The lambda ignores its argument and always sends the outer request.
        val nearRequestCaller = { _: IRequest ->
            iRequestHandler.doRequest(request)
        }

        if (appTrace != null) {
            // When the interceptor returns null, the request is sent directly instead.
            return appTrace.interceptor(request, "GET", nearRequestCaller)
                ?: iRequestHandler.doRequest(request)
        }
        return iRequestHandler.doRequest(request)
    }

    companion object {
        const val TAG = "DnsServerHost.Client"

        /**
         * Used for all three setTimeOut values.
         */
        const val TIMT_OUT_MILL = 2000
    }
}
