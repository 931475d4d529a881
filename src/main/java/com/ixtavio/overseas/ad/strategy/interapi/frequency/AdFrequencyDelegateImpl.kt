/*
 * Enforces per-position ad frequency caps by keeping, for each position ID, an exposure count for
 * the current hour, day or month. The data lives in a concurrent in-memory map and is mirrored as
 * Gson JSON in a region-scoped MMKV store. canRequestAd reads an entry, loading it from MMKV on a
 * miss, and refuses once the count for the current period reaches the configured limit.
 * recordAdExpTime raises or restarts that count after an exposure, and updateAdFrequencyFromStg
 * aligns the stored limits with new strategy data, writing MMKV later on an IO thread.
 */
package com.ixtavio.overseas.ad.strategy.interapi.frequency

import android.content.Context
import android.util.ArrayMap
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.frequency.cache.AdExposeTime
import com.ixtavio.overseas.ad.strategy.interapi.frequency.cache.AdFrequencyCache
import com.tencent.mmkv.MMKV
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

/**
 * 频次控制功能实现类
 */
object AdFrequencyDelegateImpl : IAdFrequencyDelegate {

    private const val TAG = "AdFrequencyDelegateImpl"
    private val mGson = Gson()
    /**
     * The store name is prefixed with the current region, so each region keeps its own counters.
     * The store may be null; every use is null-safe, and in that case only the memory map holds
     * data.
     */
    private val mFrequencyMMKV: MMKV? = MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "ad_frequency_mmkv_id")
    private var mAdFrequencyMemoryCache: MutableMap<String, AdFrequencyCache> = ConcurrentHashMap()

    @Synchronized
    private fun getADFrequency(posId: String): AdFrequencyCache? {
        // The memory map is checked first. On a miss, the JSON in MMKV is parsed, and only a
        // non-null result is memoized, so a missing entry is looked up in MMKV again on the next
        // call.
        var adFrequencyCache = mAdFrequencyMemoryCache[posId]
        if (adFrequencyCache == null) {
            val json = mFrequencyMMKV?.getString(posId, "")
            AdLogUtils.d(TAG, "getFromMMKV:  posId = $posId  json = $json")
            adFrequencyCache = mGson.fromJson(json, AdFrequencyCache::class.java)
            if (adFrequencyCache != null) {
                mAdFrequencyMemoryCache[posId] = adFrequencyCache
            }
        }
        return adFrequencyCache
    }

    /**
     * Compares the stored exposure time with now at the granularity given by frequencyType: 1
     * hour, 2 day, 3 month. Any other type never matches. For example, stored hour 9 and current
     * hour 10 on the same day give false for type 1 and true for type 2.
     */
    private fun sameTimePeriod(frequencyType: Int, cache: AdFrequencyCache, record: Boolean): Boolean {
        val year = Calendar.getInstance().get(Calendar.YEAR) //年
        // Calendar months are zero-based, so the month is shifted to 1–12, and stored AdExposeTime
        // values are compared in that form.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1 //月=0表示1月，1表示2月
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) //日
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) //24小时制表示小时
        AdLogUtils.d(TAG, "current time ==> year:$year, month:$month, day:$day, hour:$hour")
        val sameTimePeriod = when (frequencyType) {
            // 按小时
            1 ->
                cache.adExposeTime.year == year && cache.adExposeTime.month == month &&
                        cache.adExposeTime.day == day && cache.adExposeTime.hour == hour

            // 按天
            2 ->
                cache.adExposeTime.year == year && cache.adExposeTime.month == month &&
                        cache.adExposeTime.day == day

            // 按月
            3 ->
                cache.adExposeTime.year == year && cache.adExposeTime.month == month

            else -> false
        }
        // Only the recording path mutates the cache. Within the same period the count grows by
        // one; otherwise the window restarts at now with a count of 1. With type 1 and the
        // hour-9/hour-10 case, the count resets to 1.
        if (record) {
            if (sameTimePeriod) {
                cache.adExposeCount = cache.adExposeCount + 1
            } else {
                cache.adExposeTime = AdExposeTime(year, month, day, hour)
                cache.adExposeCount = 1
            }
        }
        return sameTimePeriod
    }

    /**
     * Updates memory before serializing, so a failure in Gson or MMKV is only logged and the
     * in-memory value stays current.
     */
    @Synchronized
    private fun updateCache(posId: String, adFrequencyCache: AdFrequencyCache) {
        try {
            mAdFrequencyMemoryCache[posId] = adFrequencyCache
            val json = mGson.toJson(adFrequencyCache)
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(TAG, "updateCach json = $json")
            }
            mFrequencyMMKV?.putString(posId, json)
        } catch (e: Exception) {
            AdLogUtils.delayAsyncLog {
                AdLogUtils.e(TAG, "updateCache error: ${e.message}", e)
            }
        }
    }

    /**
     * Decides whether a position may request an ad. It fails open: a null position yields false,
     * but an exception anywhere below is logged and yields true.
     */
    override fun canRequestAd(context: Context?, posIdInfoData: PosIdInfoData?): Boolean {
        try {
            if (posIdInfoData == null) {
                AdLogUtils.d(TAG, "posIdInfoData == null, can not request ad!")
                return false
            }
            val frequencyCount = posIdInfoData.adFrequency
            val frequencyType = posIdInfoData.frequencyType
            AdLogUtils.d(TAG, "canRequestAd posId:${posIdInfoData.adPosId}, frequencyCount:$frequencyCount, frequencyType:$frequencyType")
            // A zero limit or zero type means the position is uncapped and is always allowed.
            if (frequencyCount != 0 && frequencyType != 0) {
                val posId = posIdInfoData.adPosId
                val adFrequencyCache: AdFrequencyCache? = getADFrequency(posId)
                if (adFrequencyCache != null) {
                    AdLogUtils.delayAsyncLog {
                        AdLogUtils.d(TAG, "canRequestAd adFrequencyCache = $adFrequencyCache")
                    }
                    // Blocks only when the cached type matches the configured one, the stored time
                    // lies in the current period and the count has reached the limit. With limit
                    // 3, type 2 and a count of 3 today, the request is refused. On the next day
                    // the period check fails and the request passes, but the count is not reset
                    // here because record is false.
                    if (adFrequencyCache.frequencyType == frequencyType
                        && sameTimePeriod(frequencyType, adFrequencyCache, false)
                        && adFrequencyCache.adExposeCount >= frequencyCount
                    ) {
                        return false
                    }
                } else {
                    // The first check for a capped position seeds and persists an entry. Without
                    // it, recordAdExpTime finds no cache and records nothing for this position.
                    AdLogUtils.d(TAG, "canRequestAd adFrequencyCache == null, set default adFrequency to memory cache!")
                    val defaultAdFrequencyCache = AdFrequencyCache(frequencyCount, frequencyType)
                    mAdFrequencyMemoryCache[posIdInfoData.adPosId ?: ""] = defaultAdFrequencyCache
                    updateCache(posIdInfoData.adPosId, defaultAdFrequencyCache)
                }
            }
            return true
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "canRequestAd error! e:", e)
        }
        return true
    }

    /**
     * Uses the cache's own stored type rather than strategy data, then persists the mutated cache.
     * Positions never seen by canRequestAd or the strategy sync are only logged.
     */
    @Synchronized
    override fun recordAdExpTime(context: Context?, posId: String?) {
        try {
            if (posId == null || posId.isEmpty()) {
                AdLogUtils.w(TAG, "posId == null, unable to record impression frequency!")
                return
            }
            val currentAdFrequencyCache = getADFrequency(posId)
            if (currentAdFrequencyCache != null) {
                AdLogUtils.delayAsyncLog {
                    AdLogUtils.d(TAG, "recordAdExpTime before ==> posId = $posId, adFrequencyCache = $currentAdFrequencyCache")
                }
                sameTimePeriod(currentAdFrequencyCache.frequencyType, currentAdFrequencyCache, true)
                updateCache(posId, currentAdFrequencyCache)
            } else {
                AdLogUtils.d(TAG, "recordAdExpTime posId = $posId, adFrequencyCache == null!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "recordAdExpTime posId = $posId, error:$e")
        }
    }

    /**
     * 更新内存中的广告频次
     */
    @Synchronized
    override fun updateAdFrequencyFromStg(posIdInfoMap: ArrayMap<String, PosIdInfoData>?) {
        try {
            if (posIdInfoMap != null) {
                val needClearPosIds = ArrayList<String>()
                val needUpdatePosIds = ArrayList<String>()
                // Sorts positions into uncapped ones to clear and capped ones whose limit or type
                // changed.
                for (mutableEntry in posIdInfoMap) {
                    val posId: String? = mutableEntry.key
                    val posIdInfoData = mutableEntry.value
                    val frequencyCount = posIdInfoData.adFrequency
                    val frequencyType = posIdInfoData.frequencyType
                    AdLogUtils.d(TAG, "frequency from strategy! posId = $posId frequencyCount = $frequencyCount frequencyType = $frequencyType")
                    if (frequencyCount == 0 || frequencyType == 0) {
                        needClearPosIds.add(posId!!)
                    } else {
                        // A position with no stored entry starts from a fresh AdFrequencyCache, so
                        // comparing against its defaults decides whether it counts as changed.
                        val adFrequencyCache = getADFrequency(posId ?: "") ?: AdFrequencyCache()
                        AdLogUtils.delayAsyncLog {
                            AdLogUtils.d(TAG, "frequency from cache ==> posId = $posId, adFrequencyCache = $adFrequencyCache")
                        }
                        // Only a changed limit or type resets the window and count. Unchanged
                        // settings keep their counts across strategy refreshes.
                        if (frequencyCount != adFrequencyCache.frequencyCount || frequencyType != adFrequencyCache.frequencyType) {
                            adFrequencyCache.frequencyCount = frequencyCount
                            adFrequencyCache.frequencyType = frequencyType
                            adFrequencyCache.adExposeTime = AdExposeTime()
                            adFrequencyCache.adExposeCount = 0
                            // Memory is updated right away, while persistence is deferred to the
                            // IO task.
                            mAdFrequencyMemoryCache[posId!!] = adFrequencyCache
                            needUpdatePosIds.add(posId)
                        }
                    }
                }
                // The task reads the memory map when it runs, so it stores whatever state exists
                // then, including exposures recorded in the meantime.
                ThreadPoolTool.executeIOTask {
                    //清除内存缓存以及mmkv中无频次限制的数据
                    for (posId in needClearPosIds) {
                        mAdFrequencyMemoryCache.remove(posId)
                        // Cleared positions are overwritten rather than removed, so a later lookup
                        // finds no usable JSON.
                        mFrequencyMMKV?.putString(posId, "")
                    }

                    //更新mmkv中频次配置变化的数据
                    for (posId in needUpdatePosIds) {
                        try {
                            val adFrequencyCache = mAdFrequencyMemoryCache[posId]
                            val json = mGson.toJson(adFrequencyCache)
                            AdLogUtils.delayAsyncLog {
                                AdLogUtils.d(TAG, "put mmkv: posId = $posId adFrequencyCache json = $json ")
                            }
                            mFrequencyMMKV?.putString(posId, json)
                        } catch (e: Exception) {
                            AdLogUtils.delayAsyncLog {
                                AdLogUtils.e(TAG, "update failed msg = ${e.message} \n posID = $posId", e)
                            }
                        }
                    }
                }
            } else {
                // A null map is treated as "no caps at all", and every counter is wiped from
                // memory and MMKV.
                mAdFrequencyMemoryCache.clear()
                mFrequencyMMKV?.clear()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "updateAdFrequencyFromStg ===> error:$e")
        }
    }
}
