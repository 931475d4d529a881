/*
 * Reads named switches, integers and strings from the cloud JSON config cache and turns them into
 * typed answers. Most members are thin lookups with a fixed default. `ignoreClickActionControl` is
 * read only once per process, while the functions read the cache on every call. The TCString
 * region, exception list and preload frequency members parse the raw string. Each of these three
 * falls back to a default when the value is empty or cannot be parsed.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import com.google.gson.JsonParser
import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudJsonMMKVCache

/**
 * 云控开关 Util
 */
object CloudJsonConfigUtil {

    private const val tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudJsonConfigUtil"

    /**
     * 忽略点击行为控制开关
     */
    val ignoreClickActionControl by lazy {
        // Because this is lazy, later cache updates are not seen after the first read.
        CloudJsonMMKVCache.checkConfigOpen("ignoreClickActionControl", true)
    }


    /**
     * 新广告链路开关
     */
    @JvmStatic
    fun useNewAdChain() = CloudJsonMMKVCache.checkConfigOpen("useNewAdChain", true)

    /**
     * IVT 开关
     */
    fun isOccidentIvtOpen() = CloudJsonMMKVCache.isOccidentIvtOpen()

    /**
     * 异常处理开关
     */
    @JvmStatic
    fun openExceptionHandler() = CloudJsonMMKVCache.checkConfigOpen("openExceptionHandler", true)

    /**
     * 补发曝光轮询间隔
     */
    fun getRetryTrackTimeInterval(def: Int) = CloudJsonMMKVCache.getConfigInt("retryTrackTimeInterval", def)

    /**
     * 获取每次广告预留展示时间
     */
    fun getAdPoolReserveTime(def: Int) = CloudJsonMMKVCache.getConfigInt("getAdPoolReserveTime", def)

    /**
     * admob 开屏背景优化开关
     */
    fun openAdMobSplashBgOptimize() = CloudJsonMMKVCache.checkConfigOpen("admobSplashBgOptimize", true)


    /**
     * 排名信息收集开关
     */
    @JvmStatic
    fun collectRankInfoSwitch() = CloudJsonMMKVCache.checkConfigOpen("collectRankInfoSwitch", true)

    /**
     * 云控配置的需处理异常列表
     */
    @JvmStatic
    fun exceptionDefineFromCloudConfig(): List<String> {
        // A non-empty string is split on commas. "A,B" gives [A, B], and a lone
        // "A" gives [A]. Errors are logged and give an empty list.
        try {
            // An empty string means the key is not configured, and the method then returns an
            // empty list.
            val exceptionCodeString = CloudJsonMMKVCache.getConfigString("exceptionListNeedHandler", "")
            if (exceptionCodeString.isNotEmpty()) {
                val exceptionList = exceptionCodeString.split(",")
                if (exceptionList.isNotEmpty()) return exceptionList
            }
        } catch (e: Exception) {
            AdLogUtils.w(tag, e)
        }
        return emptyList()
    }

    /**
     * 欧洲地区允许广告跟踪
     */
    @JvmStatic
    fun openEuropeanAdTracking() = CloudJsonMMKVCache.checkConfigOpen("openEuropeanAdTracking", true)

    /**
     * TCString 解析地区白名单控制
     */
    @JvmStatic
    fun enableTCStringRegionParsing(region: String): Boolean {
        // With "JM, jm2", region "JM2" gives true because each entry and the region are trimmed
        // and compared ignoring case. A region not in the list gives false.
        return try {
            // 例如：JM,JM2,JM3 用逗号隔开
            val tcStringRegionList = CloudJsonMMKVCache.getConfigString("TCStringRegion", "")
            AdLogUtils.d(tag, "enableTCStringRegionParsing :$tcStringRegionList  region:$region")
            if (tcStringRegionList.isEmpty()) {
                // 未配置时使用默认的 TCString 地区
                AdRegionUtil.isTCStringRegion(region)
            } else {
                var isOpen = false
                tcStringRegionList.split(',').apply {
                    if (this.isEmpty()) return isOpen
                    this.forEach {
                        if (it.trim().equals(region.trim(), ignoreCase = true)) {
                            isOpen = true
                            // This `return` leaves `enableTCStringRegionParsing` itself, not only
                            // the `apply` block, so the scan stops at the first match.
                            return isOpen
                        }
                    }
                }
                return isOpen
            }
        } catch (e: Exception) {
            // Any failure while reading or splitting the value is logged and treated as not
            // allowed.
            AdLogUtils.w(tag, "enableTCStringRegionParsing :$e  ")
            false
        }
    }

    /**
     * 折叠屏设备校验开关
     */
    @JvmStatic
    fun openFoldableDeviceVerify() = CloudJsonMMKVCache.checkConfigOpen("openFoldableDeviceVerify", true)

    /**
     * 是否跳过售卖模式
     */
    fun skipSellMode() = CloudJsonMMKVCache.checkConfigOpen("skipSellMode", false)

    /**
     * 全局域名云控开关
     */
    @JvmStatic
    fun openGlobalHost() = CloudJsonMMKVCache.checkConfigOpen("openGlobalHost", false)

    /**
     * 预请求频控：广告位在几小时内最多几次，例如 {"posId":[2,3]} 表示 2 小时 3 次；未配置为 (0, 0)，不限制
     */
    @JvmStatic
    fun getPreloadFrequency(posId: String): Pair<Int, Int> {
        return try {
            // An empty or non-object value throws on `asJsonObject`. A missing posId makes the
            // array null, and an array with fewer than two items fails on indexing. Each of these
            // cases is caught below and gives (0, 0). For example, {"p1":[2,3]} gives (2, 3) for
            // "p1".
            val frequency = JsonParser.parseString(CloudJsonMMKVCache.getConfigString("preloadFrequency", ""))
                .asJsonObject.getAsJsonArray(posId)
            Pair(frequency[0].asInt, frequency[1].asInt)
        } catch (e: Exception) {
            Pair(0, 0)
        }
    }
}
