/*
 * Sends a TrackRequest over one OkHttpClient that the companion object builds and all instances
 * share, then turns the OkHttp response into a TrackResponse. A call runs in this order: buildUrl,
 * then addHeader fills the instance's request builder, then the builder gets the URL and method,
 * and the call executes synchronously. When any exception is thrown on this path, a TrackResponse
 * with code 400 is returned and nothing is rethrown.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.net.SSLSessionCache
import com.heytap.taphttp.env.SnakeHost
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.common.content.safeLogWithUrl
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudCtrlUpdateInterceptor
import com.oplus.nearx.track.internal.upload.net.OkHttpDns
import com.oplus.nearx.track.internal.upload.net.SSLHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * @Description okHttp
 *
 */
internal class OkHttpClientNetworkControl(appId: Long, trackRequest: TrackRequest) :
    BaseNetworkControl(appId, trackRequest) {
    companion object {
        private var isSupportOkHttpDns: Boolean = true

        /**
         * Reading SnakeHost.HOST_RLS checks whether that class can be loaded at runtime. Any
         * Throwable gives false, and then the custom DNS below is not installed.
         */
        private var isHttpDnsEnvImpl: Boolean = try {
            SnakeHost.HOST_RLS
            true
        } catch (e: Throwable) {
            false
        }


        /**
         * Returns null if getting the context or creating the cache directory throws; the null is
         * then passed to createSslSocketFactory.
         */
        private fun createSSLSessionCache(): SSLSessionCache? {
            return runCatching {
                SSLSessionCache(GlobalConfigHelper.context.getDir("track_sslcache", 0))
            }.getOrNull()
        }

        /**
         * The client is built once, when the companion object is initialised, so its SSL, DNS,
         * timeout (10 s each) and interceptor settings apply to every request.
         */
        private val okhttpClient =
            OkHttpClient.Builder().also {
                val trustManager = SSLHelper.systemDefaultTrustManager()
                val factory: SSLSocketFactory? =
                    trustManager?.let {
                        SSLHelper.createSslSocketFactory(
                            it,
                            createSSLSessionCache()
                        )
                    }

                // Passing null to init makes the context use the platform's default key managers,
                // trust managers and random source.
                val sslContext: SSLContext? = SSLContext.getInstance("TLS")?.apply {
                    init(null, null, null)
                }

                // A custom socket factory is set only when a trust manager was found. The factory
                // from SSLHelper is used first, with the default context's factory as the
                // fallback. Otherwise OkHttp keeps its own default SSL setup.
                trustManager?.let { trustAllCert ->
                    (factory ?: sslContext?.socketFactory)?.let { socketFactory ->
                        it.sslSocketFactory(
                            socketFactory,
                            trustAllCert
                        )
                    }
                }

                // OkHttpDns is used only when both flags are true.
                if (isSupportOkHttpDns && isHttpDnsEnvImpl) {
                    it.dns(OkHttpDns())
                }

            }.connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(CloudCtrlUpdateInterceptor())
                .build()
    }


    override fun sendRequest(): TrackResponse {
        return try {
            val requestUrl = buildUrl()

            safeLogWithUrl {
                logger.d(
                    "RequestNet_OKHttp",
                    "requestUrl=[${requestUrl}]"
                )
            }
            addHeader()
            // A POST whose body is null never calls post(), so the builder keeps its default GET
            // method.
            val request = if (trackRequest.requestMethod == "POST") {
                val builder = requestBuilder.url(requestUrl)
                trackRequest.body?.let {
                    // No media type is given, so a Content-Type can only come from
                    // trackRequest.header.
                    builder.post(RequestBody.create(null, it))
                }
                builder.build()
            } else {
                requestBuilder.url(requestUrl).get().build()
            }
            val response = okhttpClient.newCall(request).execute()
            val body = response.body()?.bytes()
            // OkHttp reports -1 here when the length is unknown, and 0 is used only when there is
            // no body object at all.
            val contentLength = response.body()?.contentLength()
            // Headers with no values are dropped, and repeated values are joined with ", ", so a
            // header with values [a, b] becomes "a, b".
            val header =
                response.headers().toMultimap().filter { !it.value.isNullOrEmpty() }.map {
                    Pair(it.key, it.value.joinToString())
                }.toMap()
            return TrackResponse(
                response.code(),
                response.message(),
                header,
                body ?: ByteArray(0),
                contentLength ?: 0,
                trackRequest.configs
            )
        } catch (e: Exception) {
            safeLogWithUrl {
                logger.e(
                    "OkHttpClientNetwork",
                    "Request error $e, url = ${trackRequest.url}"
                )
            }
            // Every exception is turned into code 400 with the exception's message, so isSuccess
            // is false for the caller.
            TrackResponse(400, e.message ?: "", body = ByteArray(0), contentLength = 0, configs = trackRequest.configs)
        }
    }

    /**
     * Headers build up on this per-instance builder, so addHeader has to run before url() and
     * build() for them to reach the request.
     */
    private val requestBuilder = Request.Builder()

    override fun addHeader() {
        trackRequest.header.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // The sign header is always sent, with an empty value when sign is null.
        requestBuilder.addHeader("sign", trackRequest.sign ?: "")
    }

}
