/*
 * Keeps two cloud-delivered lists in volatile memory fields, each backed by a disk cache: the
 * area-host list and the per-channel SDK init configs. The read methods load the list from disk on
 * first use, parsing its JSON with Gson, and then scan the copy held in memory. The update methods
 * replace the memory copy and then write it to disk as JSON. Each update holds the same lock as
 * the matching disk load, so loading and updating never interleave. Passing null to an update sets
 * memory to null and deletes the disk entry.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudHostDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudInitDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

object CloudConfigCacheManager {
    /**
     * Marks the fallback entry. getGlobalHostFromCache returns its host only when no other area
     * appears before the scan ends.
     */
    private const val DEFAULT_AREA = "DEFAULT"
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigCacheManager"

    /**
     * Null means not loaded yet. After any load attempt it holds at least an empty list, so later
     * reads skip the disk.
     */
    @Volatile
    private var memoryHostList: List<AreaHostEntity>? = null

    /**
     * Null means not loaded. A failed parse leaves it null, so the next read tries the disk again.
     */
    @Volatile
    private var memoryInitConfigList: List<SdkInitConfigEntity>? = null
    /**
     * These empty arrays serve only as monitors for synchronized. One guards the init-config list
     * and the other guards the host list.
     */
    private var initConfigListLock = ByteArray(0)
    private var globalHostLock = ByteArray(0)

    /**
     * Double-checked lazy load. The check on the volatile field outside the lock avoids locking on
     * every read. The re-check inside stops a waiting thread from parsing again after the first
     * thread has finished. The region selects which disk entry is read.
     */
    private fun checkGlobalHostFromDisk(region: String?) {
        if (memoryHostList != null) {
            return
        }
        synchronized(globalHostLock) {
            if (memoryHostList != null) {
                return
            }
            val startTime = System.currentTimeMillis()
            try {
                val hostCacheGson = CloudHostDiskCache.get(region)
                val hostGsonListType = object : TypeToken<List<AreaHostEntity>>() {}.type
                // Gson yields null for a null or empty cached string, and the fallback below
                // handles that case.
                memoryHostList = Gson().fromJson(hostCacheGson, hostGsonListType)
                AdLogUtils.d(
                    TAG,
                    "checkGlobalHostFromDisk ====>  read from disk cache, costTime:${System.currentTimeMillis() - startTime}" +
                        "   hostCacheGson:$hostCacheGson",
                )
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "checkGlobalHostFromDisk ====>  read from disk cache,   fromJson err:", e)
            }
            // The fallback runs even after a parse error, which marks the load as done, so a
            // corrupt entry is not re-read on every call.
            if (memoryHostList == null) {
                memoryHostList = ArrayList()
            }
        }
    }

    /**
     * Reads the list from one fixed disk key. Once memory is set, the outer check returns early
     * without locking.
     */
    private fun checkInitConfigFromDisk() {
        if (memoryInitConfigList != null) {
            AdLogUtils.d(TAG, "checkInitConfigFromDisk memoryInitConfigList = $memoryInitConfigList")
            return
        }
        synchronized(initConfigListLock) {
            val startTime = System.currentTimeMillis()
            try {
                val sdkInitConfig = CloudInitDiskCache.get("KEY_OVERSEAS_AD_CLOUD_CONFIG_CHANNEL_INIT")
                val sdkInitConfigType = object : TypeToken<List<SdkInitConfigEntity>>() {}.type
                memoryInitConfigList = Gson().fromJson(sdkInitConfig, sdkInitConfigType)
                AdLogUtils.d(
                    TAG,
                    "checkInitConfigFromDisk cost time:${System.currentTimeMillis() - startTime}" +
                        ", sdkInitConfigList:$memoryInitConfigList",
                )
                // This is reached only when parsing succeeds. An exception skips it and leaves the
                // field null, so a later read retries.
                if (memoryInitConfigList == null) {
                    memoryInitConfigList = emptyList()
                }
            } catch (t: Exception) {
                AdLogUtils.e(TAG, "checkInitConfigFromDisk error! $t")
            }
        }
    }

    /**
     * A null list deletes the region's disk entry instead of writing anything. If serialization
     * throws, the error is logged and put is never called.
     */
    private fun updateGlobalHostToDisk(region: String?, newHostList: List<AreaHostEntity>?) {
        if (newHostList != null) {
            try {
                val hostConfig = newHostList.toJson()
                AdLogUtils.d(TAG, "updateGlobalHostToDisk ====> region:$region json:$hostConfig")
                CloudHostDiskCache.put(region, hostConfig)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "updateGlobalHostToDisk ====> region:$region error:$e")
            }
        } else {
            CloudHostDiskCache.remove(region)
            AdLogUtils.i(TAG, "updateGlobalHostToDisk ====> region:$region remove!!!")
        }
    }

    private fun updateGlobalHostToMemory(newHostList: List<AreaHostEntity>?) {
        memoryHostList = newHostList
    }

    private fun updateInitConfigToDisk(sdkInitConfigList: List<SdkInitConfigEntity>?) {
        try {
            val startTime = System.currentTimeMillis()
            if (sdkInitConfigList != null) {
                val initConfig = sdkInitConfigList.toJson()
                AdLogUtils.d(TAG, "sdkInitConfigJson==>$initConfig")
                CloudInitDiskCache.put("KEY_OVERSEAS_AD_CLOUD_CONFIG_CHANNEL_INIT", initConfig)
                AdLogUtils.d(TAG, "updateInitConfigToDisk cost time==>${System.currentTimeMillis() - startTime}")
            } else {
                AdLogUtils.d(TAG, "sdkInitConfig == null, remove!")
                CloudInitDiskCache.remove("KEY_OVERSEAS_AD_CLOUD_CONFIG_CHANNEL_INIT")
            }
        } catch (t: Exception) {
            AdLogUtils.e(TAG, "updateInitConfigToDisk error!==>$t")
        }
    }

    private fun updateInitConfigToMemory(sdkInitConfigList: List<SdkInitConfigEntity>?) {
        memoryInitConfigList = sdkInitConfigList
    }

    /**
     * Scans the list in order: each DEFAULT entry overwrites the fallback, and the first other
     * area ends the scan. For example, [DEFAULT→a, US→b, IN→c] gives b, [DEFAULT→a] gives a, and
     * an empty list gives "". If an exception occurs, whatever was found before it is returned.
     */
    fun getGlobalHostFromCache(region: String?): String {
        var defaultHost = ""
        var targetHost = ""
        try {
            checkGlobalHostFromDisk(region)
            if (memoryHostList != null) {
                for (areaHost in memoryHostList!!) {
                    if (areaHost.area == DEFAULT_AREA) {
                        defaultHost = areaHost.host
                    } else {
                        // the first non-default area wins
                        targetHost = areaHost.host
                        break
                    }
                }
            }
        } catch (t: Exception) {
            AdLogUtils.i(TAG, "getGlobalHostFromCache error !!!====> ", t)
        }
        return if (targetHost.isEmpty()) defaultHost else targetHost
    }

    /**
     * Returns the first entry whose CHANNEL, converted with toInt(), equals channelId. A null
     * channelId matches an entry whose CHANNEL is null. An exception during the load or the
     * comparison ends the search and returns null.
     */
    fun getInitConfigFromCache(channelId: Int?): SdkInitConfigEntity? {
        try {
            checkInitConfigFromDisk()
            if (null != memoryInitConfigList) {
                for (sdkInitConfig in memoryInitConfigList!!) {
                    if (sdkInitConfig.CHANNEL?.toInt() == channelId) {
                        return sdkInitConfig
                    }
                }
            }
        } catch (t: Exception) {
            AdLogUtils.i(TAG, "getInitConfigFromCache error !!!====> ", t)
        }
        return null
    }

    /**
     * Memory is set before disk, so readers see the new list at once. Holding globalHostLock makes
     * a concurrent lazy load, on its re-check, find the new list and skip the older disk copy. The
     * disk write runs on the calling thread.
     */
    fun updateGlobalHost(region: String?, newHostConfigList: List<AreaHostEntity>?) {
        AdLogUtils.d(TAG, "updateGlobalHost ====> region:$region")
        synchronized(globalHostLock) {
            updateGlobalHostToMemory(newHostConfigList)
            updateGlobalHostToDisk(region, newHostConfigList)
        }
    }

    /**
     * Uses the same memory-then-disk order under initConfigListLock. A null list clears memory, so
     * the next read goes back to a disk entry that has just been removed.
     */
    fun updateInitConfig(sdkid: List<SdkInitConfigEntity>?) {
        AdLogUtils.d(TAG, "updateInitConfig sdkInitConfigList = $sdkid")
        synchronized(initConfigListLock) {
            updateInitConfigToMemory(sdkid)
            updateInitConfigToDisk(sdkid)
        }
    }
}
