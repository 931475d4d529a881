/*
 * Reports each response's outcome to the HttpDns component of the given HeyCenter, keyed by host,
 * port and the IP that served it. markResponse turns the status code into a success flag, then
 * forwards it only when the IDevice component reports a connected network and an HttpDns component
 * is registered.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri

import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default
import com.heytap.httpdns.webkit.extension.internal.HttpUrlParse
import com.heytap.nearx.taphttp.core.HeyCenter

class ResponseHandlerImpl(
    private val heyCenter: HeyCenter
) : ResponseHandlerNearX {

    private val logger by lazy {
        heyCenter.logger
    }

    override fun markResponse(url: String, ip: String, rspCode: Int, rspHeader: Map<String, String>) {
        logger.i(TAG, "url: $url, ip: $ip, rspCode: $rspCode")
        val device = heyCenter.getComponent(IDevice::class.java)
        val httpDns = heyCenter.getComponent(HttpDns::class.java)
        var rsp = true
        // 399 and the 501-504 server errors are reported as a failed response
        when (rspCode) {
            399, 501, 502, 503, 504 -> {
                rsp = false
            }
        }
        val urlInfo = HttpUrlParse().parse(url)
        // Null when HttpUrlParse fails to parse the url, and -1 from Uri when the url has no
        // explicit port; either value is passed on as is.
        val port = urlInfo?.port
        if (device?.isConnectNet() == true && httpDns != null) {
            val parse = Uri.parse(url)
            httpDns.markResponseResult(
                parse.host.default(),
                port,
                ip,
                rsp,
                "rsp code $rspCode"
            )
        }
    }

    companion object {
        private const val TAG = "ResponseHandlerNearX"
    }
}
