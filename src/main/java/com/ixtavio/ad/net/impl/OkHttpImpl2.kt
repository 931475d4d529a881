/*
 * Runs requests through the OkHttp library. Construction checks through OKHttpClassCheckUtil and
 * is declared to throw ClassNotFoundException. Each request becomes an OkHttp Request. executeCall
 * picks a client through buildClient, registers the Call for cancellation and executes it
 * synchronously. convertResponse either hands back the open byte stream or reads the body fully
 * and closes the response.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.api.OKHttpClassCheckUtil
import com.ixtavio.ad.net.impl.util.NetLogger
import java.io.IOException
import java.util.concurrent.TimeUnit.MILLISECONDS
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import t3.f_2

open class OkHttpImpl2 @Throws(ClassNotFoundException::class) constructor() :
    BaseHttpImpl2<Request, Response, Call>() {

    private var logTag = "OVERSEAS:NET:OkHttpImpl"

    init {
        // Runs on construction, so a failed check aborts creating the instance.
        OKHttpClassCheckUtil.checkClass()
    }

    override fun getLogTag(): String {
        return logTag
    }


    /**
     * Built once on first use from the global connect, read and write timeouts, then reused by
     * every request that lacks its own timeouts.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .e(netInitParam.connectTimeout, MILLISECONDS)
            .Q(netInitParam.readTimeout, MILLISECONDS)
            .S(netInitParam.writeTimeout, MILLISECONDS)
            .build()
    }

    private fun getSharedClient(): OkHttpClient {
        return okHttpClient
    }


    override fun convertRequest(httpRequest: HttpRequest): Request {
        val builder = Request.Builder()
        try {
            // Only the TaggedOkHttpImpl2 subclass passes the request id to the builder; any
            // failure here is logged and the request still proceeds.
            if (this is TaggedOkHttpImpl2) {
                builder.l(httpRequest.requestId)
            }
        } catch (e: Throwable) {
            NetLogger.logger.e(getLogTag(), e.message)
        }
        httpRequest.headers.forEach { (key, value) ->
            builder.a(key, value)
        }
        // GET goes through d() without a body; every other method is sent with its own method name
        // and an HttpRequestBody.
        val realBuilder: Request.Builder = if (httpRequest.method == HttpMethod.METHOD_GET) {
            builder.n(httpRequest.url).d()
        } else {
            builder.n(httpRequest.url).method(httpRequest.method.value, HttpRequestBody(httpRequest))
        }

        return realBuilder.build()
    }


    override fun closeCall(call: Call) {
        try {
            call.cancel()
        } catch (e: Exception) {
            NetLogger.logger.e(getLogTag(), e)
        }
    }

    /**
     * A dedicated client is built only when both connect and read timeouts are positive. With
     * connect 5000 and read 10000 but no write timeout, it uses the global write timeout. With
     * connect 5000 and read unset, the shared client is used and the request's write timeout is
     * ignored.
     */
    open fun buildClient(httpRequest: HttpRequest): OkHttpClient {
        val connectTimeoutMills = httpRequest.connectTimeout?.toLong() ?: -1
        val readTimeoutMills = httpRequest.readTimeout?.toLong() ?: -1
        val writeTimeoutMills = httpRequest.writeTimeout?.toLong() ?: netInitParam.writeTimeout

        return if (connectTimeoutMills > 0 && readTimeoutMills > 0) {
            OkHttpClient.Builder()
                .e(connectTimeoutMills, MILLISECONDS)
                .Q(readTimeoutMills, MILLISECONDS)
                .S(writeTimeoutMills, MILLISECONDS).build()
        } else {
            getSharedClient()
        }
    }


    @Throws(IOException::class)
    override fun convertResponse(httpRequest: HttpRequest, response: Response): HttpResponse {
        val responseType = httpRequest.responseType
        val builder = HttpResponse.Builder()
            .headers(response.r().f()).responseType(responseType)
            .httpRequest(httpRequest)
            .netImpl(this)
        // When d() returns null, the content length is recorded as 0.
        val responseBody = response.d()
        builder.contentLength(responseBody?.contentLength() ?: 0).errCode(response.i())
        when (responseType) {
            HttpResponseType.TYPE_STREAM -> {
                // In stream mode the response stays open and is kept as the raw response for the
                // caller to close.
                builder.responseStream(response.d()?.byteStream())
                builder.rawResponse(response)
            }
            else -> {
                // Other types read the body fully and then close both the body and the response;
                // when d() is null, no body is set.
                response.use {
                    val responseBody = response.d()
                    responseBody?.use { body ->
                        val byte = body.byteStream().use { it.readBytes() }
                        builder.responseBody(byte)
                    }
                }
            }
        }
        return builder.build()
    }


    @Throws(IOException::class)
    override fun executeCall(context: Context, httpRequest: HttpRequest, realRequest: Request): Response {
        val newCall = buildClient(httpRequest).newCall(realRequest)
        // Stored under the original request id before execute blocks, so cancelRequest on another
        // thread can cancel it mid-flight.
        calls[httpRequest.requestId] = newCall
        return newCall.execute()
    }

    /**
     * Sends the prepared body, which may already be gzipped. It reports the byte count as the
     * length and no content type of its own.
     */
    private class HttpRequestBody(private val request: HttpRequest) : RequestBody() {
        override fun contentLength(): Long {
            return request.body.size.toLong()
        }

        override fun contentType(): MediaType? {
            return null
        }

        override fun writeTo(sink: f_2) {
            sink.write(request.body)
        }
    }
}
