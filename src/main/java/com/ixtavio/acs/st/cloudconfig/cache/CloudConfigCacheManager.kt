/*
 * Holds the GDPR and global-host config lists in memory, backed by JSON files stored through
 * CloudConfigCache. Each getter reads its volatile list field and, while the field is still null,
 * fills it from disk with initDiskCache, either on the calling thread or as an IO task. The update
 * methods replace the memory list and then rewrite or delete the disk file. Loads and updates hold
 * the write lock of LOCK, while the getters read the fields without locking and rely on volatile
 * for visibility.
 */
package com.ixtavio.acs.st.cloudconfig.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavio.acs.st.cloudconfig.entity.GdprConfigEntity
import com.ixtavio.acs.st.cloudconfig.entity.GlobalHostConfigEntity
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.acs.st.utils.ThreadPoolTool
import java.util.concurrent.locks.ReentrantReadWriteLock

object CloudConfigCacheManager {
    private const val TAG = "CloudConfigCacheManager"

    /**
     * A null field means not yet loaded; an empty list means loaded with no entries, which stops
     * further disk reads.
     */
    @Volatile
    private var gdprConfigEntities : List<GdprConfigEntity>? = null
    @Volatile
    private var globalHostConfigEntities : List<GlobalHostConfigEntity>? = null

    private val LOCK = ReentrantReadWriteLock()
    /**
     * init the disk cache to memory cache
     */
    private fun initDiskCache(context: Context?, configType : CloudConfigCache.ConfigType) {
        // Gson returns null for null or empty JSON, and that null is replaced by an empty list. If
        // reading or parsing throws, for example because the file does not exist yet, the field
        // stays null and the next getter call tries again.
        val logPrefix = "initDiskCache ==>\nconfigType:${configType}"
        val json: String?
        LOCK.writeLock().lock()
        val startTime = System.currentTimeMillis()
        try {
            when (configType) {
                CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG -> {
                    json = CloudConfigCache.get(context, configType)
                    val type = object : TypeToken<List<GlobalHostConfigEntity>>() {}.type
                    globalHostConfigEntities = Gson().fromJson(json, type)
                    if (globalHostConfigEntities == null) {
                        globalHostConfigEntities = ArrayList()
                    }
                }
                CloudConfigCache.ConfigType.GDPR_CONFIG -> {
                    json = CloudConfigCache.get(context, configType)
                    val type = object : TypeToken<List<GdprConfigEntity>>() {}.type
                    gdprConfigEntities = Gson().fromJson(json, type)
                    if (gdprConfigEntities == null) {
                        gdprConfigEntities = ArrayList()
                    }
                }
                else -> {
                    json = null
                }
            }
            val endTime = System.currentTimeMillis()
            LogUtil.takeIf { LogUtil.isAdLogOpen() } ?.d(
                TAG,
                "$logPrefix\njsonCacheGson:$json\n" +
                        "read from disk cache, costTime:${endTime - startTime}"
            )
        } catch (ex: Exception) {
            LogUtil.takeIf { LogUtil.isAdLogOpen() } ?.e(
                TAG,
                "$logPrefix\nread from disk cache, fromJson err:$ex"
            )
        }
        // Reached on both the success and the error path, because every exception is caught above.
        LOCK.writeLock().unlock()
    }

    private fun toJson(`object` : Any?): String = Gson().toJson(`object`)
    private fun updateGdprDiskCache(context: Context?, configEntities : List<GdprConfigEntity>?) {
        // A failed write is only logged; the memory list the caller already set stays in place.
        if (configEntities != null) {
            try {
                val jsonGson: String = toJson(configEntities)
                LogUtil.takeIf { LogUtil.isAdLogOpen() }?.d(
                    TAG,
                    "updateGdprDiskCache ====>\njson:$jsonGson"
                )
                CloudConfigCache.put(
                    context,
                    jsonGson,
                    CloudConfigCache.ConfigType.GDPR_CONFIG
                )
            } catch (ex: Exception) {
                LogUtil.takeIf { LogUtil.isAdLogOpen() }?.e(
                    TAG,
                    "updateGdprDiskCache ====>\nerror:$ex"
                )
            }
        } else {
            // Deleting the file means a later initDiskCache finds nothing, so the field stays null
            // and each getter call retries the disk read.
            CloudConfigCache.remove(context, CloudConfigCache.ConfigType.GDPR_CONFIG)
            LogUtil.i(
                TAG, "updateGdprDiskCache ====>" +
                        "\nremove!!!"
            )
        }
    }

    private fun updateGdprMemoryCache(configEntities: List<GdprConfigEntity>?) {
        gdprConfigEntities = configEntities
    }

    private fun updateGlobalHostDiskCache(context: Context?, configEntities : List<GlobalHostConfigEntity>?) {
        if (configEntities != null) {
            try {
                val jsonGson: String = toJson(configEntities)
                LogUtil.takeIf { LogUtil.isAdLogOpen() }?.d(
                    TAG,
                    "updateGlobalHostDiskCache ====>\njson:$jsonGson"
                )
                CloudConfigCache.put(
                    context,
                    jsonGson,
                    CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG
                )
            } catch (ex: Exception) {
                LogUtil.takeIf { LogUtil.isAdLogOpen() }?.e(
                    TAG,
                    "updateGlobalHostDiskCache ====>\nerror:$ex"
                )
            }
        } else {
            CloudConfigCache.remove(
                context,
                CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG
            )
            LogUtil.i(
                TAG, "updateGlobalHostDiskCache ====>" +
                        "\nremove!!!"
            )
        }
    }

    private fun updateGlobalHostMemoryCache(configEntities: List<GlobalHostConfigEntity>?) {
        globalHostConfigEntities = configEntities
    }

    fun getGdprConfigEntityFromCache(context: Context?, syncLoad: Boolean): GdprConfigEntity? {
        var gdprConfigEntity: GdprConfigEntity? = null
        try {
            gdprConfigEntities ?: let {
                if (syncLoad) {
                    // Loading on the caller's thread blocks it on disk I/O but lets this call see
                    // the loaded list.
                    initDiskCache(context, CloudConfigCache.ConfigType.GDPR_CONFIG)
                } else {
                    // The IO task runs concurrently, so this call may still find the field null
                    // and return null.
                    ThreadPoolTool.executeIOTask {
                        initDiskCache(context, CloudConfigCache.ConfigType.GDPR_CONFIG)
                    }
                }
            }
            // first() throws NoSuchElementException on an empty list; the catch below turns that
            // into a null result.
            gdprConfigEntity = gdprConfigEntities?.first()
        } catch (ex: Exception) {
            LogUtil.takeIf { LogUtil.isAdLogOpen() }?.i(
                TAG, "getGdprConfigEntityFromCache ==>" +
                        "\nerror!!!====> $ex"
            )
        }
        LogUtil.takeIf { LogUtil.isAdLogOpen() } ?.d(
            TAG,
            "getGdprConfigEntityFromCache ==>\ngdprConfigEntity:$gdprConfigEntity"
        )
        return gdprConfigEntity
    }

    fun getGlobalHostConfigEntityFromCache(context: Context?, region: String?, syncLoad : Boolean): GlobalHostConfigEntity? {
        var globalHostConfigEntity: GlobalHostConfigEntity? = null
        val logPrefix = "getGlobalHostConfigEntityFromCache ==>\nregion:$region"
        // Example for region "CA" with entries "US", "US, CA" and "DEFAULT": no entry equals "CA",
        // so the second entry wins after splitting on commas and trimming. "DEFAULT" is used only
        // when both checks miss, and an unloaded list gives null.
        try {
            // 如果缓存中没有数据，则从磁盘读取数据更新缓存
            globalHostConfigEntities ?: let {
                // Same choice as in the GDPR getter: a synchronous load blocks on disk, an
                // asynchronous one may leave this call with no list.
                if (syncLoad) {
                    initDiskCache(context, CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG)
                } else {
                    ThreadPoolTool.executeIOTask {
                        initDiskCache(context, CloudConfigCache.ConfigType.GLOBAL_HOST_CONFIG)
                    }
                }
            }
            // exact region match, then a comma-separated region list, then the DEFAULT entry
            globalHostConfigEntity = globalHostConfigEntities?.firstOrNull { it.region == region }
                ?: globalHostConfigEntities?.firstOrNull { entity ->
                    entity.region?.takeIf { it.contains(",") } ?.split(",") ?.map { it.trim() } ?.contains(region) ?: false
                }
                ?: globalHostConfigEntities?.firstOrNull { it.region == "DEFAULT" }
        } catch (ex: Exception) {
            LogUtil.takeIf { LogUtil.isAdLogOpen() }?.let {
                it.i(
                    TAG,
                    "$logPrefix\nerror!!!====> $ex"
                )
            }
        }
        LogUtil.takeIf { LogUtil.isAdLogOpen() }?.let {
            it.d(
                TAG,
                "$logPrefix\nglobalHostConfigEntity:$globalHostConfigEntity"
            )
        }
        return globalHostConfigEntity
    }

    fun updateGdprConfigEntity(context: Context?, configEntities : List<GdprConfigEntity>?) {
        // Memory and disk are both changed under the write lock, so an initDiskCache cannot run
        // between the two steps and replace the new list with the old file contents.
        LOCK.writeLock().lock()
        try {
            updateGdprMemoryCache(configEntities)
            updateGdprDiskCache(context, configEntities)
        } finally {
            LOCK.writeLock().unlock()
        }
    }

    fun updateGlobalHostConfigEntity(context: Context?, configEntities: List<GlobalHostConfigEntity>?) {
        // Same order as the GDPR update: memory first, then disk. A null list clears both, so the
        // next getter reads the disk again.
        LOCK.writeLock().lock()
        try {
            updateGlobalHostMemoryCache(configEntities)
            updateGlobalHostDiskCache(context, configEntities)
        } finally {
            LOCK.writeLock().unlock()
        }
    }
}
