/*
 * Caches ad payloads for each placement in two layers: in-memory concurrent maps in front of MMKV
 * stores whose names join the app region with the placement ID. Reads check memory first, then
 * decode Gson JSON from MMKV and fill memory on success. Writes update memory before they
 * serialize and persist. AdPosDataInfo and MixAdData are both stored under the placement ID key of
 * the same store, and a separate flag store records which kind was written last, so isMultiIconAd
 * can tell them apart. Failures are not thrown; saveErrorInfo records them as
 * "adID:obtainType:code" strings in an error store for each placement, and getErrorInfo later
 * joins them.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.cache

import android.text.TextUtils

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosDataInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.tencent.mmkv.MMKV

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException

import java.util.concurrent.ConcurrentHashMap

object MixAdDiskCache {

    private const val TAG = "MixAdDiskCacheMMKV"

    /**
     * Opened ad data stores, keyed by their full region-prefixed name, so each name is opened once
     * and clear2 can reach every store opened so far.
     */
    private val mmkvCache = ConcurrentHashMap<String, MMKV>()
    /**
     * Plays the same role as mmkvCache but for the error info stores, which clear2 leaves
     * untouched.
     */
    private val errorInfoMmkvCache = ConcurrentHashMap<String, MMKV>()
    /**
     * Computed on each access, so every read or write of the flag asks MMKVUtils for the store
     * again instead of reusing a field; a null result makes the flag write do nothing and the read
     * return false.
     */
    private val multiIconFlagMmkv: MMKV?
        get() = MMKVUtils.createMMKV(
            "${RegionTool.getRegion(ContextHelper.getAppContext())}-Oplus-OverSeaSDK-MixAdData-IconAds")

    // key 为 placementID
    private val adPosDataInfoCache = ConcurrentHashMap<String, AdPosDataInfo>()

    // 第一个key为placementID，第二个key为adID
    private val adDataCache = ConcurrentHashMap<String, MutableMap<String, AdData>>()

    // key 为 placementID
    private val mixAdDataCache = ConcurrentHashMap<String, MixAdData>()
    private val jsonHelper = Gson()

    /**
     * Creates the inner map on the first entry for a placement; an ad with a null id is stored
     * under the empty string key.
     */
    private fun putIntoCacheMap(placementID: String, data: AdData) {
        adDataCache[placementID]?.let {
            it[data.id.orEmpty()] = data
            AdLogUtils.d(TAG, "putAdDataIntoCacheMap: $placementID----${data.id}")
        } ?: kotlin.run {
            val map = ConcurrentHashMap<String, AdData>()
            map[data.id.orEmpty()] = data
            adDataCache[placementID] = map
            AdLogUtils.d(TAG, "putAdDataIntoCacheMap first: $placementID----${data.id}")
        }
    }

    /**
     * Memory is updated first, so the ad stays readable from memory in this process even when
     * serialization or the MMKV write fails.
     */
    fun saveAdData(placementID: String, data: AdData) {
        val startTime = System.currentTimeMillis()
        try {
            putIntoCacheMap(placementID, data)
            val adDataJson = jsonHelper.toJson(data)
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(TAG, "placemenID = $placementID  adID = ${data.id} Encode AdDataJson cost = ${System.currentTimeMillis() - startTime} json = $adDataJson")
            }
            val saveStartTime = System.currentTimeMillis()
            // Each ad is stored under its own ad id, apart from the placement ID key that
            // AdPosDataInfo and MixAdData use.
            getAdDataMmkv(placementID)?.putString(data.id, adDataJson)
            OverseasAdLoaderLogger.d(TAG, "placementID = $placementID save2MMKV cost = ${System.currentTimeMillis() - saveStartTime}")
        } catch (e: JsonIOException) {
            saveErrorInfo(placementID, CacheErrorInfo(data.id.orEmpty(), getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_JSON_SERIALIZATION_EXCEPTION))
        } catch (e: Exception) {
            saveErrorInfo(placementID, CacheErrorInfo(data.id.orEmpty(), getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_SAVE2MMKV_EXCEPTION))
        }
    }

    /**
     * Removes the ad from both layers; if the store cannot be opened, only the memory entry is
     * dropped.
     */
    fun removeAdData(placementID: String, adID: String) {
        OverseasAdLoaderLogger.d(TAG, "removeAdData  placementID = $placementID adID = $adID")
        adDataCache[placementID]?.remove(adID)
        getAdDataMmkv(placementID)?.remove(adID)
    }

    /**
     * Returns the memory entry if there is one; otherwise decodes the placement ID key from MMKV
     * and caches the result. A missing key yields "", which Gson decodes to null, so nothing is
     * cached and the next call reads MMKV again.
     */
    fun getAdPosDataInfo(placementID: String): AdPosDataInfo? {
        val startTime = System.currentTimeMillis()
        var commonAdDataInfo = adPosDataInfoCache[placementID]
        if (commonAdDataInfo == null) {
            try {
                val adCommonDataInfoJson = getAdDataMmkv(placementID)?.getString(placementID, "")
                OverseasAdLoaderLogger.d(TAG, "placementID = $placementID get AdDataCommonInfo from mmkv cost = ${System.currentTimeMillis() - startTime}  json = $adCommonDataInfoJson")
                commonAdDataInfo = jsonHelper.fromJson(
                    adCommonDataInfoJson,
                    AdPosDataInfo::class.java
                )
                OverseasAdLoaderLogger.d(TAG, "placementID = $placementID decode commonAdDataInfo cost = ${System.currentTimeMillis() - startTime}")
                commonAdDataInfo?.let {
                    adPosDataInfoCache[placementID] = it
                }
            } catch (e: JsonParseException) {
                saveErrorInfo(placementID, CacheErrorInfo(placementID, getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.COMMON_DATA_JSON_DECODE_EXCEPTION))
            } catch (e: Exception) {
                saveErrorInfo(placementID, CacheErrorInfo(placementID, getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.COMMON_DATA_FROM_MMKV_EXCEPTION))
            }
        }
        return commonAdDataInfo
    }

    /**
     * Looks in memory first, then in MMKV; a memory hit returns at once without timing logs. A
     * failed read or decode is recorded under the ad id, and the method returns null.
     */
    fun getAdData(
        placementID: String,
        adID: String
    ): AdData? {
        var adData: AdData? = null
        val startTime = System.currentTimeMillis()
        try {
            // 获取缓存
            val adDataCacheMap = adDataCache[placementID]
            adDataCacheMap?.get(adID)?.let {
                return it
            }

            val adDataJson = getAdDataMmkv(placementID)?.getString(adID, "")

            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(TAG, "placementID = $placementID  adID = $adID get AdDataJson from MMKV cost = ${System.currentTimeMillis() - startTime} \n json = $adDataJson")
            }
            val decReqStartTime = System.currentTimeMillis()
            var isJsonValid = false
            // An absent key comes back as the "" default, which Gson decodes to null; isJsonValid
            // then stays false and only the empty-JSON line is logged.
            if (adDataJson != null) {
                adData = jsonHelper.fromJson(adDataJson, AdData::class.java)
                OverseasAdLoaderLogger.d(TAG, "placementID = $placementID Decode AdDataJson cost = ${System.currentTimeMillis() - decReqStartTime}")
                isJsonValid = adData != null
                adData?.let {
                    putIntoCacheMap(placementID, it)
                }
            }
            if (!isJsonValid) {
                OverseasAdLoaderLogger.d(TAG, "adID = $adID json is empty")
            }
        } catch (e: JsonParseException) {
            saveErrorInfo(placementID, CacheErrorInfo(adID, getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_DECODE_JSON_EXCEPTION))
        } catch (e: Exception) {
            saveErrorInfo(placementID, CacheErrorInfo(adID, getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_FROM_MMKV_EXCEPTION))
        }
        return adData
    }

    /**
     * Stores the mix payload under the placement ID key, which overwrites any AdPosDataInfo saved
     * there, and sets the multi icon flag to true.
     */
    fun saveMixAdData(placementID: String, adData: MixAdData) {
        val startTime = System.currentTimeMillis()
        mixAdDataCache[placementID] = adData
        try {
            val adDataJson = jsonHelper.toJson(adData)
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(TAG, "placementID = $placementID putMixAdData cost = ${System.currentTimeMillis() - startTime} \n json = $adDataJson")
            }
            getAdDataMmkv(placementID)?.putString(placementID, adDataJson)
            multiIconFlagMmkv?.putBoolean(placementID, true)
        } catch (e: JsonIOException) {
            // Uses the plain disk obtain type even for preload-prefixed placements, whereas
            // saveAdData takes it from getDefaultObtainType.
            saveErrorInfo(placementID, CacheErrorInfo(placementID, AdObtainType.AD_OBTAIN_TYPE_DISK, ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_JSON_SERIALIZATION_EXCEPTION))
        } catch (e: Exception) {
            saveErrorInfo(placementID, CacheErrorInfo(placementID, AdObtainType.AD_OBTAIN_TYPE_DISK, ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_SAVE2MMKV_EXCEPTION))
        }
    }

    /**
     * Clears every ad data store opened in this process, the multi icon flags and all three memory
     * maps. Error info stores and the mmkvCache entries are kept, so later calls reuse the same
     * cleared instances.
     */
    fun clear2() {
        mmkvCache.entries.forEach { entry ->
            val mmkv = entry.value
            mmkv.clear()
        }
        multiIconFlagMmkv?.clear()
        adPosDataInfoCache.clear()
        adDataCache.clear()
        mixAdDataCache.clear()
    }

    /**
     * Marks the placement as not multi icon before persisting; memory and the flag are updated
     * even if the JSON or MMKV step fails afterwards.
     */
    fun saveAdPosDataInfo(
        placementID: String,
        adPosDataInfo: AdPosDataInfo
    ) {
        val startTime = System.currentTimeMillis()
        adPosDataInfoCache[placementID] = adPosDataInfo
        multiIconFlagMmkv?.putBoolean(placementID, false)
        try {
            val adCommonDataJson = jsonHelper.toJson(adPosDataInfo)
            OverseasAdLoaderLogger.d(TAG, "placementID = $placementID adCommonInfo EncodeJson cost = ${System.currentTimeMillis() - startTime}  json = $adCommonDataJson")
            val saveMMKVStartTime = System.currentTimeMillis()
            getAdDataMmkv(placementID)?.putString(placementID, adCommonDataJson)
            OverseasAdLoaderLogger.d(TAG, "placementID = $placementID adCommonInfo save2MMKV cost = ${System.currentTimeMillis() - saveMMKVStartTime}")
        } catch (e: JsonParseException) {
            saveErrorInfo(placementID, CacheErrorInfo(placementID, getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.COMMON_DATA_JSON_SERIALIZATION_EXCEPTION))
        } catch (e: Exception) {
            saveErrorInfo(placementID, CacheErrorInfo(placementID, getDefaultObtainType(placementID), ResponseErr.Res.ResInnerErrors.Pool.COMMON_SAVE2MMKV_EXCEPTION))
        }
    }

    /**
     * The ad id list is read, extended and written back; the lock keeps two concurrent calls from
     * each appending to the same old list, which would lose one id.
     */
    @Synchronized
    fun saveErrorInfo(
        placementID: String,
        errorInfo: CacheErrorInfo
    ) {
        try {
            // Preload placements share the error store of their base placement, so errors from
            // both paths appear in one getErrorInfo result.
            val finalPlacementId = if (placementID.startsWith("BRAND_AD_RES_PRELOAD_")) placementID.replace("BRAND_AD_RES_PRELOAD_", "") else placementID
            val mmKV = getErrorInfoMmkv(finalPlacementId)
            val errorInfoStr =
                "${errorInfo.adID}:${errorInfo.obtainType.value}:${errorInfo.code}"
            OverseasAdLoaderLogger.d(TAG, "placementID = $finalPlacementId saveErrorInfo : $errorInfoStr")
            // Example: with a stored list "a1;" and adID "b2", the split gives ["a1", ""], "b2" is
            // absent, and the list becomes "a1;b2;". An empty adID is never appended, because
            // splitting "" or a list that ends in ";" always yields an empty element.
            var adIDs = mmKV?.getString("error_info_ad_id_list_key", "") ?: ""
            val key = errorInfo.adID
            val adIDsBuilder = StringBuilder(adIDs)
            // This is a test against the ";"-separated entries. The ID is appended with a
            // trailing ";" only when the list does not already contain it.
            if (!adIDs.split(";").contains(key)) {
                adIDsBuilder.append(errorInfo.adID).append(";")
            }
            AdLogUtils.d(TAG, "saveErrorInfo adIDs = $adIDsBuilder")
            mmKV?.putString("error_info_ad_id_list_key", adIDsBuilder.toString())
            // Each ad id keeps only its latest error; a second error for the same id overwrites
            // the first string.
            mmKV?.putString(key, errorInfoStr)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Clears the whole error store of the base placement, the ad id list included.
     */
    fun clearErrorInfo(placementID: String) {
        val finalPlacementId = if (placementID.startsWith("BRAND_AD_RES_PRELOAD_")) placementID.replace("BRAND_AD_RES_PRELOAD_", "") else placementID
        getErrorInfoMmkv(finalPlacementId)?.clear()
    }

    /**
     * Preload-prefixed placements get a data store of their own, because the prefix stays in the
     * store name here. A null from createMMKV is not cached, so the next call tries again.
     */
    private fun getAdDataMmkv(placementID: String): MMKV? {
        val finalPlacementID = "${RegionTool.getRegion(ContextHelper.getAppContext())}-Oplus-OverSeaSDK-AdData-$placementID"
        AdLogUtils.d(TAG, "finalID = $finalPlacementID")
        return if (mmkvCache.containsKey(finalPlacementID)) {
            mmkvCache[finalPlacementID]
        } else {
            MMKVUtils.createMMKV(finalPlacementID)?.apply {
                mmkvCache[finalPlacementID] = this
            }
        }
    }

    /**
     * Works like getAdDataMmkv, with an "ErrorInfo" segment in the name that keeps error entries
     * apart from ad data.
     */
    private fun getErrorInfoMmkv(placementID: String): MMKV? {
        val finalID = "${RegionTool.getRegion(ContextHelper.getAppContext())}-Oplus-OverSeaSDK-AdData-ErrorInfo-$placementID"
        AdLogUtils.d(TAG, "finalID = $finalID")
        return if (errorInfoMmkvCache.containsKey(finalID)) {
            errorInfoMmkvCache[finalID]
        } else {
            MMKVUtils.createMMKV(finalID)?.apply {
                errorInfoMmkvCache[finalID] = this
            }
        }
    }

    /**
     * Error records tag preload-prefixed placements as disk prefetch and all others as plain disk.
     */
    private fun getDefaultObtainType(placementID: String): AdObtainType {
        return if (placementID.startsWith("BRAND_AD_RES_PRELOAD_")) {
            AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH
        } else AdObtainType.AD_OBTAIN_TYPE_DISK
    }

    /**
     * Builds the prefix that saveErrorInfo, clearErrorInfo and getErrorInfo strip and that
     * getDefaultObtainType checks for.
     */
    @JvmStatic
    fun toPreloadPlacementId(placementID: String) = "BRAND_AD_RES_PRELOAD_$placementID"

    /**
     * Walks the stored ad id list and joins each non-empty error string with a trailing "|",
     * giving for example "a1:t:c|b2:t:c|". A store that cannot be opened gives "".
     */
    fun getErrorInfo(placementID: String): String {
        val finalPlacementId = if (placementID.startsWith("BRAND_AD_RES_PRELOAD_")) placementID.replace("BRAND_AD_RES_PRELOAD_", "") else placementID
        val mmKV = getErrorInfoMmkv(finalPlacementId)
        val adIDs = mmKV?.getString("error_info_ad_id_list_key", "")
        AdLogUtils.d(TAG, "getErrorInfo adIDs = $adIDs")
        // The empty element left by the trailing ";" looks up key "", so an error saved with an
        // empty adID is still reported even though it never enters the list.
        val adIDList = if (adIDs != null) adIDs.split(";") else null
        val errorInfoBuilder = StringBuilder()
        adIDList?.forEach { adid ->
            val errorInfo = mmKV?.getString(adid, "") ?: ""
            if (!TextUtils.isEmpty(errorInfo)) {
                errorInfoBuilder.append(errorInfo).append("|")
            }
        }
        return errorInfoBuilder.toString().apply {
            AdLogUtils.d(TAG, "errorInfo = $this")
        }
    }

    /**
     * Reads memory, then MMKV, like getAdPosDataInfo and from the same placement ID key;
     * isMultiIconAd tells whether that key holds a MixAdData. Both kinds of failure are recorded
     * with the same decode error code.
     */
    fun getMixAdData(placementID: String): MixAdData? {
        val startTime = System.currentTimeMillis()
        var mixAdData = mixAdDataCache[placementID]
        if (mixAdData != null) {
            return mixAdData
        }
        try {
            val mixAdDataJson = getAdDataMmkv(placementID)?.getString(placementID, "")
            if (mixAdDataJson != null) {
                mixAdData = jsonHelper.fromJson(mixAdDataJson, MixAdData::class.java)
                OverseasAdLoaderLogger.d(TAG, "placementID = $placementID Decode MixAdDataJson cost = ${System.currentTimeMillis() - startTime}")
                mixAdData?.let {
                    mixAdDataCache[placementID] = it
                }
            }
        } catch (e: JsonParseException) {
            saveErrorInfo(placementID, CacheErrorInfo(placementID, AdObtainType.AD_OBTAIN_TYPE_DISK, ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_DECODE_JSON_EXCEPTION))
        } catch (e: Exception) {
            saveErrorInfo(placementID, CacheErrorInfo(placementID, AdObtainType.AD_OBTAIN_TYPE_DISK, ResponseErr.Res.ResInnerErrors.Pool.AD_DATA_DECODE_JSON_EXCEPTION))
        }
        return mixAdData
    }

    /**
     * Returns false when no flag was written or the flag store cannot be opened.
     */
    fun isMultiIconAd(placementID: String): Boolean {
        val isIconAd = multiIconFlagMmkv?.getBoolean(placementID, false) ?: false
        OverseasAdLoaderLogger.d(TAG, "placementID = $placementID isMultiIconAd=$isIconAd")
        return isIconAd
    }

    /**
     * Deletes the placement ID key, which also removes any AdPosDataInfo stored there, but leaves
     * the multi icon flag as it was.
     */
    fun removeMixAdData(placementID: String) {
        OverseasAdLoaderLogger.d(TAG, "removeMixAdData  placementID = $placementID")
        mixAdDataCache.remove(placementID)
        getAdDataMmkv(placementID)?.remove(placementID)
    }
}
