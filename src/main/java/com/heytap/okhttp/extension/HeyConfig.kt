/*
 * Collects network settings through a chainable Builder and applies them to an OkHttp client
 * builder through the config extension. build copies every Builder field into an immutable
 * HeyConfig that holds the application context. config reads only defUserAgent from it; the other
 * settings are carried but not read there.
 */
package com.heytap.okhttp.extension

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import okhttp3.OkHttpClient

/**
 * The network settings that [config] applies to an OkHttp client.
 */
class HeyConfig private constructor(builder: Builder, val context: Context) {
    val allUseGlsbKey = builder.allUseGlsbKey
    val logLevel = builder.logLevel
    val apiEnv = builder.apiEnv
    val httpDnsConfig = builder.httpDnsConfig
    val defUserAgent = builder.defUserAgent
    val sslSessionCache = builder.sslSessionCache

    class Builder {
        internal var allUseGlsbKey = false
        internal var logLevel = LogLevel.LEVEL_WARNING
        internal var apiEnv = ApiEnv.RELEASE
        internal var httpDnsConfig: HttpDnsConfig? = null
        internal var defUserAgent: String? = null
        internal var sslSessionCache: SSLSessionCache? = null

        fun allUseGlsbKey(value: Boolean) = apply { allUseGlsbKey = value }
        fun setLogLevel(level: LogLevel) = apply { logLevel = level }
        fun setEnv(env: ApiEnv) = apply { apiEnv = env }
        fun useHttpDns(config: HttpDnsConfig) = apply { httpDnsConfig = config }
        fun defaultUserAgent(userAgent: String?) = apply { defUserAgent = userAgent }
        fun setSSLSessionCache(cache: SSLSessionCache) = apply { sslSessionCache = cache }
        /**
         * When applicationContext is null, the given context itself is kept, so build never stores
         * a null context.
         */
        fun build(context: Context) = HeyConfig(this, context.applicationContext ?: context)
    }
}

/**
 * Applies [heyConfig] to the client: each request without a User-Agent gets the default one.
 * Hosts resolve through the client's DNS (the system's): the HTTP DNS service is not reachable
 * from here.
 */
fun OkHttpClient.Builder.config(heyConfig: HeyConfig): OkHttpClient.Builder {
    val userAgent = heyConfig.defUserAgent
    // A null or empty default adds no interceptor, so requests go out with whatever User-Agent
    // they already carry.
    if (!userAgent.isNullOrEmpty()) {
        addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(
                if (request.header("User-Agent") == null) {
                    request.newBuilder().header("User-Agent", userAgent).build()
                } else {
                    request
                }
            )
        }
    }
    return this
}
