/*
 * Runs requests through HttpURLConnection, which serves as both the response and the call handle.
 * The request passes through unchanged; executeCall opens and configures the connection, registers
 * it for cancellation and writes the body. convertResponse either reads the whole body and
 * disconnects, or hands the open stream and connection to the caller.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.impl.util.NetLogger
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DefaultHttpImpl2 : BaseHttpImpl2<HttpRequest, HttpURLConnection, HttpURLConnection>() {


    private var logTag = "OVERSEAS_AD:NET:DefaultHttpImpl"


    override fun getLogTag(): String {
        return logTag
    }


    override fun convertRequest(httpRequest: HttpRequest): HttpRequest {
        return httpRequest
    }


    @Throws(IOException::class)
    override fun executeCall(context: Context, httpRequest: HttpRequest, realRequest: HttpRequest): HttpURLConnection {
        val connection = URL(realRequest.url).openConnection() as HttpURLConnection
        // Registered before any network work, so cancelRequest can disconnect it during the
        // exchange.
        calls[realRequest.requestId] = connection
        connection.requestMethod = realRequest.method.value
        // Per-request timeouts win; otherwise the global values are used, converted with toInt.
        val connTimeout = realRequest.connectTimeout ?: netInitParam.connectTimeout.toInt()
        val readTimeout = realRequest.readTimeout ?: netInitParam.readTimeout.toInt()
        connection.connectTimeout = connTimeout
        connection.readTimeout = readTimeout
        realRequest.headers.forEach { (key, value) ->
            connection.setRequestProperty(key, value)
        }
        // Only POST writes a body; for other methods the request body is not sent.
        if (realRequest.method == HttpMethod.METHOD_POST) {
            connection.doOutput = true
            connection.outputStream.use { outputStream ->
                outputStream.write(realRequest.body)
            }
        }

        return connection
    }

    override fun closeCall(call: HttpURLConnection) {
        try {
            call.disconnect()
        } catch (e: Exception) {
            NetLogger.logger.e(getLogTag(), e)
        }
    }

    @Throws(IOException::class)
    override fun convertResponse(httpRequest: HttpRequest, response: HttpURLConnection): HttpResponse {

        // Reading the response code makes HttpURLConnection complete the exchange if it has not
        // done so yet.
        val errCode = response.responseCode
        var byte = ByteArray(0)
        // errorStream is null when there is no error body, so the message defaults to an empty
        // string.
        val errorMessage = response.errorStream?.use { inputStream ->
            String(inputStream.readBytes())
        } ?: ""
        // HttpURLConnection reports -1 when the server sends no length.
        val contentLength: Long = response.getContentLengthLong()
        val responseType = httpRequest.responseType
        val builder = HttpResponse.Builder()
        builder.httpRequest(httpRequest).responseType(responseType)
            .netImpl(this)
            .errCode(errCode).headers(response.headerFields)
            .headers(response.headerFields).contentLength(contentLength)
            .errorMessage(errorMessage)

        var inputStream: InputStream? = null
        when (responseType) {

            HttpResponseType.TYPE_BYTES -> {
                // Byte mode disconnects after reading, even on a non-200 status, in which case the
                // body stays empty.
                response.useConnection {
                    if (errCode == HttpURLConnection.HTTP_OK) {
                        byte = response.inputStream.use { it.readBytes() }
                    }
                }
            }

            else -> {
                // Other modes return the live stream only on 200 and keep the connection as the
                // raw response, because cancelRequest does not close stream-type calls.
                inputStream = if (errCode == HttpURLConnection.HTTP_OK) {
                    response.inputStream
                } else {
                    null
                }
                builder.rawResponse(response)

            }
        }
        // In byte mode the stream is null; in other modes the body array is empty.
        builder.responseBody(byte).responseStream(inputStream)
        return builder.build()
    }


    /**
     * Runs the block and disconnects even if the block throws.
     */
    private fun <T> HttpURLConnection.useConnection(block: HttpURLConnection.() -> T): T {
        try {
            return block()
        } finally {
            disconnect()
        }
    }


}
