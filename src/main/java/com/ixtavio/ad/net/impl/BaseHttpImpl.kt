/*
 * Runs any platform HTTP call type through one synchronous pipeline. The request is normalized
 * first: large bodies are gzipped and a default User-Agent is added. It is then converted,
 * executed and turned back into an HttpResponse by the subclass hooks. callMap holds live calls by
 * request id, filled by subclasses, and execSync clears the entry both on success and on failure.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.net.impl.util.NetLogUtil
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * @description: 网络请求执行者基类
 */
abstract class BaseHttpImpl<REQUEST, RESPONSE, CALL> : IOvAdNetImpl {
    open var tag = "OVERSEAS:NET:BaseHttpImpl"
    val initParam: NetInitParam get() = NetGlobalParamHelper.netInitParam

    /**
     * Concurrent so that a cancel from another thread can find a call that execSync is still
     * running; either cancel method removes the entry.
     */
    val callMap: ConcurrentHashMap<String, CALL> = ConcurrentHashMap()

    override fun supportHttpDns(): Boolean {
        return false
    }

    override fun cancelRequest(httpRequest: HttpRequest) {
        val requestId = httpRequest.requestId
        val call = callMap[requestId]
        // Stream responses are not aborted here, because execSync also calls this after success
        // while the caller may still be reading the open stream; only the map entry is dropped.
        if (call != null && httpRequest.responseType != HttpResponseType.TYPE_STREAM) {
            cancelRequestImpl(call)
        }
        callMap.remove(requestId)
    }

    override fun cancelRequest(requestId: String) {
        val call = callMap[requestId]
        if (call != null) {
            cancelRequestImpl(call)
        }
        callMap.remove(requestId)
    }

    abstract fun cancelRequestImpl(call: CALL)

    /**
     * Rebuilds the request through its Builder, copying method, type, body, timeouts and TLS
     * settings, and edits a copy of the headers rather than the caller's map.
     */
    private fun prepareRequest(originReq: HttpRequest): HttpRequest {
        val httpRequestBuilder = HttpRequest.Builder(originReq.url)
            .method(originReq.method)
            .responseType(originReq.responseType)
            .body(originReq.body)
            .connectTimeout(originReq.connectTimeout)
            .readTimeout(originReq.readTimeout)
            .hostnameVerifier(originReq.hostnameVerifier)
            .sslSocketFactory(originReq.sslSocketFactory)
        val headers = originReq.headers.toMutableMap()

        if (originReq.needGzipCompress) {
            // Gzip Compress is enabled and the requested Body size exceeds 1K Bytes.
            if (originReq.body.size > 1024) {
                val gzipBody = GZipTool.compressGzip(originReq.body)
                if (gzipBody.isNotEmpty()) {
                    headers["Content-Encoding"] = "gzip"
                    httpRequestBuilder.body(gzipBody).needGzipCompress(false)
                }
            }
        }
        // A caller-supplied User-Agent wins; otherwise the http.agent value from
        // NetGlobalParamHelper is used, which may be empty.
        if (!headers.containsKey("User-Agent")) {
            headers["User-Agent"] = NetGlobalParamHelper.defaultUA
        }
        return httpRequestBuilder.addHeader(headers)//add user agent
            .build()
    }


    @Throws(IOException::class)
    override fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse {
        try {
            // t0 to t5 split the total time into prepare, convert, execute, read and cleanup
            // phases for the debug log.
            val t0 = System.currentTimeMillis()
            val preRequest = prepareRequest(httpRequest)
            val t1 = System.currentTimeMillis()
            val impRequest = convertRequest(preRequest)
            val t2 = System.currentTimeMillis()
            val httpResponse = execSyncImpl(context, httpRequest, impRequest)
            val t3 = System.currentTimeMillis()
            val response = convertResponse(preRequest, httpResponse)
            val t4 = System.currentTimeMillis()
            // Drops the callMap entry once the response is built; non-stream calls are also passed
            // to cancelRequestImpl here.
            cancelRequest(httpRequest)
            val t5 = System.currentTimeMillis()
            NetLogUtil.d(
                tag, "execSync ===> url: ${httpRequest.url}" +
                        "\n support httpDns:${supportHttpDns()} " +
                        "\n total costTime:${t5 - t0} " +
                        "\n prepareReq costTime:${t1 - t0} " +
                        "\n convertRequest CostTime:${t2 - t1} " +
                        "\n execSync CostTime:${t3 - t2} " +
                        "\n convertResponse[read inputStream bytes] CostTime:${t4 - t3} " +
                        "\n cancelRequest CostTime:${t5 - t4} " +
                        "\nrequest :$httpRequest" +
                        "\nresponse :$response"
            )
            return response
        } catch (exp: Throwable) {
            // Aborts and unregisters the call on any failure; exceptions are rethrown unchanged
            // and only Errors are wrapped in a RuntimeException.
            cancelRequest(httpRequest)
            NetLogUtil.w(tag, exp)
            if (exp is Exception) {
                throw exp
            }
            throw RuntimeException(exp)
        }
    }

    abstract fun convertRequest(request: HttpRequest): REQUEST

    @Throws(IOException::class)
    abstract fun execSyncImpl(
        context: Context, httpRequest: HttpRequest, request: REQUEST
    ): RESPONSE

    @Throws(IOException::class)
    abstract fun convertResponse(request: HttpRequest, response: RESPONSE): HttpResponse
}
