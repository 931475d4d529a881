/*
 * Maps ad position IDs to cache placement IDs and fronts MixAdDiskCache for reading, writing and
 * pruning cached ads, their per-placement ID index (AdPosDataInfo.adIDs), MultiIcon mix data and
 * error records. Most posID-based calls first resolve the placement through getPlacementIDByPosID,
 * so a posID with the preload prefix lands on the preload variant of its placement. saveAdData
 * writes ads asynchronously on the IO dispatcher and keeps the index newest first. getAdDataList,
 * getAdIDList and removeAdData read or rewrite that same index, so ad entries and the index have
 * to be changed together.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.heytap.ad.show.protocol.entity.AdValidityList
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosDataInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MixAdDiskCacheManager {
    /**
     * 根据广告位ID posID 获取对应的 placementID,预加载广告位需转换为预加载的 placementID.
     */
    private fun getPlacementIDByPosID(posID: String): String {
        // The prefix marks a preload position: it is stripped before the strategy lookup, and the
        // placement found is converted back to its preload form afterwards. For example,
        // "BRAND_AD_RES_PRELOAD_123" looks up "123". replace removes every occurrence of the
        // prefix, not only the leading one.
        val isPreload = posID.startsWith("BRAND_AD_RES_PRELOAD_")

        val basePosID = if (isPreload) {
            posID.replace("BRAND_AD_RES_PRELOAD_", "")
        } else {
            posID
        }
        // Picks the placement ID configured for the ADSERVER channel in the position's strategy
        // data; a position with none falls back to an empty string.
        var placementID = StrategyUtils.getPlacementIdByChannel(
            AdStrategyDelegate.getPosIdInfoData(basePosID),
            Channel.ADSERVER.value
        ) ?: ""

        if (isPreload) {
            placementID = MixAdDiskCache.toPreloadPlacementId(placementID)
        }
        OverseasAdLoaderLogger.d(
            "MixAdDiskCacheManager",
            " getPlacementIDByPosID  posID = $posID  placementID = $placementID",
            posID
        )

        return placementID
    }


    /**
     * 获取磁盘缓存的广告数据.
     */
    fun getAdData(posID: String, adID: String): AdData? {
        val placementID = getPlacementIDByPosID(posID)
        return MixAdDiskCache.getAdData(placementID, adID)
    }

    /**
     * 读取磁盘缓存中的广告数据列表.
     */
    fun getAdDataList(posID: String): List<AdData> {
        // Walks the placement's index in stored order and loads each ad. IDs whose entry can no
        // longer be read are skipped, so the result may be shorter than the index. A missing index
        // gives an empty list.
        val list: MutableList<AdData> = ArrayList()
        val placementID = getPlacementIDByPosID(posID)
        val adPosDataInfo = MixAdDiskCache.getAdPosDataInfo(placementID)
        if (adPosDataInfo != null) {
            for (id in adPosDataInfo.adIDs ?: listOf()) {
                MixAdDiskCache.getAdData(placementID, id)?.let { list.add(it) }
            }
        }
        return list
    }

    /**
     * 从磁盘缓存中获取广告的ID列表.
     */
    fun getAdIDList(posID: String): List<String> {
        // Copies the index into a new list, so callers can modify the result without touching the
        // AdPosDataInfo instance read here; the list is empty when the placement has no index.
        val list: MutableList<String> = ArrayList()
        val placementID = getPlacementIDByPosID(posID)
        val adPosDataInfo = MixAdDiskCache.getAdPosDataInfo(placementID)
        list.addAll(adPosDataInfo?.adIDs ?: listOf())
        return list
    }

    /**
     * 获取磁盘缓存错误信息.
     */
    fun getErrorInfo(posID: String): String? {
        val placementID = getPlacementIDByPosID(posID)
        return MixAdDiskCache.getErrorInfo(placementID)
    }

    /**
     * 获取磁盘缓存的MultiIcon复合图标广告.
     */
    fun getMixAdData(posID: String): MixAdData? {
        val placementID = getPlacementIDByPosID(posID)
        return MixAdDiskCache.getMixAdData(placementID)
    }

    /**
     * 是否是 多图标广告判断.
     */
    fun isSaveMixAdData(posID: String): Boolean {
        val placementID = getPlacementIDByPosID(posID)
        return MixAdDiskCache.isMultiIconAd(placementID)
    }

    /**
     * 移除磁盘缓存内广告.
     */
    fun removeAdData(posID: String, adID: String) {
        val placementID = getPlacementIDByPosID(posID)
        // The ad entry and the ID index are separate records. The entry is deleted first, then the
        // ID is dropped from the index and the index is rewritten; otherwise getAdIDList would
        // keep returning the removed ID. Nothing is written back when the placement has no index.
        MixAdDiskCache.removeAdData(placementID, adID)
        val adPosDataInfo = MixAdDiskCache.getAdPosDataInfo(placementID)?.apply {
            this.adIDs.remove(adID)
        }
        if (adPosDataInfo != null) {
            MixAdDiskCache.saveAdPosDataInfo(placementID, adPosDataInfo)
        }
    }

    /**
     * Drops the cached ads that the ad server no longer declares valid.
     */
    fun updateAdValidityForPosId(posID: String, adValidityList: AdValidityList?, notInValidIds: List<String>) {
        // adValidityList is only logged. Removal is driven solely by notInValidIds, with one
        // removeAdData call (placement lookup plus index rewrite) per ID.
        OverseasAdLoaderLogger.d("MixAdDiskCacheManager", "updateAdValidityForPosId:$notInValidIds,list:$adValidityList", posID)
        notInValidIds.forEach { removeAdData(posID, it) }
    }

    /**
     * 移除磁盘缓存的MultiIcon复合图标广告.
     */
    fun removeMixAdData(posID: String) {
        val placementID = getPlacementIDByPosID(posID)
        return MixAdDiskCache.removeMixAdData(placementID)
    }

    /**
     * 清理所有缓存.
     */
    fun clearAllCache() {
        MixAdDiskCache.clear2()
    }

    /**
     * 清理错误信息.
     */
    fun clearErrorInfo(posID: String) {
        val placementID = getPlacementIDByPosID(posID)
        MixAdDiskCache.clearErrorInfo(placementID)
    }

    /**
     * 存储广告到磁盘.
     */
    fun saveAdData(mixAdData: MixAdData, posID: String) {
        // The obtain type tags error records as coming from the disk prefetch path for preload
        // positions and from the plain disk path otherwise.
        val isPreload = posID.startsWith("BRAND_AD_RES_PRELOAD_")
        val type = if (isPreload) {
            AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH
        } else {
            AdObtainType.AD_OBTAIN_TYPE_DISK
        }
        // Writing happens in a fresh coroutine on the IO dispatcher, so this call returns before
        // anything is stored, and a read of the cache right afterwards may not see the new ads.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AdLogUtils.delayAsyncLog {
                    OverseasAdLoaderLogger.d(
                        "MixAdDiskCacheManager", "saveAdData = $mixAdData", posID
                    )
                }

                // Each placement key in posMap is stored separately and mapped to its preload form
                // when posID is preload. A null posMap or ads list throws here and ends in the
                // catch below, while placements processed earlier stay saved.
                mixAdData.posMap!!.forEach { (oPlacementID, posData) ->
                    var nPlacementID = oPlacementID
                    val ads = posData.ads

                    if (isPreload) {
                        nPlacementID = MixAdDiskCache.toPreloadPlacementId(nPlacementID)
                    }
                    val adPosDataInfo =
                        MixAdDiskCache.getAdPosDataInfo(nPlacementID) ?: AdPosDataInfo(emptyList())
                    ads!!.forEach { ad ->
                        if (ad.isBrandAd && !ad.offlineShow) {
                            //过滤品牌广告数据,在线资源并且不直接展示
                            OverseasAdLoaderLogger.d(
                                "MixAdDiskCacheManager",
                                "saveAdData.filter:$nPlacementID,${ad.id}",
                                posID
                            )
                            // Brand ads not marked for offline show are not cached. Instead an
                            // error record with the ad's ID is stored under the posID's placement,
                            // and return@forEach moves on to the next ad.
                            val errorInfo = CacheErrorInfo(
                                ad.id ?: "", type, ResponseErr.Res.ResInnerErrors.Pool.FILTER_BY_IS_ONLINE_SHOW_BRAND
                            )
                            saveErrorInfo(posID, errorInfo)
                            return@forEach
                        } else {
                            OverseasAdLoaderLogger.d(
                                "MixAdDiskCacheManager",
                                "saveAdData.putAd:$nPlacementID,${ad.id}",
                                posID
                            )
                            MixAdDiskCache.saveAdData(nPlacementID, ad!!)
                            // A re-saved ID is moved rather than duplicated, and every saved ID
                            // goes to the front, so the index is newest first. For example, index
                            // [a, b] with ads [c, a] becomes [c, a, b] and then [a, c, b].
                            if (adPosDataInfo.adIDs.contains(ad.id)) {
                                adPosDataInfo.adIDs.remove(ad.id)
                            }
                            adPosDataInfo.adIDs.add(0, ad.id ?: "")
                        }
                    }
                    // The index is written once per placement, after all its ads. A failure
                    // partway through the list therefore leaves stored ad entries that the index
                    // does not list.
                    MixAdDiskCache.saveAdPosDataInfo(nPlacementID, adPosDataInfo)
                }
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w("MixAdDiskCacheManager", e, posID)
                // Any exception is recorded as a single save error for the whole position, with
                // posID in the slot that holds an ad ID for filtered ads.
                val errorInfo = CacheErrorInfo(
                    posID, type, ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_SAVE_EXCEPTION
                )
                saveErrorInfo(posID, errorInfo)
            }
        }
    }

    /**
     * 保存磁盘缓存错误信息.
     */
    fun saveErrorInfo(posID: String, cacheErrorInfo: CacheErrorInfo) {
        // Errors are keyed by the placement resolved from posID, not by the placement keys of the
        // saved data.
        val placementID = getPlacementIDByPosID(posID)
        MixAdDiskCache.saveErrorInfo(placementID, cacheErrorInfo)
    }

    /**
     * 保存 MultiIcon复合图标广告.
     */
    fun saveMixData(mixAdData: MixAdData, posID: String) {
        val placementID = getPlacementIDByPosID(posID)
        MixAdDiskCache.saveMixAdData(placementID, mixAdData)
    }
}
