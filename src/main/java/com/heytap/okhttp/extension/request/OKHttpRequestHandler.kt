/*
 * Runs an IRequest synchronously through one shared OkHttpClient and wraps the result as an
 * IResponse. doRequest adds request.params to the URL with UrlBuilder, copies the headers,
 * executes the call, reads the whole body into memory, and stores the target IP from
 * RequestExtFunc in the request's config map, which then becomes the response attrs. Errors thrown
 * by execute reach the caller.
 */
package com.heytap.okhttp.extension.request

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.net.UrlBuilder
import com.heytap.common.util.default_
import com.heytap.httpdns.dns.DnsTimeConfig
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.okhttp.extension.util.RequestExtFunc
import com.heytap.okhttp.extension.util.toHeaders
import com.heytap.okhttp.extension.util.toMap
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class OKHttpRequestHandler(private var dnsTimeConfig: DnsTimeConfig?) : IRequestHandler {

    override fun doRequest(request: IRequest): IResponse {
        val builder = Request.Builder()
        val host = request.header["Host"]
        // url stays null when the Host header is absent or empty, so null is what gets passed on
        // below.
        val url: HttpUrl? = if (host.isNullOrEmpty())
            null else HttpUrl.l.f(request.url)

        val okHttpRequest = builder.n(
            UrlBuilder(request.url).addParam(request.params).build()
        ).headers(
            request.header.toHeaders()
        )
            .c(host)
            .h(url?.i())
            .build()

        val response = client.newCall(okHttpRequest).execute()
        val headers = response.r().toMap()

        val body = response.body?.bytes()
        val bodyLen = response.body?.contentLength()
        val ip = RequestExtFunc.getTargetIp(okHttpRequest)

        // This writes to the request's own config map, so the caller sees the IP there as well as
        // in attrs.
        request.getConfigs()[RSP_TARGET_IP] = default_(ip)

        return IResponse(
            response.code, "", headers,
            body = { body },
            bodyLen = { bodyLen },
            attrs = request.getConfigs()
        )
    }


    companion object {
        const val RSP_TARGET_IP = "targetIp"
    }

    /**
     * The client is built once, on the first doRequest. Each timeout is in milliseconds and falls
     * back to 3000 when dnsTimeConfig or its value is null.
     */
    private val client : OkHttpClient by lazy {
        OkHttpClient.Builder()
            .e(
                dnsTimeConfig?.getConnectTimeout() ?: 3000,
                TimeUnit.MILLISECONDS
            )
            .Q(
                dnsTimeConfig?.getReadTimeout() ?: 3000,
                TimeUnit.MILLISECONDS
            )
            .S(
                dnsTimeConfig?.getWriteTimeout() ?: 3000,
                TimeUnit.MILLISECONDS
            )
            .build()
    }
}
