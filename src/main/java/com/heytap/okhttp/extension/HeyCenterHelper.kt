/*
 * Plugs an OkHttp client into a HeyCenter and sets up the features around it. build registers
 * global services and per-center components such as URL parsing, request handling, device and APK
 * info, stats, HTTP DNS, IP switching and tracing. It then queues a task on an executor, and that
 * task creates a cloud-config controller through getCloudConfig. The task hands the controller to
 * the IP switcher, trace store, network detector, retry cache and GSLB cache. getCloudConfig sends
 * its config traffic through the IRequestHandler service, so that service must be registered
 * first, and build does this near its start. The controller's version is kept in step through a
 * "code:version" TAP-APP-CONF-VER header sent on requests and read back from responses.
 */
package com.heytap.okhttp.extension

import android.content.Context
import android.content.SharedPreferences

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.clientid.OpenIdHelper
import com.heytap.common.iinterface.DetectListener
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IRspHeaderChain
import com.heytap.common.iinterface.IUnexpectedCallback
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.iinterface.setUnexpectedCallback
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.NetAccessPermission
import com.heytap.common.util.defaultInt
import com.heytap.common.util.default_
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.isDebug
import com.heytap.ipswitcher.IPSwitcher
import com.heytap.ipswitcher.config.HostService
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException
import com.heytap.okhttp.TraceSettingCache
import com.heytap.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.retry.RetryLogicCache
import com.heytap.okhttp.extension.retry.RetryUpdate
import com.heytap.okhttp.extension.util.HttpDetector
import com.heytap.okhttp.extension.util.HttpUrlParse
import com.heytap.okhttp.trace.AppTraceInterceptor
import com.heytap.okhttp.trace.SettingUpdate
import com.heytap.trace.AppTraceImpl

import okhttp3.OkHttpClient

object HeyCenterHelper {

    /**
     *  HttpDNS增加控制开关
     */
    private const val HTTPDNS = "Httpdns"

    /**
     *  RetryUrl控制开关
     */
    private const val RETRY_URL = "RetryUrl"

    /**
     * gslb 功能控制开关
     */
    private const val GSLB = "GSLB"

    /**
     * Returns null when cloudProductId is blank. Otherwise it builds a controller with default
     * configs for four update services, then attaches header hooks to the center that report and
     * receive the config version.
     */
    internal fun getCloudConfig(center: HeyCenter, config: HeyConfig): CloudConfigCtrl? {
        val ipv6Config = config.iPv6Config
        val appTraceConfig = config.appTraceConfig
        val statConfig = config.statConfig
        val apiEnv = config.apiEnv
        val cloudProductCode = config.cloudProductId
        val cloudRegion = config.cloudRegion
        val logLevel = config.logLevel
        val channelId = config.channelId
        val buildNumber = config.builderNum
        val context = center.context
        var ctrl: CloudConfigCtrl? = null
        // A blank product id skips the controller, so ctrl stays null and no header hooks are
        // added.
        if (!cloudProductCode.isBlank()) {
            ctrl = getCloudConfigBuilder(
                cloudProductCode, cloudRegion, apiEnv, channelId,
                buildNumber, logLevel, center, statConfig
            ).defaultConfigs(
                object : ConfigParser {
                    // Maps each service class to its config code, with -1 as the paired number.
                    // Classes not listed here get an empty code.
                    override fun configInfo(service: Class<*>): Pair<String, Int> {
                        return when (service) {
                            HostService::class.java -> Pair(ipv6Config.ipv6ConfigCode, -1)
                            SettingUpdate::class.java -> Pair(appTraceConfig.traceConfigCode, -1)
                            RetryUpdate::class.java -> Pair(RETRY_URL, -1)
                            GslbUpdate::class.java -> Pair(GSLB, -1)
                            else -> Pair("", -1)
                        }
                    }
                }, HostService::class.java
                , SettingUpdate::class.java
                , RetryUpdate::class.java
                , GslbUpdate::class.java
            ).build(context)
        }

        // The hooks are registered only when a controller exists, so a center without cloud config
        // sends and reads no version header.
        ctrl?.apply {
            center.addResponseHeaderInterceptors(
                object : IRspHeaderChain {
                    override fun handleRspHeader(
                        url: String,
                        headerGet: (key: String) -> String?
                    ) {
                        // For a header of "abc:12" the product code is "abc" and the version is
                        // 12. A non-numeric version such as "abc:x" falls back to defaultInt. A
                        // header with no colon splits into one part and is ignored, and extra
                        // parts after the second are ignored.
                        headerGet("TAP-APP-CONF-VER")?.run {
                            val versionHeaders = split(":")
                            if (versionHeaders.size >= 2) {
                                val productCode = versionHeaders.first()
                                val productVersion = versionHeaders[1].toIntOrNull().defaultInt()
                                // Headers naming another product code are ignored, so only this
                                // product's controller is told about a new version.
                                if (productCode == cloudProductCode) {
                                    notifyProductUpdated(productVersion)
                                }
                            }
                        }
                    }
                }
            )
            center.addRequestHeaderHandle(
                object : IReqHeaderChain {
                    override fun addRequestHeader(url: String): Map<String, String> {
                        // Echoes the controller's current code and version on every request, in
                        // the same "code:version" form that the response hook parses.
                        val (code, version) = productVersion()
                        return mapOf(
                            "TAP-APP-CONF-VER" to "$code:$version".default_(),
                            "GSLB-OKHTTP" to "okhttp/4.9.3.7"
                        )
                    }
                }
            )
        }
        return ctrl
    }

    /**
     * Builds the controller's settings from the product code, region, channel, build number, log
     * level and stat config. Statistics and exceptions are forwarded to the HeyCenter side.
     */
    private fun getCloudConfigBuilder(
        productCode: String,
        region: String,
        apiEnv: ApiEnv,
        channelId: String,
        buildNumber: String,
        logLevel: LogLevel,
        center: HeyCenter,
        statConfig: HttpStatConfig
    ): CloudConfigCtrl.Builder {
        // The cast needs an IRequestHandler registered on HeyCenter. build adds
        // OKHttpRequestHandler before the executor task that calls getCloudConfig, so config
        // requests reuse that handler.
        val requestHandler = HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler
        val cloudClient: ICloudHttpClient = object : ICloudHttpClient {
            override fun sendRequest(request: IRequest): IResponse {
                return requestHandler.doRequest(request)
            }
        }
        // A debug ApiEnv selects the TEST cloud environment, and any other value selects RELEASE.
        return CloudConfigCtrl.Builder()
            .productId(productCode)
            .areaHost(DynamicAreaHost())
            .apiEnv(if (isDebug(apiEnv)) Env.TEST else Env.RELEASE)
            .logLevel(logLevel)
            .setBuildInfo(
                ApkBuildInfo(
                    channelId,
                    buildNumber,
                    region
                )
            )
            .statisticHandler(
                object : StatisticHandler {
                    override fun recordCustomEvent(
                        context: Context,
                        eventType: Int,
                        eventCategoryId: String,
                        eventId: String,
                        eventMap: Map<String, String>
                    ) {
                        // When no statisticCaller is configured, cloud-config events are dropped
                        // without error.
                        statConfig.statisticCaller?.recordCustomEvent(
                            context,
                            eventType,
                            eventCategoryId,
                            eventId,
                            eventMap
                        )
                    }
                },
                statConfig.sampleRatio
            )
            .exceptionHandler(
                object : ExceptionHandler {
                    override fun onUnexpectedException(
                        msg: String,
                        throwable: Throwable
                    ) {
                        // When no IUnexpectedCallback component is registered on the center, the
                        // exception is dropped.
                        center.getComponent(IUnexpectedCallback::class.java)
                            ?.onUnexpectedException(msg, throwable)
                    }
                }
            )
            .setHttpClient(cloudClient)
            .networkCallback(NetworkCallback())
    }

    /**
     * Returns null when config is null or the preferences file cannot be opened. It throws when
     * config has no context. Otherwise it returns the center at once while cloud-config setup is
     * still running on the executor.
     */
    fun build(builder: OkHttpClient.Builder, config: HeyConfig?): HeyCenter? {
        config ?: return null
        config.context ?: throw IllegalArgumentException("ensure you have set correct application Context !!")
        // The logger keeps its own hook unless the config supplies one.
        val logger = Logger(config.logLevel).apply {
            if (config.logHook != null) {
                logHook = config.logHook
            }
        }
        val center = HeyCenter(config.context, logger)
        logger.d("HeyTap init", "config is $config")
        // These are process-wide HeyCenter services, unlike the regComponent calls that attach to
        // this center only. They stay registered even if build later returns null.
        HeyCenter.addService(IUrlParse::class.java, HttpUrlParse())
        HeyCenter.addService(
            IRequestHandler::class.java,
            OKHttpRequestHandler(config.dnsTimeConfig)
        )
        val processProps = ProcessProperties(
            config.context, logger, config.appId
        )
        // The preference file name comes from ProcessProperties, which takes the appId. Any
        // failure to open it stops initialisation with a logged error.
        val preference: SharedPreferences
        try {
            preference = config.context.getSharedPreferences(
                processProps.prefName, Context.MODE_PRIVATE
            )
        } catch (throwable: Throwable) {
            logger.e("HeyTap init", throwable.message.default_())
            return null
        }
        HeyCenter.addService(
            IApkInfo::class.java,
            ApkInfo(config.context, logger)
        )
        val deviceInfo = DeviceInfo(
            config.context
            , logger
            , config.heyTapId.default_()
            , config.allUseGlsbKey, preference
        )
        center.regComponent(IDevice::class.java, deviceInfo)

        // With appId "demo" the suffix is "_demo". With an empty appId there is no suffix, so the
        // database file is kept apart per app id.
        val dbFileSuffix = if (config.appId.isEmpty()) "" else ("_" + config.appId)
        val dataBase = HttpDnsDao.getDataBase(
            config.context, center.logger, processProps.processFlag, dbFileSuffix
        )
        // The stat helper is registered only when stats are enabled, so code that looks up
        // HttpStatHelper must expect it to be missing.
        if (config.statConfig.enable) {
            center.regComponent(
                HttpStatHelper::class.java,
                HttpStatHelper(
                    center, config.statConfig, preference, deviceInfo
                )
            )
        }

        // A thread pool from the config takes precedence over the shared IO pool. The DNS init and
        // cloud-config task both run on this executor.
        val executor = config.threadPool ?: HeyCenter.ioExcPool
        val ipSwitcher = IPSwitcher.create()
        // The switcher is added as a center interceptor now, but it only gets its cloud config
        // later in the executor task.
        if (config.iPv6Config.useIpv6Switcher) {
            ipSwitcher.addInterceptor(center)
        }

        var traceImpl: AppTraceImpl? = null
        if (config.appTraceConfig.enableTrace) {
            val store = TraceSettingCache.get(config.cloudProductId, logger)
            traceImpl = AppTraceImpl(store)
            // Removes any AppTraceInterceptor already on the builder, so reusing a builder leaves
            // exactly one trace interceptor.
            val iterator = builder.interceptors().iterator()
            while (iterator.hasNext()) {
                val inter = iterator.next()
                if (inter is AppTraceInterceptor) {
                    iterator.remove()
                }
            }
            builder.addInterceptor(
                AppTraceInterceptor(
                    logger,
                    traceImpl
                )
            )
        }
        // Either normal HTTP DNS or the extended DNS config enables the core. The core gets the
        // trace implementation, which stays null when tracing is off.
        if (config.httpDnsConfig.enableHttpDns || config.extDnsConf.enable) {
            val core = HttpDnsCore(
                center, EnvironmentVariant(
                    config.apiEnv, config.httpDnsConfig.regionUpper
                ), config.httpDnsConfig, config.extDnsConf, dataBase, preference, traceImpl, executor
            )
            // Core init needs network permission and is skipped without it. OpenIdHelper is
            // initialised either way.
            executor.execute {
                if (NetAccessPermission.hasAccessNetPermission()) {
                    core.init()
                }
                OpenIdHelper.init(config.context, logger)
            }
            // The component is registered straight away, so it can be looked up before core.init
            // has run on the executor.
            center.regComponent(HttpDns::class.java, core)
        }
        // Creating the controller may do network and disk work, so it runs off the calling thread.
        // The non-null assertions below expect a non-blank cloudProductId whenever the matching
        // feature is enabled, because getCloudConfig returns null otherwise.
        executor.execute {
            val cloudConfigCtrl = getCloudConfig(center, config)
            if (config.iPv6Config.useIpv6Switcher) {
                ipSwitcher.attach(cloudConfigCtrl!!, center, config.cloudProductId)
            }
            if (config.appTraceConfig.enableTrace) {
                // Looks up the trace store for the same product id used when the interceptor was
                // built, and gives it the controller.
                val store = TraceSettingCache.get(config.cloudProductId, logger)
                store.cloudControl = cloudConfigCtrl!!
            }
            //是否开启网络自检能力
            if (config.enableNetDetect) {
                // Any failure while creating the detector is caught and discarded, including a
                // missing controller. Net detection is then simply not registered.
                try {
                    val manager = HttpDetector.create(config.context, config.cloudProductId, cloudConfigCtrl!!)
                    center.regComponent(NetworkDetectorManager::class.java, manager)
                    //设置探测监听器
                    if (null != config.detectListener) {
                        // The listener is registered only after the detector manager succeeds.
                        center.regComponent(DetectListener::class.java, config.detectListener)
                    }
                } catch (error: Throwable) {
                }
            }
            //初始化重试能力，依赖云控
            if (!config.cloudProductId.isBlank()) {
                // The retry cache is keyed by product id. It is registered as the RetryLogic
                // component before it has its controller.
                val retryLogicCache = RetryLogicCache.get(config.cloudProductId)
                center.regComponent(RetryLogic::class.java, retryLogicCache)
                retryLogicCache.cloudConfigCtrl = cloudConfigCtrl!!
            }

            if (!config.cloudProductId.isBlank()) {
                // The GSLB cache for this product gets the controller and the center together.
                val gslbCache = GslbLogicCache.get(config.cloudProductId)
                gslbCache.setCloudConfigCtrl(cloudConfigCtrl!!, center)
            }

            //异常采集埋点
            if (config.enableCollector) {
                // Exception collection uses HttpStatHelper.APP_CODE, whether or not stats are
                // enabled.
                TrackException.initExceptionProcess(config.context, HttpStatHelper.APP_CODE)
            }
        }

        if (config.defUserAgent.isNullOrEmpty()) {
            setDefaultUserAgent(center, "okhttp/4.9.3.7")
        } else {
            setDefaultUserAgent(center, config.defUserAgent)
        }
        // The unexpected-exception callback is set only when one is configured. Without it, the
        // cloud-config exception handler finds no component.
        if (null != config.unexpectedCallback) {
            setUnexpectedCallback(center, config.unexpectedCallback)
        }
        // The executor task may still be running, so components like RetryLogic,
        // NetworkDetectorManager and the trace store's controller can appear after this returns.
        return center
    }
}
