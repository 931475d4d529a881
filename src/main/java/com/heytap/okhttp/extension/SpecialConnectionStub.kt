/*
 * Reports each request's outcome to the HttpDns component and then passes the response or
 * exception on unchanged. A received response is judged by its status code. Connect failures,
 * socket timeouts and route failures caused by either of those are reported as failures before the
 * exception is rethrown. A report is sent only when HeyCenter provides an IDevice that says the
 * network is connected and also provides an HttpDns component.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default
import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * mark the net status when connect success or fail.
 *
 */
class SpecialConnectionStub(val heyCenter: HeyCenter?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        try {
            val response = chain.proceed(request)
            handleResponse(request, response)
            return response
        } catch (ex: ConnectException) {
            // Marked as failed, then rethrown so callers still see the error.
            markResponse(request, ex.toString().default(), false)
            throw ex
        } catch (e: java.net.SocketTimeoutException) {
            heyCenter?.logger?.v(
                "SpecialConnectionStub",
                "will mark failed when SocketTimeoutException"
            )
            markResponse(request, e.toString().default(), false)
            throw e
        } catch (e: RouteException) {
            //连接的整个过程抛出来RouteException
            if (e.cause!= null && (e.cause is ConnectException ||e.cause is SocketTimeoutException)) {
                // Only route failures caused by a connect error or a timeout are marked; other
                // RouteExceptions are rethrown without a report.
                markResponse(request, e.toString().default(), false)
            }
            throw e
        }

    }

    private fun handleResponse(request: Request, response: Response) {
        val isSuccess = when (response.code) {
            // Only these codes count as failures; for example 503 gives false, while 500 or 404
            // give true.
            399, 501, 502, 503, 504 -> false
            else -> true
        }
        markResponse(request, "rsp code ${response.code}", isSuccess)
    }

    private fun markResponse(request: Request, errorDesc: String, success: Boolean) {
        val device = heyCenter?.getComponent(IDevice::class.java)
        // The target IP comes from the RequestAttachInfo tag, if the request carries one.
        val requestAttachInfo =
            request.tag(RequestAttachInfo::class.java)

        val httpDns = heyCenter?.getComponent(HttpDns::class.java)
        // No report is made without a device component, a network connection or an HttpDns
        // component.
        if (device != null && device.isConnectNet() && httpDns != null) {
            httpDns.markResponseResult(
                request.url.host, request.url.pathSegments, requestAttachInfo?.targetIp().default(),
                success, errorDesc
            )
        }

    }

}
