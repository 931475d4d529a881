/*
 * Gives requests that set openHttpDns OkHttp clients configured by the HTTP DNS extension, which
 * initHttpDns applies to a builder: log level, environment, optional DNS settings, user agent and
 * an SSL session cache. Requests with their own connect and read timeouts get a fresh client,
 * others reuse one cached client, and the parent's clients serve the rest.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import android.net.SSLSessionCache
import android.text.TextUtils
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.okhttp.extension.HeyConfig
import com.heytap.okhttp.extension.config
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.impl.util.NetLogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class TapHttpImpl : OkHttpImpl() {
    override var tag = "OVERSEAS:NET:TapHttpImpl"

    /**
     * Set only after initHttpDns succeeds, so it stays false until the first HTTP DNS client is
     * built.
     */
    private var enableHttpDns: Boolean = false
    /**
     * Cached by getDefaultHttpDnsClient; stays null while initParam.httpDnsConfig is null.
     */
    private var defaultHttpDnsOkHttpClient: OkHttpClient? = null

    init {
        // Fail early if the HeyTap network classes are missing
        Class.forName(HeyConfig::class.java.name)
        Class.forName(HttpDnsConfig::class.java.name)
        Class.forName(ApiEnv::class.java.name)
        Class.forName(LogLevel::class.java.name)
    }

    override fun supportHttpDns(): Boolean {
        return enableHttpDns
    }

    private fun initHttpDns(builder: OkHttpClient.Builder) {
        try {
            val config = HeyConfig.Builder()

            // Kept in its own try so a failure here is logged and the rest of the config is still
            // applied.
            try {
                config.allUseGlsbKey(true)
            } catch (t: Throwable) {
                NetLogUtil.e(tag, t)
            }

            config.setLogLevel(
                if (NetGlobalParamHelper.netInitParam.openLog) LogLevel.LEVEL_VERBOSE
                else LogLevel.LEVEL_NONE
            ).setEnv(ApiEnv.RELEASE)

            initParam.httpDnsConfig?.let {
                var appVersion =
                    NetGlobalParamHelper.netInitParam.netParamDelegate.appVersionName ?: ""
                // The app version comes from the delegate, then from the package's versionName,
                // and is an empty string if both are missing.
                if (TextUtils.isEmpty(appVersion)) {
                    val context = NetGlobalParamHelper.netInitParam.appContext
                    appVersion = context.packageManager?.getPackageInfo(context.packageName, 0)
                        ?.versionName ?: ""
                }
                config.useHttpDns(
                    com.heytap.httpdns.env.HttpDnsConfig(
                        it.enableHttpDns,
                        it.region,
                        appVersion
                    )
                )
            }

            val defaultUA = NetGlobalParamHelper.defaultUA
            config.defaultUserAgent(defaultUA)
            NetLogUtil.d(tag, "initHttpDns==> defaultUA:$defaultUA")

            // getDir creates the private directory if needed; a failure only skips the session
            // cache.
            try {
                config.setSSLSessionCache(
                    SSLSessionCache(
                        NetGlobalParamHelper.netInitParam.appContext.getDir(
                            "ov_ads_ssl_session",
                            Context.MODE_PRIVATE
                        )
                    )
                )
            } catch (e: Exception) {
                NetLogUtil.e(tag, e)
            }

            // If any step before this throws, the outer catch logs it, the caller's builder is
            // left without the extension config and enableHttpDns keeps its previous value.
            builder.config(config.build(NetGlobalParamHelper.netInitParam.appContext))
            enableHttpDns = true
        } catch (t: Throwable) {
            NetLogUtil.e(tag, t)
        }
    }

    override fun getOkHttpClient(httpRequest: HttpRequest): OkHttpClient {
        if (httpRequest.openHttpDns) {
            val connectTimeout = httpRequest.connectTimeout?.toLong() ?: -1L
            val readTimeout = httpRequest.readTimeout?.toLong() ?: -1L
            val writeTimeout = httpRequest.writeTimeout?.toLong() ?: initParam.writeTimeout
            // Per-request timeouts mean a new client and a fresh initHttpDns pass on every such
            // call.
            if (connectTimeout > 0 && readTimeout > 0) {
                val builder = OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)

                initHttpDns(builder = builder)
                return builder.build()
            }
            // Null when no httpDnsConfig is set, in which case the parent's plain clients are
            // used.
            return getDefaultHttpDnsClient() ?: super.getOkHttpClient(httpRequest)
        }
        return super.getOkHttpClient(httpRequest)
    }

    private fun getDefaultHttpDnsClient(): OkHttpClient? {
        // Built once; with httpDnsConfig null the check repeats on every call and null is returned
        // each time.
        if (defaultHttpDnsOkHttpClient == null && initParam.httpDnsConfig != null) {
            val builder = OkHttpClient.Builder()
                .connectTimeout(initParam.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(initParam.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(initParam.writeTimeout, TimeUnit.MILLISECONDS)

            initHttpDns(builder = builder)
            defaultHttpDnsOkHttpClient = builder.build()
        }
        return defaultHttpDnsOkHttpClient
    }
}
