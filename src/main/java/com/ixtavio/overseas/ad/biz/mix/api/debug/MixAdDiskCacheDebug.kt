/*
 * Debug helper for the ad MMKV files under filesDir/mmkv. A file is sorted by its name into one of
 * two groups, error-info files or ad-data files. The placement segment is the part of the name
 * after the matching tag. loadAllAdMmkvRows lists every key as a display row, clearAllAdDiskCache
 * empties both groups after clearing the disk cache manager, and removeEntry deletes the key
 * behind one row.
 */
package com.ixtavio.overseas.ad.biz.mix.api.debug

import android.content.Context
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * 调试用：枚举广告数据 MMKV 与错误信息 MMKV 的全部键值。
 */
object MixAdDiskCacheDebug {

    private const val AD_DATA_CACHE_TAG = "-Oplus-OverSeaSDK-AdData-"
    /**
     * The error tag starts with the cache tag, so every error-info file name also contains the
     * cache tag. The error test must therefore run first or be excluded explicitly.
     */
    private const val AD_DATA_ERROR_INFO_TAG = "${AD_DATA_CACHE_TAG}ErrorInfo-"

    data class MmkvEntryRow(
        val mmkvFileId: String,
        val placementSegment: String,
        /** true：错误信息文件；false：广告数据文件 */
        val isErrorInfoFile: Boolean,
        val key: String,
        val valueText: String
    )

    /**
     * Appends one row per key, in sorted key order. A file that cannot be opened adds nothing.
     */
    private fun collectRows(
        mmkvFileId: String,
        placementSegment: String,
        isError: Boolean,
        out: MutableList<MmkvEntryRow>
    ) {
        val kv = MMKV.mmkvWithID(mmkvFileId, MMKV.SINGLE_PROCESS_MODE) ?: return
        kv.allKeys()?.sorted()?.forEach { key ->
            val str = kv.decodeString(key, null)
            // Values are shown as a string where possible. Otherwise only the byte length is
            // shown, or "[non-string]" when no bytes decode either.
            val display = when {
                str != null -> str
                else -> kv.decodeBytes(key)?.let { "[bytes len=${it.size}]" } ?: "[non-string]"
            }
            out.add(
                MmkvEntryRow(
                    mmkvFileId = mmkvFileId,
                    placementSegment = placementSegment,
                    isErrorInfoFile = isError,
                    key = key,
                    valueText = display
                )
            )
        }
    }

    /**
     * 枚举 filesDir/mmkv/ 下两类 MMKV 文件，读出实际存的键与字符串/字节信息（不展开二进制内容）。
     */
    fun loadAllAdMmkvRows(context: Context): List<MmkvEntryRow> {
        val mmkvDir = File(context.applicationContext.filesDir, "mmkv")
        if (!mmkvDir.isDirectory) return emptyList()
        val out = ArrayList<MmkvEntryRow>()
        // Files are visited in name order, so the rows are grouped by file and then sorted by key.
        mmkvDir.listFiles()?.sortedBy { it.name }?.forEach { file ->
            val name = file.name
            when {
                name.contains(AD_DATA_ERROR_INFO_TAG) -> {
                    val seg = name.substringAfter(AD_DATA_ERROR_INFO_TAG)
                    collectRows(name, seg, isError = true, out)
                }
                name.contains(AD_DATA_CACHE_TAG) && !name.contains(AD_DATA_ERROR_INFO_TAG) -> {
                    val seg = name.substringAfter(AD_DATA_CACHE_TAG)
                    collectRows(name, seg, isError = false, out)
                }
            }
        }
        return out
    }

    /**
     * 清空磁盘缓存管理器，以及上述两类 MMKV 文件的全部键。
     */
    fun clearAllAdDiskCache(context: Context) {
        // The cache manager is cleared before the MMKV files themselves are emptied.
        MixAdDiskCacheManager.clearAllCache()
        val mmkvDir = File(context.applicationContext.filesDir, "mmkv")
        if (!mmkvDir.isDirectory) return
        mmkvDir.listFiles()?.forEach { file ->
            val name = file.name
            val isAdCache = name.contains(AD_DATA_CACHE_TAG) && !name.contains(AD_DATA_ERROR_INFO_TAG)
            val isError = name.contains(AD_DATA_ERROR_INFO_TAG)
            // Only the key contents are cleared. The files in the directory are left in place.
            if (isAdCache || isError) {
                MMKV.mmkvWithID(name, MMKV.SINGLE_PROCESS_MODE)?.clear()
            }
        }
    }

    fun removeEntry(row: MmkvEntryRow) {
        // Error-info rows are deleted straight from their MMKV file. Ad-data rows go through
        // MixAdDiskCache, using the placement segment taken from the file name.
        if (row.isErrorInfoFile) {
            val kv = MMKV.mmkvWithID(row.mmkvFileId, MMKV.SINGLE_PROCESS_MODE)
            kv.removeValueForKey(row.key)
        } else {
            MixAdDiskCache.removeAdData(row.placementSegment, row.key)
        }
    }
}
