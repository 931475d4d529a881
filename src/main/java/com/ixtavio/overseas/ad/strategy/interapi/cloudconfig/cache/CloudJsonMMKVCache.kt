/*
 * Stores cloud-config JSON strings in one MMKV file and serves typed values from them through
 * three in-memory maps. put writes the raw string, then refreshMemoryCache evicts that key from
 * every map and parses it again from MMKV. Readers look in a map first. On a miss, only the keys
 * listed in each when-branch are read from MMKV. Boolean and int values are pulled from a field of
 * a stored JSON object, while string values come back raw. Parse or storage errors are logged, and
 * the caller's default is returned instead.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.google.gson.JsonParser
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.tencent.mmkv.MMKV

import java.util.concurrent.ConcurrentHashMap

/**
 * @Description:    云控相关的数据存储
 */
internal object CloudJsonMMKVCache {

    /**
     * Log tag used by every AdLogUtils call in this object.
     */
    var tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudJsonMMKVCache"

    /**
     * Set lazily by getMmkv. It stays null while creation fails or returns null, so the next
     * access tries again.
     */
    private var cachedMmkv: MMKV? = null

    /**
     * Parsed switch values, keyed by the MMKV key. A missing entry means either not yet parsed or
     * nothing usable stored.
     */
    private val mapBoolean: ConcurrentHashMap<String, Boolean> by lazy {
        ConcurrentHashMap<String, Boolean>()
    }

    private val mapInt: ConcurrentHashMap<String, Int> by lazy {
        ConcurrentHashMap<String, Int>()
    }

    private val mapString: ConcurrentHashMap<String, String> by lazy {
        ConcurrentHashMap<String, String>()
    }

    // Json解析相关的key
    const val JSON_CONFIG_OPEN_ADMOB_SPLASH_BG_OPTIMIZE = "admobSplashBgOptimize"
    const val JSON_CONFIG_IGNORE_CLICK_ACTION_CONTROL = "ignoreClickActionControl"
    const val JSON_CONFIG_EXCEPTION_NEED_HANDLE = "exceptionListNeedHandler"
    const val JSON_CONFIG_GET_AD_POOL_RESERVE_TIME = "getAdPoolReserveTime"
    const val JSON_CONFIG_OPEN_EXCEPTION_HANDLER = "openExceptionHandler"
    const val JSON_CONFIG_OPEN_TCSTRING_REGION = "TCStringRegion"
    const val JSON_CONFIG_COLLECT_RANK_INFO_SWITCH = "collectRankInfoSwitch"
    const val JSON_CONFIG_GET_RETRY_TRACK_TIME_INTERVAL = "retryTrackTimeInterval"
    /**
     * This is a JSON field name, not an MMKV key. It matches the literal that both boolean
     * branches read from the stored object.
     */
    const val IVT_SWITCH_OPEN_KEY = "switchOpen"
    const val JSON_CONFIG_OPEN_EUROPEAN_AD_TRACKING = "openEuropeanAdTracking"
    const val JSON_CONFIG_OPEN_FOLDABLE_DEVICE_VERIFY = "openFoldableDeviceVerify"
    const val JSON_CONFIG_APP_OPEN_AD_USE_NEW_CHAIN = "useNewAdChain"
    const val JSON_CONFIG_SKIP_SELL_MODE = "skipSellMode"
    const val JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH = "occidentIVTSwitch"
    const val JSON_CONFIG_OPEN_GLOBAL_HOST = "openGlobalHost"
    const val JSON_CONFIG_PRELOAD_FREQUENCY = "preloadFrequency"

    /**
     * 检查当前传进来的Key所对应的value整型 是否已被解析过Json且存储在内存
     * 有则返回Value  无则解析MMKV中的值，仍无则返回默认值
     */
    private fun checkAndGetInt(key: String, defaultValue: Int): Int {
        // Starts at the default and is overwritten only after a successful parse, so an exception
        // part-way through still returns the default.
        var isOpen: Int = defaultValue
        try {
            val getInt = mapInt.get(key)
            if (getInt != null) {
                isOpen = getInt
            } else {
                // Keys not listed below return the default without touching MMKV.
                when (key) {
                    JSON_CONFIG_GET_AD_POOL_RESERVE_TIME -> {
                        //获取此key所对应的值
                        val mValue = getMMkvValue(key)

                        // getMMkvValue returns "" for an absent entry. In that case the default is
                        // returned and nothing is cached, so the next call reads MMKV again.
                        if (mValue.isNotEmpty()) {
                            // The field name here differs from the key. For example, a stored
                            // {"reserveTime":30} yields 30, and 30 is cached. A missing or
                            // non-numeric field throws and falls to the catch.
                            isOpen = JsonParser.parseString(mValue).asJsonObject.get("reserveTime").asInt
                            mapInt[key] = isOpen
                        }
                    }

                    JSON_CONFIG_GET_RETRY_TRACK_TIME_INTERVAL -> {
                        //获取此key所对应的值
                        val mValue = getMMkvValue(key)

                        if (mValue.isNotEmpty()) {
                            // Here the field name equals the key. For example, a stored
                            // {"retryTrackTimeInterval":5} yields 5.
                            isOpen = JsonParser.parseString(mValue).asJsonObject.get(JSON_CONFIG_GET_RETRY_TRACK_TIME_INTERVAL).asInt
                            mapInt[key] = isOpen
                        }
                    }

                    else -> {

                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.d(tag, "checkAndGetInt.err:$key,${e.message}")
        }
        return isOpen
    }

    /**
     * 检查当前传进来的Key所对应的value字符串 是否已存储在内存
     * 有则返回Value  无则返回MMKV中的值或默认值
     */
    private fun checkAndGetString(key: String, defaultValue: String): String {
        return try {
            if (mapString[key] != null) {
                mapString[key]!!
            } else {
                // For these three keys the stored string is returned verbatim, so an absent entry
                // yields "" rather than defaultValue.
                when (key) {
                    JSON_CONFIG_EXCEPTION_NEED_HANDLE -> { //获取此key所对应的值
                        getMMkvValue(key)
                    }
                    JSON_CONFIG_OPEN_TCSTRING_REGION -> {
                        getMMkvValue(key)
                    }
                    JSON_CONFIG_PRELOAD_FREQUENCY -> {
                        getMMkvValue(key)
                    }
                    else -> {
                        defaultValue
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.d(tag, "checkAndGetString.err:$key,${e.message}")
            // The default is returned only when a read throws.
            defaultValue
        }
    }

    /**
     * 检查当前传进来的Key所对应的value布尔值 是否已被解析过Json且存储在内存
     * 无则解析MMKV中的值并存入内存
     */
    private fun checkBooleanHasInitKey(key: String) {
        try {
            // Parses only while no value is cached. A cached value is kept until
            // refreshMemoryCache removes it.
            if (mapBoolean[key] == null) {
                when (key) {
                    // Same parse as the group below, but its errors reach the outer catch instead
                    // of an inner one.
                    JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH -> {
                        //获取此key所对应的值
                        val mValue = getMMkvValue(key)

                        if (mValue.isNotEmpty()) {
                            val isOpen = JsonParser.parseString(mValue).asJsonObject.get("switchOpen").asBoolean
                            mapBoolean[key] = isOpen
                        }
                    }

                    JSON_CONFIG_OPEN_ADMOB_SPLASH_BG_OPTIMIZE,
                    JSON_CONFIG_IGNORE_CLICK_ACTION_CONTROL,
                    JSON_CONFIG_OPEN_EXCEPTION_HANDLER,
                    JSON_CONFIG_COLLECT_RANK_INFO_SWITCH,
                    JSON_CONFIG_OPEN_FOLDABLE_DEVICE_VERIFY,
                    JSON_CONFIG_APP_OPEN_AD_USE_NEW_CHAIN,
                    JSON_CONFIG_OPEN_EUROPEAN_AD_TRACKING,
                    JSON_CONFIG_SKIP_SELL_MODE,
                    JSON_CONFIG_OPEN_GLOBAL_HOST -> {
                        try {
                            //获取此key所对应的值
                            val mValue = getMMkvValue(key)

                            // For example, a stored {"switchOpen":true} caches true. An empty
                            // value caches nothing, so callers fall back to their own default.
                            if (mValue.isNotEmpty()) {
                                val isOpen = JsonParser.parseString(mValue).asJsonObject.get("switchOpen").asBoolean
                                mapBoolean[key] = isOpen
                            }
                        } catch (e: Exception) {
                            AdLogUtils.w(tag, e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w(tag, "",e)
        }
    }

    /**
     * 根据key获取MMKV存储中的value
     */
    private fun getMMkvValue(key: String): String {
        var value: String = ""
        try {
            // A null MMKV and an absent key both give "".
            value = getMmkv()?.getString(key, "") ?: ""
        } catch (e: Exception) {
            AdLogUtils.e(tag, "getMMkvValue ====> err key:$key", e)
        }
        AdLogUtils.d(tag, "getMMkvValue ===> mmkv:${getMmkv()}\nkey:$key\nreturn value:$value")
        return value
    }

    private fun getMmkv(): MMKV? {
        // Creates the instance on first use and caches it only after createMMKV returns.
        var mmkv = cachedMmkv
        if (null == mmkv) {
            try {
                val fileName = "overseas_ad_json_config"
                mmkv = MMKVUtils.createMMKV(fileName)
                cachedMmkv = mmkv
            } catch (e: Exception) {
                AdLogUtils.e(tag, e)
            }
        }
        return mmkv
    }

    /**
     * 刷新内存缓存相关的内容
     */
    private fun refreshMemoryCache(key: String?, value: String?) {
        // A null or empty key or value is skipped, so putting "" leaves previously parsed values
        // in the maps.
        if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
            // The key is removed from all three maps because this method is not told which type
            // the key holds.
            mapBoolean.remove(key)
            mapInt.remove(key)
            mapString.remove(key)
            // Re-parses eagerly and discards the results. Only the parsers whose key lists contain
            // this key fill a map.
            checkBooleanHasInitKey(key)
            checkAndGetInt(key, 0)
            checkAndGetString(key, "")
        }
    }


    fun checkConfigOpen(key: String?, defaultVal: Boolean = false): Boolean {
        // A null key returns defaultVal directly.
        if (key == null) {
            return defaultVal
        }
        checkBooleanHasInitKey(key)
        val configOpen = mapBoolean[key]
        AdLogUtils.d(tag, "checkConfigOpen ===> \nkey:$key\nreturn configOpen:$configOpen")
        // Unknown, absent or unparsable switches fall back to defaultVal.
        return configOpen ?: defaultVal
    }

    /**
     * A null key skips the lookup and returns defaultVal.
     */
    fun getConfigInt(key: String?, defaultVal: Int = 0): Int {
        var configInt: Int = defaultVal
        if (key != null) {
            configInt = checkAndGetInt(key, defaultVal)
        }
        AdLogUtils.d(tag, "getConfigInt ===> \nkey:$key\nreturn:$configInt")
        return configInt
    }

    /**
     * A null key skips the lookup and returns defaultValue.
     */
    fun getConfigString(key: String?, defaultValue: String = ""): String {
        var configString: String = defaultValue
        if (key != null) {
            configString = checkAndGetString(key, defaultValue)
        }
        AdLogUtils.d(tag, "getConfigString ===> \nkey:$key\nreturn:$configString")
        return configString
    }

    /**
     * Behaves like checkConfigOpen for the occident IVT key with a false default, but without
     * logging.
     */
    fun isOccidentIvtOpen(): Boolean {
        checkBooleanHasInitKey(JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH)
        return mapBoolean[JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH] ?: false
    }

    /**
     * The write must come before the refresh, because the refresh reads the value back from MMKV.
     * If no MMKV is available, the refresh still clears the maps and caches nothing.
     */
    fun put(key: String?, value: String?) {
        //存入MMKV
        try {
            getMmkv()?.putString(key, value)
            AdLogUtils.d(tag, "put ===> mmkv:${getMmkv()}\nkey:$key\nvalue:$value")
            refreshMemoryCache(key, value)
        } catch (e: Exception) {
            AdLogUtils.e(tag, "put ===> err!!  mmkv:${getMmkv()}\nkey:$key\nvalue:$value", e)
        }
    }
}
