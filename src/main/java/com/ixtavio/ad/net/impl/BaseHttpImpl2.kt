/*
 * Runs one synchronous HTTP request as a fixed pipeline that subclasses plug into. execSync
 * prepares the request (optional GZIP body and default User-Agent), converts it to the backend's
 * request type, executes it, converts the raw result into an HttpResponse, and always finishes
 * with cancelRequest. Subclasses store each in-flight call in the shared calls map under the
 * request id from executeCall, so cancelRequest can close it from any thread. netInitParam is read
 * from NetGlobalParamHelper2 and must be assigned before the first request.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.net.impl.util.NetLogger
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

abstract class BaseHttpImpl2<REQUEST, RESPONSE, CALL> : NetImpl {

    private var logTag = "OVERSEAS:NET:BaseHttpImpl"


    /**
     * Concurrent map because entries are added by executeCall and removed by cancelRequest, which
     * may run on a different thread.
     */
    val calls: ConcurrentHashMap<String, CALL> = ConcurrentHashMap()

    /**
     * Reads a lateinit property, so using it before NetGlobalParamHelper2.netInitParam is set
     * throws UninitializedPropertyAccessException.
     */
    val netInitParam: NetInitParam
        get() = NetGlobalParamHelper2.netInitParam

    abstract fun getLogTag(): String

    abstract fun convertRequest(httpRequest: HttpRequest): REQUEST

    override fun supportsHttpDns(): Boolean {
        return false
    }

    @Throws(IOException::class)
    private fun prepareRequest(request: HttpRequest): HttpRequest {
        var builder = HttpRequest.Builder(url = request.url)
            .method(request.method).responseType(request.responseType).body(request.body)
            .connectTimeout(request.connectTimeout).readTimeout(request.readTimeout)
            .hostnameVerifier(request.hostnameVerifier)
            .sslSocketFactory(request.sslSocketFactory)

        val headers = request.headers.toMutableMap()
        // Only bodies over 1024 bytes are compressed: a 2000-byte body is gzipped and gets
        // Content-Encoding, while a 1024-byte body is sent unchanged.
        if (request.needGzipCompress && request.body.size > 1024) {
            val compressBody = GZipTool.compressGzip(request.body)
            // If compression yields nothing, the original body is kept and no Content-Encoding
            // header is added.
            if (compressBody.isNotEmpty()) {
                headers["Content-Encoding"] = "gzip"
                builder = builder.body(compressBody).needGzipCompress(false)
            }
        }
        // A User-Agent supplied by the caller takes precedence over the global default.
        if (!headers.containsKey("User-Agent")) {
            headers["User-Agent"] = NetGlobalParamHelper2.userAgent
        }
        builder = builder.addHeader(headers)
        val httpRequest = builder.build()
        return httpRequest
    }

    @Throws(IOException::class)
    abstract fun executeCall(context: Context, httpRequest: HttpRequest, realRequest: REQUEST): RESPONSE

    abstract fun closeCall(call: CALL)


    override fun cancelRequest(httpRequest: HttpRequest) {
        val requestId = httpRequest.requestId
        val call = calls[requestId]
        // Stream responses keep their call open because the caller is still reading the body; the
        // map entry is removed in both cases.
        if (call != null && HttpResponseType.TYPE_STREAM != httpRequest.responseType) {
            closeCall(call)
        }
        calls.remove(requestId)
    }


    @Throws(IOException::class)
    abstract fun convertResponse(httpRequest: HttpRequest, response: RESPONSE): HttpResponse

    @Throws(IOException::class)
    override fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse {
        var response: HttpResponse
        try {
            val startTime = System.currentTimeMillis()
            val prepareRequest = prepareRequest(httpRequest)
            val endPrepareRequestTime = System.currentTimeMillis()
            val realRequest = convertRequest(prepareRequest)
            val endConvertRequestTime = System.currentTimeMillis()
            // executeCall receives the caller's original request, so the call is registered under
            // the same id that cancelRequest looks up.
            val rawResponse = executeCall(context, httpRequest, realRequest)
            val endExecSyncTime = System.currentTimeMillis()
            // The prepared request, not the original, is attached to the response.
            response = convertResponse(prepareRequest, rawResponse)
            val endConvertResponseTime = System.currentTimeMillis()
            val endCancelRequestTime = System.currentTimeMillis()
            NetLogger.logger.i(
                getLogTag(), "execSync ===> url: ${httpRequest.url}\n" + " support httpDns:${supportsHttpDns()} \n" + " total costTime:${endCancelRequestTime - startTime} \n" + " prepareReq costTime:${endPrepareRequestTime - startTime} \n" + " convertRequest CostTime:${endConvertRequestTime - endPrepareRequestTime} \n" + " execSync CostTime:${endExecSyncTime - endConvertRequestTime} \n" + " convertResponse[read inputStream bytes] CostTime:${endConvertResponseTime - endExecSyncTime} \n" + " cancelRequest CostTime:${endCancelRequestTime - endConvertResponseTime} \n" + "request :${httpRequest}\n" + "response :${response}"
            )

        } catch (e: Throwable) {
            NetLogger.logger.e(getLogTag(), e)
            // Exceptions are rethrown unchanged; other Throwables such as Errors are wrapped in
            // RuntimeException.
            if (e is Exception) {
                throw e
            } else {
                throw RuntimeException(e)
            }
        } finally {
            try {
                // Runs on success and on failure, so every non-stream call is closed; failures
                // here are only logged, so they never hide the result or the original exception.
                cancelRequest(httpRequest)
            } catch (e: Exception) {
                NetLogger.logger.e(getLogTag(), e)
            }
        }
        return response
    }


}
