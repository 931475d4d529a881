/*
 * Implements the base pipeline on plain HttpURLConnection, using the connection both as the
 * cancellable call and as the raw response. execSyncImpl opens and configures the connection and
 * writes any POST body. convertResponse then reads the status, which completes the exchange, and
 * builds the HttpResponse. Byte responses are read fully and disconnected, while other types keep
 * the connection open for the caller.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.impl.util.NetLogUtil
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * @description: 默认网络下载执行者
 */
internal class DefaultHttpImpl :
    BaseHttpImpl<HttpRequest, HttpURLConnection, HttpURLConnection>() {
    override var tag = "OVERSEAS:NET:DefaultHttpImpl"

    override fun convertRequest(httpRequest: HttpRequest): HttpRequest {
        return httpRequest
    }

    override fun cancelRequestImpl(call: HttpURLConnection) {
        try {
            call.disconnect()
        } catch (exp: Exception) {
            NetLogUtil.w(tag, exp)
        }
    }

    @Throws(IOException::class)
    override fun convertResponse(
        httpRequest: HttpRequest, connection: HttpURLConnection
    ): HttpResponse {
        // WARN: 下面是操作流，预期构造 HttpResponse 后，流已经关闭，可以断开连接
        val code = connection.responseCode
        // The error stream is null on success, which gives an empty message; on error statuses its
        // full text is kept.
        val errorMsg =
            connection.errorStream?.use { String(it.readBytes()) }.orEmpty()
        val httpResponseType = httpRequest.responseType
        val httpResponseBuilder = HttpResponse.Builder()
            .httpRequest(httpRequest)
            .responseType(httpResponseType)
            .netImpl(this)
            .errCode(code)
            .headers(connection.headerFields)
            .headers(connection.headerFields)
            .contentLength(connection.contentLengthLong)
            .errorMessage(errorMsg)
        var bytes: ByteArray = byteArrayOf()
        var inputStream: InputStream? = null
        if (httpResponseType == HttpResponseType.TYPE_BYTES) {
            // For TYPE_BYTES a 404 or even a 204 leaves the body as an empty array, and the
            // connection is disconnected in every case.
            connection.use {
                // WARN: 只有 code == 200 才构造 InputStream
                if (code == HttpURLConnection.HTTP_OK) {
                    bytes = connection.inputStream.use { it.readBytes() }
                }
            }
        } else {
            // Stream responses stay connected, so closing the stream and, through rawResponse, the
            // connection is left to the receiver of the response.
            if (code == HttpURLConnection.HTTP_OK) {
                // WARN: 只有 code == 200 才构造 InputStream
                inputStream = connection.inputStream
            }
            httpResponseBuilder.rawResponse(connection)
        }
        return httpResponseBuilder
            .responseBody(bytes)
            .responseStream(inputStream)
            .build()
    }

    @Throws(IOException::class)
    override fun execSyncImpl(
        context: Context, httpRequest: HttpRequest, realReq: HttpRequest
    ): HttpURLConnection {
        // Registered in callMap before timeouts, headers or body are set, so a cancel that arrives
        // while the body is written or the server is awaited can disconnect it.
        val resConnection: HttpURLConnection =
            URL(realReq.url).openConnection() as HttpURLConnection

        callMap[realReq.requestId] = resConnection
        resConnection.requestMethod = realReq.method.value
        // A null per-request timeout falls back to the global value from NetGlobalParamHelper,
        // narrowed to Int milliseconds.
        val realConnectTimeout = realReq.connectTimeout ?: initParam.connectTimeout.toInt()
        val realReadTimeout = realReq.readTimeout ?: initParam.readTimeout.toInt()
        resConnection.connectTimeout = realConnectTimeout
        resConnection.readTimeout = realReadTimeout
        realReq.headers.forEach { (key, property) ->
            resConnection.setRequestProperty(key, property)
        }
        // Only POST sends a body; for any other method the body is ignored.
        if (realReq.method == HttpMethod.METHOD_POST) {
            resConnection.doOutput = true
            resConnection.outputStream.use { it.write(realReq.body) }
        }
        return resConnection
    }

    /**
     * Disconnects after the block even when it throws, giving Closeable.use behaviour to a
     * connection type that is not Closeable.
     */
    private fun <T> HttpURLConnection.use(block: (HttpURLConnection) -> T): T {
        try {
            return block(this)
        } finally {
            disconnect()
        }
    }
}
