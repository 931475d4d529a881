/*
 * Wraps request and response bodies in speed-limiting bodies when the client's n() returns true;
 * otherwise the chain proceeds untouched. Both wrappers share the detector and manager obtained
 * from client.t(). The request keeps its method and headers, and only the body is swapped.
 */
package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.speed.SpeedLimitRequestBody
import com.heytap.okhttp.extension.speed.SpeedLimitResponseBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * description: 测速(限速)拦截器
 */
internal class SpecialLimitStub(private val client: OkHttpClient) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        //是否支持限速
        if (!client.n()) return chain.proceed(chain.request())

        //请求时对body进行限速
        val oldRequest = chain.request()
        val requestBody = oldRequest.body
        // A request without a body, such as a plain GET, leaves this null so the original request
        // is sent.
        val request = if (requestBody != null) {
            oldRequest.newBuilder()
                    .method(
                            oldRequest.method,
                            SpeedLimitRequestBody(requestBody, client.t().getSpeedDetector(), client.t().getSpeedManager())
                    )
                    .build()
        } else null




        //返回时对body进行限速
        val response = chain.proceed(request ?: oldRequest)
        val responseBody = response.body
        // A response without a body is returned as is.
        return if (responseBody != null) {
            response.newBuilder()
                    .body(SpeedLimitResponseBody(responseBody, client.t().getSpeedDetector(), client.t().getSpeedManager()))
                    .build()
        } else {
            response
        }
    }

}
