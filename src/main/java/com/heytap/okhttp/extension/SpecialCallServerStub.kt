/*
 * Rewrites outgoing headers and post-processes response headers for requests that allow custom
 * headers. For such requests, each HeyCenter request-header interceptor in turn adds, replaces or
 * removes headers on the request built so far. The call then proceeds, and each response-header
 * interceptor is offered a lookup into the response headers. Finally the response goes through
 * HeaderUtils.handleResponseHeaders together with the TAP-APP-CONF-VER value captured while
 * building the request, which travels through the instance field tapCloudHeader.
 */
package com.heytap.okhttp.extension

import com.heytap.common.Logger
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.util.HeaderUtils
import com.heytap.okhttp.extension.util.RequestExtFunc.isEnableCustomizeHeader
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Writes the request to the server and reads the response, passing the headers through the
 * request and response header chains of [HeyCenter].
 */

internal class SpecialCallServerStub(
    val heyCenter: HeyCenter?,
) : Interceptor {
    companion object {
        const val TAG = "SpecialCallServerStub"
    }

    /**
     * Holds the last non-empty TAP-APP-CONF-VER value; it stays empty until one is produced and is
     * not reset between calls on the same instance.
     */
    private var tapCloudHeader = ""
    private val logger: Logger? by lazy {
        heyCenter?.logger
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val requestImpl = if (request.isEnableCustomizeHeader()) {
            // Each interceptor builds on the accumulated request but is given the original URL; a
            // null heyCenter or interceptor list falls back to the unchanged request.
            heyCenter?.reqHeaderInterceptors?.fold(request) { acc, v ->
                acc.newBuilder().apply {
                    v.addRequestHeader(request.url.toString()).forEach { (k, v1) ->
                        if (v1.isEmpty()) {
                            // An empty value means remove the header rather than set it.
                            removeHeader(k)
                        } else {
                            if (k == "TAP-APP-CONF-VER") {
                                tapCloudHeader = v1
                                // Existing values are read from the original request, not the
                                // accumulated one, so values set by earlier interceptors are not
                                // merged here.
                                val oldHeader = request.headers(k).toList()
                                header(k, HeaderUtils.handleRequestHeader(v1, oldHeader))
                            } else {
                                header(k, v1)
                            }
                        }

                    }
                }.build()
            } ?: request
        } else {
            request
        }
        logger?.i(TAG, "request online : url:${requestImpl.url},\n ")
        logger?.i(TAG, "request online:host" + requestImpl.url.host + " \n " + "headers ${requestImpl.headers}")
        return try {
            val response = chain.proceed(requestImpl).also {
                // Every response-header interceptor gets the original request URL and a lambda
                // that reads a named header from this response.
                heyCenter?.rspHeaderInterceptors?.forEach { interceptor ->
                    interceptor.handleRspHeader(request.url.toString()) { headerName ->
                        it.header(headerName)
                    }
                }
            }
            val headersResult = HeaderUtils.handleResponseHeaders(response, tapCloudHeader)
            logger?.i(TAG, "response online : code:${headersResult.code} ,url:${request.url}")
            logger?.i(TAG, "response online: host:" + request.url.host + ",headers:" + headersResult.headers)
            headersResult
        } catch (e: Throwable) {
            // Failures are logged and rethrown unchanged.
            logger?.d(TAG, "call server failed", e)
            throw e
        }
    }
}
