/*
 * Builds a HeyCenter wired for HTTP DNS from a ConfigNearX, or returns null when there is no
 * config or the preferences cannot be opened. build registers process-wide services on HeyCenter
 * (URL parsing, optional request handler, APK info) and instance components on the new heyCenter
 * (device info, optional statistics, HttpDnsCore), then adds a user agent and a request header.
 * ProcessProperties supplies the preference name and process flag, and productId also suffixes the
 * DNS database. The preferences and DeviceInfo are reused by statistics and HttpDnsCore, so they
 * must be created first.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.content.Context

import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.NetAccessPermission
import com.heytap.common.util.default
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

import java.util.Locale

object HeyHttpDnskitHelper {

    fun build(context: Context, config: ConfigNearX?): HeyCenter? {
        if (config == null) {
            return null
        }
        // The log level is mapped with toLogLevel, and a log hook, when set, is adapted so that
        // log calls also reach the caller's IDnsLogHook.
        val logger = Logger(config.logLevel.toLogLevel())
        config.logHook?.let {
            logger.setLogHook(it.toLogHook())
        }
        val heyCenter = HeyCenter(context, logger = logger)

        HeyCenter.addService(
            IUrlParse::class.java,
            HttpUrlParse()
        )
        config.requestHandler?.let {
            HeyCenter.addService(
                IRequestHandler::class.java,
                it.toIRequestHandler()
            )
        }


        // A null or blank productId becomes an empty string; this value is used only for
        // ProcessProperties.
        val configProduct = if (!config.productId.isNullOrBlank()) {
            config.productId
        } else {
            ""
        }
        val processProperties =
            ProcessProperties(
                context,
                logger,
                configProduct
            )

        // Any Throwable here ends build with null after logging, while the services already added
        // to HeyCenter above stay registered.
        val prefs = try {
            context.getSharedPreferences(
                processProperties.prefName,
                Context.MODE_PRIVATE
            )
        } catch (exception: Throwable) {
            logger.e("HeyTap init", exception.message.default())
            return null
        }
        HeyCenter.addService(IApkInfo::class.java, ApkInfo(context, logger))
        val deviceInfo =
            DeviceInfo(
                context,
                logger,
                config.heyTapId,
                config.allUseGlsbKey,
                prefs
            )
        heyCenter.regComponent(
            IDevice::class.java,
            deviceInfo
        )

        // Database name suffix: productId "abc" gives "_abc", and a null or blank productId gives
        // "".
        val httpDnsConfig =
            if (!config.productId.isNullOrBlank()) {
                "_${config.productId}"
            } else {
                ""
            }
        val httpDnsDao =
            HttpDnsDao.getDataBase(context, logger, processProperties.processFlag, httpDnsConfig)

        config.statConfig?.let {
            // Statistics are registered only when statConfig exists and is enabled; return@let
            // leaves just this block, not build.
            if (!it.enable) return@let
            heyCenter.regComponent(
                HttpStatHelper::class.java,
                HttpStatHelper(
                    heyCenter,
                    HttpStatConfig(
                        it.enable,
                        null,
                        it.sampleRatio
                    ),
                    prefs,
                    deviceInfo
                )
            )

        }
        // The environment gets the region upper-cased with Locale.ROOT, while HttpDnsConfig below
        // receives it unchanged.
        val env =
            EnvironmentVariant(config.apiEnv.toEnv(), config.region.uppercase(Locale.ROOT))
        // The app version is read from the IApkInfo service registered above, so that registration
        // must come before this.
        val httpDnsCore =
            HttpDnsCore(
                heyCenter,
                env,
                HttpDnsConfig(
                    true,
                    config.region,
                    HeyCenter.getService(IApkInfo::class.java)?.appVersion().default(),
                    true,
                    config.isSyncUpdateDnsList
                ),
                AllnetDnsConfig(false, ""),
                httpDnsDao,
                prefs,
                null,
                null
            )

        // Without network access permission HttpDnsCore is still registered below, but init is not
        // called.
        if (NetAccessPermission.hasAccessNetPermission()) {
            httpDnsCore.init()
        }

        heyCenter.regComponent(HttpDns::class.java, httpDnsCore)
        heyCenter.setDefaultUserAgent(Version.userAgent())
        // Every request gets a GSLB-OKHTTP header with the same user agent string, whatever its
        // url.
        heyCenter.addRequestHeaderHandle(object : IReqHeaderChain {
            override fun addRequestHeader(url: String): Map<String, String?> = mapOf(
                "GSLB-OKHTTP" to Version.userAgent()
            )

        })

        return heyCenter
    }
}
