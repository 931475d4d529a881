/*
 * Wraps each OkHttp call in an app trace segment when the request's trace level is not NONE and
 * the sampling step returns a segment. The segment is named from the URL, method and Host header,
 * and its id and level can be sent as request headers. After the chain returns, it is filled with
 * attachments from TraceAttachment, the target IP, the end time and the status, or with error
 * details if the chain throws. The segment goes to the IAppTrace from a finally block, so both
 * success and failure are reported.
 */
package com.heytap.okhttp.trace

import com.heytap.common.Logger
import com.heytap.common.bean.RequestAttachInfo
import com.heytap.common.util.timeMillis
import com.heytap.okhttp.extension.util.RequestExtFunc.getTraceLevel
import com.heytap.okhttp.extension.util.RequestExtFunc.isEnableCustomizeHeader
import com.heytap.trace.IAppTrace
import com.heytap.trace.TraceLevel
import com.heytap.trace.TraceUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 *@Description：HTTP应用链路自定义埋点，可配合自定义采样率实现
 *
 * HTTP appTrace custom point，can be realized with custom sampling rate
 *
 * 需要外部配合trace库实现自定义上报
 * 请参考接口类文件 [IAppTrace]
 */
class AppTraceInterceptor(
	val logger: Logger?,
	val appTrace: IAppTrace? = null
) : Interceptor {

	companion object {
		const val TAG = "AppTrace"
		const val HEADER_HOST = "Host"
	}

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val originRequest = chain.request()
		val newRequest = originRequest.newBuilder()
		if (originRequest.getTraceLevel() == TraceLevel.NONE) {
			return chain.proceed(newRequest.build())
		}
		val methodName =
			TraceUtils.getMethodName(originRequest.url.toString(), originRequest.method, originRequest.header(HEADER_HOST))
		// A null result takes the else branch, which proceeds without any tracing or upload; the
		// ratio is null when no appTrace was given.
		val traceContext = TraceUtils.buildTraceSegment(methodName, appTrace?.getSamplingRatio())

		if (traceContext != null) {
			// 用traceId标记当前请求
			// Tag the call's request with the trace id
			val call = chain.call()
			call.request().tag(traceContext.traceId)
			logger?.d(TAG, "appTrace  traceId =  ${traceContext.traceId}")
			var response: Response
			try {
				if (originRequest.isEnableCustomizeHeader()) {
					newRequest.addHeader("traceId", traceContext.traceId ?: "")
					newRequest.addHeader("level", traceContext.level ?: "")
				}

				response = chain.proceed(newRequest.build())
				// This is reached only on success, so a failed call's segment carries no
				// attachments and no server IP.
				TraceAttachment.contextAttachment(traceContext, call)
				val traceReq = originRequest.tag(RequestAttachInfo::class.java)
				traceContext.serverIp = traceReq?.targetIp() ?: ""
				traceContext.endTime = timeMillis()
				traceContext.status = response.code.toString()
			} catch (e: IOException) {
				traceContext.endTime = timeMillis()
				traceContext.status = "error"
				traceContext.errorMsg = e.toString()
				throw e
			} catch (e: RuntimeException) {
				traceContext.endTime = timeMillis()
				traceContext.status = "error"
				traceContext.errorMsg = e.toString()
				throw e
			} finally {
				logger?.d(TAG, "upload com.heytap.trace-> $traceContext")
				// Any Throwable from the upload is logged and swallowed, so tracing never replaces
				// the response or the rethrown exception.
				try {
					appTrace?.uploadTrace(traceContext)
				} catch (e: Throwable) {
					logger?.d(TAG, "upload error ", e)
				}
			}
			return response
		} else {
			// 采样率不执行upload
			// Sampling rate does not perform the upload operation
			return chain.proceed(newRequest.build())
		}
	}

}
