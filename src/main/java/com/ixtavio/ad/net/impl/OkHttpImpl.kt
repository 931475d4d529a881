/*
 * Adapts HttpRequest and HttpResponse to OkHttp: convertRequest builds the Request, and
 * execSyncImpl runs it on the client chosen by getOkHttpClient after recording its Call under the
 * request id for cancelRequestImpl. convertResponse then builds the HttpResponse. Requests without
 * both their own connect and read timeouts share one lazily built default client.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.api.OKHttpClassCheckUtil
import com.ixtavio.ad.net.impl.util.NetLogUtil
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

open class OkHttpImpl : BaseHttpImpl<Request, Response, Call>() {
    open override var tag = "OVERSEAS:NET:OkHttpImpl"

    /**
     * Runs in the constructor, before any client is built.
     */
    init {
        OKHttpClassCheckUtil.checkClass()
    }

    /**
     * Built on first use from the initParam timeouts in milliseconds and reused afterwards.
     */
    private val defaultOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(initParam.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(initParam.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(initParam.writeTimeout, TimeUnit.MILLISECONDS)
            .build()
    }

    override fun cancelRequestImpl(call: Call) {
        try {
            call.cancel()
        } catch (e: Exception) {
            NetLogUtil.w(tag, e)
        }
    }

    override fun execSyncImpl(
        context: Context,
        httpRequest: HttpRequest,
        realRequest: Request
    ): Response {
        val call = getOkHttpClient(httpRequest).newCall(realRequest)
        // Recorded before execute blocks, so the running call can be found by request id and
        // cancelled.
        callMap[httpRequest.requestId] = call
        return call.execute()
    }

    override fun convertRequest(httpRequest: HttpRequest): Request {
        val builder = Request.Builder()
        try {
            // Only TapHttpImpl tags the request with its id; a failure here is just logged.
            if (this is TapHttpImpl) {
                builder.tag(httpRequest.requestId)
            }
        } catch (e: Throwable) {
            NetLogUtil.i(tag, e.message)
        }
        httpRequest.headers.forEach {
            builder.addHeader(it.key, it.value)
        }
        // Non-GET methods send httpRequest.body as raw bytes with no content type of its own, so
        // any Content-Type must come from the copied headers.
        return if (httpRequest.method == HttpMethod.METHOD_GET) {
            builder.url(httpRequest.url).get().build()
        } else {
            builder.url(httpRequest.url)
                .method(httpRequest.method.value, object : RequestBody() {
                    override fun contentType(): MediaType? {
                        return null
                    }

                    override fun contentLength(): Long {
                        return httpRequest.body.size.toLong()
                    }

                    override fun writeTo(sink: BufferedSink) {
                        sink.write(httpRequest.body)
                    }
                }).build()
        }
    }

    override fun convertResponse(
        httpRequest: HttpRequest,
        rawResponse: Response
    ): HttpResponse {
        val responseType = httpRequest.responseType
        val builder = HttpResponse.Builder()
        builder.headers(rawResponse.headers.toMultimap()).responseType(responseType)
            .httpRequest(httpRequest)
            .netImpl(this)
            .contentLength(rawResponse.body?.contentLength() ?: 0L)
            .errCode(rawResponse.code)

        // Stream responses stay open and keep the raw Response for the consumer to read and close;
        // other types read the whole body into memory and close it here.
        if (responseType == HttpResponseType.TYPE_STREAM) {
            builder.responseStream(rawResponse.body?.byteStream())
            builder.rawResponse(rawResponse)
        } else {
            rawResponse.use { response ->
                response.body?.use { responseBody ->
                    responseBody.byteStream().use { ins ->
                        builder.responseBody(ins.readBytes())
                    }
                }
            }
        }
        return builder.build()
    }

    open fun getOkHttpClient(httpRequest: HttpRequest): OkHttpClient {
        // A missing connect or read timeout becomes -1 and selects the shared client; e.g. connect
        // 5000 and read 8000 with no write timeout build a new client using
        // initParam.writeTimeout.
        val connectTimeout = httpRequest.connectTimeout?.toLong() ?: -1L
        val readTimeout = httpRequest.readTimeout?.toLong() ?: -1L
        val writeTimeout = httpRequest.writeTimeout?.toLong() ?: initParam.writeTimeout
        return if (connectTimeout > 0 && readTimeout > 0) {
            OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build()
        } else {
            defaultOkHttpClient
        }
    }
}
