/*
 * Loads ads saved in the disk cache for an ad position and adds them to the ad pool.
 * initDiskCacheIntoPool does this at most once per position: it builds a ChannelReqContext, puts
 * the ad-server placement id in its ext through putPlacementIdToExt, then calls
 * addDiskCacheIntoPool in the order the rank rule asks. That method takes either the
 * whole-MixAdData path or the per-ad path, where each ad is filtered, has its resources checked or
 * downloaded, and goes through transformAndAddToPool. Failures are stored per position with
 * MixAdDiskCacheManager.saveErrorInfo, and cache removals and rewrites run later on IO coroutines.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res.ResInnerErrors.Pool
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.H5OfflineResDownloadException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.H5OfflineResUnzipException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.ResourceDownloadException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.ResourceException
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelResourceHelper.ResourceSizeException
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.CacheErrorInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Singleton whose only state kept across calls is posInitLocks; everything else comes from the
 * ChannelReqContext passed in.
 */
object MixChannelDiskCacheHelper {
    private const val TAG = "MixChannelDiskCacheHelper"
    /**
     * Key under which putPlacementIdToExt stores the ad-server placement id in the context's ext
     * map. The MixAdData path reads it back and falls back to an empty id when it is absent, so
     * putPlacementIdToExt has to run first.
     */
    private const val PlacementIdKey = "key_placement_id"
    /**
     * One flag per adPosId, set to true once an init attempt for that position has ended, whatever
     * its outcome. The map itself is the monitor for adding and reading entries, and no code here
     * removes an entry, so a position is initialised at most once per process.
     */
    internal val posInitLocks: MutableMap<String, AtomicBoolean> = mutableMapOf()

    /**
     * Processes each (position id, obtain type) pair in list order, so the order given decides
     * which cached ads reach the pool first. Errors of one pair are recorded and the loop moves on
     * to the next pair; only a due cache-version clear stops the whole loop.
     */
    internal fun addDiskCacheIntoPool(
        channelReqContext: ChannelReqContext,
        adIdList: List<Pair<String, AdObtainType>>
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(TAG, "addDiskCacheIntoPool:" + channelReqContext.posIdInfoData.adPosId + "," + adIdList)
        }
        // Declared outside the loop, so it keeps the last ad id reached by the per-ad path, even
        // one from an earlier pair; error records fall back to an empty id when no ad id was
        // reached.
        var placementId: String? = null
        for (cachedAdResult in adIdList) {
            try {
                val startTime = System.currentTimeMillis()
                val adPosID = cachedAdResult.first
                val adObtainType = cachedAdResult.second
                // Prefetched ads are stored under a separate id derived from the position id, so
                // reads for AD_OBTAIN_TYPE_DISK_PREFETCH use that id while AD_OBTAIN_TYPE_DISK
                // uses the position id as is.
                val placementIdTrans = if (AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH == adObtainType) {
                    MixAdDiskCache.toPreloadPlacementId(adPosID)
                } else {
                    adPosID
                }

                // 检查是否需要清除缓存
                val context = ContextHelper.getAppContext()
                // When an update is due, the clear runs later on IO and then stores the marker, so
                // later reads use the cache. The return also skips every remaining entry of adIdList.
                if (MixUtils.needUpdateMixAdDiskCache(context)) {
                    OverseasAdLoaderLogger.w(TAG, "getDiskCacheAd.byNeedUpdate,clear:$adPosID")
                    // The error record is written under the transformed id before the cache and
                    // the image download flags are cleared; saving the cache version comes last,
                    // so it is skipped when any earlier step throws.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            MixAdDiskCacheManager.saveErrorInfo(
                                posID = placementIdTrans,
                                cacheErrorInfo = CacheErrorInfo(
                                    adPosID,
                                    adObtainType,
                                    Pool.AD_DATA_CACHE_CLEARED
                                )
                            )
                            MixAdDiskCacheManager.clearAllCache()
                            MixChannelResourceHelper.clearAllImageDownloadFlag()
                            MixUtils.saveMixAdDiskCacheVersion(context)
                        } catch (e1: Exception) {
                            AdLogUtils.e(TAG, e1)
                        }
                    }
                    return
                }

                // The check uses the position id as passed, while the loads below use the
                // transformed id. When true, the whole MixAdData for the position is loaded
                // instead of a list of single ads.
                if (MixAdDiskCacheManager.isSaveMixAdData(adPosID)) {
                    // The transformed id is passed as adPosID here, so the removals, rewrites and
                    // error records of the MixAdData path are all keyed by it.
                    getDiskCacheMixAdDataAndAddToPool(
                        channelReqContext, adPosID = placementIdTrans,
                        adObtainType = adObtainType
                    )
                } else {
                    // Ids of the single ads cached under the transformed id; each is loaded,
                    // filtered and pooled on its own, and an empty list adds nothing and records
                    // nothing.
                    val posIdList = MixAdDiskCacheManager.getAdIDList(placementIdTrans)
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.d(TAG, "getAdList  posID:$adPosID,$placementIdTrans, cost=${(System.currentTimeMillis() - startTime)},$posIdList")
                    }
                    for (posId in posIdList) {
                        placementId = posId
                        // The raw position id is passed because getDiskCacheAdAndAddToPool derives
                        // the preload id itself from adPosID and adObtainType; passing
                        // placementIdTrans would transform it twice. That method catches its own
                        // exceptions, so one bad ad does not stop the rest of the list.
                        getDiskCacheAdAndAddToPool(channelReqContext, adPosID, posId, adObtainType)
                    }
                }
            } catch (e: Exception) {
                // Reached from the id list read, the MixAdData path (which rethrows
                // ChannelException) and the other calls above; the per-ad path catches its own
                // exceptions, so they do not arrive here. A PoolException keeps its code, anything
                // else becomes ADD_TO_MEMORY_POOL_EXCEPTION, both under the untransformed position
                // id.
                if (e is PoolException) {
                    MixAdDiskCacheManager.saveErrorInfo(
                        posID = cachedAdResult.first,
                        cacheErrorInfo = CacheErrorInfo(adID = placementId ?: "",
                            obtainType = cachedAdResult.second,
                            code = e.code
                        )
                    )
                } else {
                    MixAdDiskCacheManager.saveErrorInfo(
                        posID = cachedAdResult.first,
                        cacheErrorInfo = CacheErrorInfo(adID = placementId ?: "",
                            obtainType = cachedAdResult.second,
                            code = Pool.ADD_TO_MEMORY_POOL_EXCEPTION
                        )
                    )
                }
                OverseasAdLoaderLogger.e(TAG, "addDiskCacheIntoPool.err:", e)
            }
        }
    }

    /**
     * Loads one cached ad, filters it, makes sure its resources are present, then adds it to the
     * pool. Reads and removals use the transformed id; error records use adPosID as passed. Every
     * failure is recorded as error info and is not rethrown.
     */
    private fun getDiskCacheAdAndAddToPool(channelReqContext: ChannelReqContext, adPosID: String, posId: String, adObtainType: AdObtainType) {
        OverseasAdLoaderLogger.d(TAG, "getDiskCacheAd.getDiskCacheAd:$adPosID")
        val placementIdTrans = if (AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH == adObtainType) {
            MixAdDiskCache.toPreloadPlacementId(adPosID)
        } else {
            adPosID
        }
        try {
            val startTime = System.currentTimeMillis()
            //从磁盘缓存获取广告
            val adData = MixAdDiskCacheManager.getAdData(posID = placementIdTrans, adID = posId)
            OverseasAdLoaderLogger.d(TAG, "MixAdDiskCacheManager.getAdData cost=" + (System.currentTimeMillis() - startTime))
            // An ad id that is listed but has no stored data is skipped without an error record.
            if (adData == null) {
                return
            }

            //过滤广告
            val start = System.currentTimeMillis()

            // Filtering runs with checkFacebookAd = false, and the result is stored on the ad
            // through setFilter before it is acted on, so the ad carries its own filter value
            // whether it passes or not.
            val result = MixChannelFilterHelper.getFilterType(channelReqContext.posIdInfoData, checkFacebookAd = false, ad = adData)
            adData.setFilter(result.value)

            OverseasAdLoaderLogger.d(TAG, "Filter ad cost=" + (System.currentTimeMillis() - start) + "," + result)
            // Reference comparison; any result other than FILTER_NONE drops the ad from this load.
            if (result !== Filter.FILTER_NONE) {
                // 需要过滤，则在缓存中删除这个广告
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        MixAdDiskCacheManager.removeAdData(posID = placementIdTrans, adID = posId)
                        MixChannelResourceHelper.removeImageDownloadFlag(adData.picUrl)
                    } catch (e: Exception) {
                        AdLogUtils.e(TAG, e)
                    }
                }

                // Maps each filter reason to the pool code of the same name, for example
                // FILTER_BY_EXPIRED to Pool.FILTER_BY_EXPIRED; any other reason becomes
                // FILTER_BY_UNDEFINE.
                val errorInfo: CacheErrorInfo = when (result) {
                    Filter.FILTER_BY_STYLE -> {
                        CacheErrorInfo(adID = posId,
                            obtainType = adObtainType, code = Pool.FILTER_BY_STYLE
                        )
                    }
                    Filter.FILTER_BY_EXPIRED -> {
                        CacheErrorInfo(adID = posId,
                            obtainType = adObtainType, code = Pool.FILTER_BY_EXPIRED
                        )
                    }
                    Filter.FILTER_BY_COMPLIANCE -> {
                        CacheErrorInfo(adID = posId,
                            obtainType = adObtainType, code = Pool.FILTER_BY_COMPLIANCE
                        )
                    }
                    Filter.FILTER_BY_INSTALL -> {
                        CacheErrorInfo(adID = posId,
                            obtainType = adObtainType, code = Pool.FILTER_BY_INSTALL
                        )
                    }
                    Filter.FILTER_BY_ILLEGAL_PIC_URL -> {
                        CacheErrorInfo(adID = posId,
                            obtainType = adObtainType, code = Pool.FILTER_BY_ILLEGAL_PIC_URL
                        )
                    }
                    else -> {
                        CacheErrorInfo(adID = posId,
                            obtainType = adObtainType, code = Pool.FILTER_BY_UNDEFINE
                        )
                    }
                }
                MixAdDiskCacheManager.saveErrorInfo(posID = adPosID, cacheErrorInfo = errorInfo)
                return
            }

            //下载资源的逻辑
            val loadResourceStartTime = System.currentTimeMillis()
            // Ads that isPlainNonBannerAd accepts go to the pool without any resource check; all
            // others need their resources ready first.
            val skipCheckAdResource = MixUtils.instance.isPlainNonBannerAd(adData)
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(TAG, "getDiskCacheAdAndAddToPool.skipCheckAdResource:${adData.id},$skipCheckAdResource")
            }
            if (!skipCheckAdResource) {
                // When this returns true the ad is pooled at once below; when false, a download is
                // started and the ad is not pooled in this call.
                val resourceReady = MixChannelResourceHelper.checkAndUpdateStoreUriWhenResourceReady(adData)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(TAG, "getDiskCacheAdAndAddToPool.checkAndUpdateStoreUriWhenResourceReady:${adData.id},$resourceReady")
                }
                if (!resourceReady) {
                    val context = ContextHelper.getAppContext()

                    OverseasAdLoaderLogger.d(TAG, "loadResourceAsync:${context != null},$adPosID,$posId,$adObtainType,${adData.id}")
                    // Without an app context no download is started, and the ad is left with only
                    // the FILTER_BY_LOAD_PIC_FAILED record saved below.
                    if (context != null) {
                        // The listener may fire after this method has returned; onSuccess pools
                        // the AdData it is given, not adData, through the same
                        // transformAndAddToPool used on the direct path.
                        MixChannelResourceHelper.loadResourceAsync(context, adData, object : MixChannelResourceHelper.AdResourceDownloadListener {
                            override fun onSuccess(add: AdData) {
                                OverseasAdLoaderLogger.d(TAG, "loadResourceAsync.onSuccess:$adPosID,$posId,$adObtainType,${adData.id}")
                                transformAndAddToPool(channelReqContext, adPosID, posId, adObtainType, add)
                            }

                            override fun onFailed(e: ResourceException) {
                                OverseasAdLoaderLogger.d(TAG, "loadResourceAsync.onFailed:$adPosID,$posId,$adObtainType,${adData.id},${e.message}")
                                // Maps the failure type to a pool code, so a ResourceSizeException
                                // becomes FILTER_BY_NOT_BRAND_AD_LOAD_PIC_SIZE_ERROR; any other
                                // ResourceException type counts as FILTER_BY_LOAD_PIC_FAILED.
                                val status = when (e) {
                                    is ResourceSizeException -> Pool.FILTER_BY_NOT_BRAND_AD_LOAD_PIC_SIZE_ERROR
                                    is ResourceDownloadException -> Pool.FILTER_BY_LOAD_PIC_FAILED
                                    is H5OfflineResDownloadException -> Pool.FILTER_BY_DOWNLOAD_H5_OFFLINE_RES_ERR
                                    is H5OfflineResUnzipException -> Pool.FILTER_BY_UNZIP_H5_OFFLINE_RES_ERR
                                    else -> Pool.FILTER_BY_LOAD_PIC_FAILED
                                }
                                val errorInfo = CacheErrorInfo(adID = posId,
                                    obtainType = adObtainType, code = status
                                )
                                MixAdDiskCacheManager.saveErrorInfo(posID = adPosID, cacheErrorInfo = errorInfo)
                            }
                        })
                    }
                    // Saved right away whenever resources were not ready, whether or not a
                    // download was started, so this record exists even if the download later
                    // succeeds and pools the ad.
                    val errorInfo = CacheErrorInfo(adID = posId,
                        obtainType = adObtainType, code = Pool.FILTER_BY_LOAD_PIC_FAILED
                    )
                    MixAdDiskCacheManager.saveErrorInfo(posID = adPosID, cacheErrorInfo = errorInfo)
                    OverseasAdLoaderLogger.d(TAG, "transformAd cost=" + (System.currentTimeMillis() - loadResourceStartTime))
                    return
                }
            }
            // Reached when the resource check was skipped or found everything ready;
            // transformAndAddToPool records its own failures, so they do not reach the catch
            // below.
            transformAndAddToPool(channelReqContext, adPosID, posId, adObtainType, adData)

            OverseasAdLoaderLogger.d(TAG, "transformAd cost=" + (System.currentTimeMillis() - loadResourceStartTime))
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(TAG, "getDiskCacheAd.err:${e.message}")
            // Any exception from loading, filtering or the resource check ends up as
            // FILTER_EXCEPTION under the untransformed adPosID.
            MixAdDiskCacheManager.saveErrorInfo(
                posID = adPosID, cacheErrorInfo = CacheErrorInfo(adID = posId,
                    obtainType = adObtainType, code = Pool.FILTER_EXCEPTION
                )
            )
        }
    }

    /**
     * Handles positions whose cache holds one MixAdData instead of single ads; a null MixAdData
     * does nothing and records nothing. The ad count under the placement id is read before and
     * after filterAd on the same object, so only a change filterAd makes inside mixAdData shows up
     * as a difference.
     */
    private fun getDiskCacheMixAdDataAndAddToPool(channelReqContext: ChannelReqContext, adPosID: String, adObtainType: AdObtainType) {
        val mixAdData: MixAdData?
        var cacheErrorInfo: CacheErrorInfo
        val diskCacheTime = System.currentTimeMillis()
        mixAdData = MixAdDiskCacheManager.getMixAdData(posID = adPosID)
        val mixAdDataNullAndBeginTrans = System.currentTimeMillis()
        AdLogUtils.d(TAG, "MixAdDiskCacheManager.getMixAdData cost ${mixAdDataNullAndBeginTrans - diskCacheTime}")
        // Falls back to an empty id when ext holds no string under PlacementIdKey.
        val placementId: String = channelReqContext.ext[PlacementIdKey] as? String ?: ""
        val ads = mixAdData?.posMap?.get(placementId)?.ads
        val beforeFilterAdListLength = if (ads != null) ads.size else 0
        if (mixAdData != null) {
            //过滤广告
            try {
                // filterAd is given a one-entry map from the placement id to this position's data
                // and a one-item id list, so only that placement's ads are filtered.
                val adIdList = mapOf(placementId to channelReqContext.posIdInfoData)
                MixChannelFilterHelper.filterAd(adIdList, listOf(placementId), mixAdData, true)
            } catch (e: Exception) {
                // A ChannelException is always rethrown so addDiskCacheIntoPool records the
                // failure; when its code is ERROR_FILTER and no ads remain, the whole MixAdData
                // entry is also deleted on IO and ICON_ADS_FILTER_ALL is recorded. Other
                // exceptions are only logged, and the method goes on with whatever the filter
                // left.
                if (e is ChannelException) {
                    val afterFilterAdListLength = mixAdData.posMap?.get(placementId)?.ads?.size ?: 0
                    //添加数据的结果有可能为空
                    if (e.code == ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_FILTER.value && afterFilterAdListLength == 0) {
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                AdLogUtils.d(TAG, "delete MixAdData Cache  posID=$adPosID")
                                MixAdDiskCacheManager.removeMixAdData(posID = adPosID)
                                MixAdDiskCacheManager.saveErrorInfo(
                                    adPosID, CacheErrorInfo(adID = adPosID,
                                        obtainType = adObtainType, code = Pool.ICON_ADS_FILTER_ALL
                                    )
                                )

                            } catch (e: Exception) {
                                AdLogUtils.e(TAG, e)
                            }
                        }
                    }
                    throw e
                } else {
                    AdLogUtils.e(TAG, e)
                }
            }

            // Example: 5 ads before and 3 after differ, so the reduced MixAdData is saved again
            // under adPosID on IO; equal counts skip the write.
            val afterFilterAdListLength = mixAdData.posMap?.get(placementId)?.ads?.size ?: 0
            AdLogUtils.d(TAG, "beforeFilterAdListLength = $beforeFilterAdListLength  afterFilterAdListLength = $afterFilterAdListLength")
            if (beforeFilterAdListLength != afterFilterAdListLength) {
                // 需要过滤，则将过滤后的广告重新入缓存
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        AdLogUtils.d(TAG, "update MixAdData Cache  posID=$adPosID")
                        MixAdDiskCacheManager.saveMixData(mixAdData = mixAdData, posID = adPosID)
                    } catch (e1: Exception) {
                        AdLogUtils.e(TAG, e1)
                    }
                }
            }

            // Only an empty posMap is recorded as ICON_ADS_FILTER_ALL; otherwise the whole
            // MixAdData, every placement in it included, is transformed and pooled with
            // adObtainType as its cache type.
            if (mixAdData.posMap.isEmpty()) {
                cacheErrorInfo = CacheErrorInfo(adID = adPosID,
                    obtainType = adObtainType, code = Pool.ICON_ADS_FILTER_ALL
                )
                MixAdDiskCacheManager.saveErrorInfo(posID = adPosID, cacheErrorInfo = cacheErrorInfo)
            } else {
                //trans data
                var finalMultipleAdList: List<IMultipleAd> = MixChannelLoaderPro.transformAd(channelReqContext, mixAdData)

                MixChannelLoaderPro.addToPool(
                    posIdRankData = channelReqContext.posIdInfoData,
                    adList = finalMultipleAdList,
                    adCacheType = adObtainType
                )
            }
        }
    }

    /**
     * Must run before addDiskCacheIntoPool on the same context, because the MixAdData path reads
     * the id back from ext. A null or empty placement id throws PoolException with
     * INIT_NULL_PLACEMENT_ID, and initDiskCacheIntoPool stores that exception's err as the
     * position's error.
     */
    @Throws(PoolException::class)
    internal fun putPlacementIdToExt(channelReqContext: ChannelReqContext) {
        val placementId: String = StrategyUtils.getPlacementIdByChannel(channelReqContext.posIdInfoData, Channel.ADSERVER.value)
            ?: ""
        if (TextUtils.isEmpty(placementId)) {
            throw PoolException(Pool.INIT_NULL_PLACEMENT_ID)
        }
        channelReqContext.putExt(PlacementIdKey, placementId)
    }

    /**
     * Shared by the direct path and the download callback. The single ad is transformed and pooled
     * with adObtainType as its cache type; an exception in either step is recorded as
     * TRANSFORM_AD_ERROR under adPosID instead of escaping to the caller.
     */
    internal fun transformAndAddToPool(channelReqContext: ChannelReqContext, adPosID: String, posId: String, adObtainType: AdObtainType, add: AdData) {
        OverseasAdLoaderLogger.d(TAG, "transformAndAddToPool:$adPosID,$posId,$adObtainType,${add.id}")
        try {
            MixChannelLoaderPro.addToPool(
                posIdRankData = channelReqContext.posIdInfoData, adList = MixChannelLoaderPro.transformAd(add), adCacheType = adObtainType
            )
        } catch (e1: Exception) {
            MixAdDiskCacheManager.saveErrorInfo(
                posID = adPosID, cacheErrorInfo = CacheErrorInfo(adID = posId, obtainType = adObtainType, code = Pool.TRANSFORM_AD_ERROR)
            )
        }
    }

    /**
     * Returns false only when an earlier attempt for this position has finished; otherwise it
     * returns true, also when the work is sent to IO and has not run yet, when another caller is
     * running it, or when canInit refuses. With useMainThreadStrategy true the work runs on the
     * calling thread before returning.
     */
    fun initDiskCacheIntoPool(
        posIdInfoData: PosIdInfoData, useMainThreadStrategy: Boolean = true
    ):Boolean {
        OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.call:${posIdInfoData.adPosId}")
        val adPosId = posIdInfoData.adPosId
        // Creating the flag and reading it under the map's monitor keeps two callers from
        // installing different flags for one position.
        synchronized(posInitLocks) {
            if (!posInitLocks.containsKey(adPosId)) {
                posInitLocks[adPosId] = AtomicBoolean(false)
            }
            if (posInitLocks[adPosId]!!.get()) {
                OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.alreadyInit:${posIdInfoData.adPosId}", adPosId)
                return false
            }
        }
        // The flag is read again inside the per-position lock because two callers can both pass
        // the check above; whichever gets the lock second sees true and does nothing.
        val r = Runnable {
            // Fetched under the map monitor, as all map access is; the entry exists because it was
            // created above before this runnable could run.
            val lock = synchronized(posInitLocks) { posInitLocks[adPosId]!! }
            synchronized(lock) {
                if (lock.get()) {
                    OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.finish,return:${posIdInfoData.adPosId}", adPosId)
                } else {
                    try {
                        // canInit gets the app context, a fixed 5 and the region; when it refuses,
                        // nothing is loaded and no error is recorded, yet the finally block still
                        // marks the position done.
                        if (SdkInitConfigDelegate.canInit(ContextHelper.getAppContext(), 5, RegionTool.getRegion(ContextHelper.getAppContext()))) {
                            OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.start:$adPosId")
                            val beginTimeMs = System.currentTimeMillis()
                            // Only the first ad-server channel entry is used; with none, no
                            // context is built and nothing is loaded, yet the position is still
                            // marked done.
                            val channelPosInfoDataList = posIdInfoData.channelPosInfoDataList.filter {
                                it.channel == Channel.ADSERVER.value
                            }
                            if (channelPosInfoDataList.isNotEmpty()) {
                                val channelPosInfoData = channelPosInfoDataList[0]
                                // The request carries only the position id.
                                val request = ReqNativeAdParams
                                    .Builder()
                                    .setPosId(adPosId)
                                    .build()
                                val channelReqContext = ChannelReqContext(
                                    "",
                                    channelPosInfoData, request, posIdInfoData
                                )
                                // Throws PoolException when no ad-server placement id exists,
                                // which skips all loading; the catch below stores that exception's
                                // err.
                                MixChannelDiskCacheHelper.putPlacementIdToExt(channelReqContext)
                                // With client bidding off, both cache types go in one call, disk
                                // first, so a due cache-version clear stops both at once.
                                if (!posIdInfoData.clientBiddingSwitch) {
                                    OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.start:${adPosId}.rank by server")
                                    //没有打开客户端竞价开关，不区分优先级
                                    MixChannelDiskCacheHelper.addDiskCacheIntoPool(
                                        channelReqContext = channelReqContext,
                                        adIdList = listOf(
                                            Pair(adPosId, AdObtainType.AD_OBTAIN_TYPE_DISK),
                                            Pair(adPosId, AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH)
                                        )
                                    )
                                } else {
                                    OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.start:${adPosId}.rank by client")
                                    val rankRuleData = posIdInfoData.rankRuleData
                                    // In split mode each cache type gets its own call in rankOrder
                                    // order, so rankOrder [DISK_PREFETCH, DISK] pools prefetched
                                    // ads first. Values matching neither type are skipped, and a
                                    // type listed twice is loaded twice.
                                    if (rankRuleData.rankType == RankType.RANK_TYPE_SPLIT.value) {
                                        //按照顺序执行
                                        for (rankType in rankRuleData.rankOrder) {
                                            if (rankType == AdObtainType.AD_OBTAIN_TYPE_DISK.value) {
                                                MixChannelDiskCacheHelper.addDiskCacheIntoPool(
                                                    channelReqContext,
                                                    listOf(Pair(adPosId, AdObtainType.AD_OBTAIN_TYPE_DISK))
                                                )
                                            } else if (rankType == AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH.value) {
                                                MixChannelDiskCacheHelper.addDiskCacheIntoPool(
                                                    channelReqContext,
                                                    listOf(Pair(adPosId, AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH))
                                                )
                                            }
                                        }
                                    } else {
                                        // Any other rank type loads disk then prefetch in one
                                        // call, the same as with client bidding off.
                                        MixChannelDiskCacheHelper.addDiskCacheIntoPool(
                                            channelReqContext = channelReqContext,
                                            adIdList = listOf(
                                                Pair(adPosId, AdObtainType.AD_OBTAIN_TYPE_DISK),
                                                Pair(
                                                    adPosId,
                                                    AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                            OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.end:$adPosId," + (System.currentTimeMillis() - beginTimeMs) + "ms");
                        } else {
                            OverseasAdLoaderLogger.i(TAG, "initDiskCacheIntoPool.cannotInit:$adPosId", adPosId)
                        }
                    } catch (e: Exception) {
                        OverseasAdLoaderLogger.w(TAG, "initDiskCacheIntoPool.err:$adPosId,${e.message}");
                        // A PoolException keeps its err; any other exception becomes
                        // INIT_POS_CACHE_EXCEPTION. The record uses an empty ad id and
                        // AD_OBTAIN_TYPE_DISK whichever stage failed.
                        val errorType = if (e is PoolException) e.err else Pool.INIT_POS_CACHE_EXCEPTION
                        MixAdDiskCacheManager.saveErrorInfo(
                            posID = posIdInfoData.adPosId,
                            cacheErrorInfo = CacheErrorInfo("", AdObtainType.AD_OBTAIN_TYPE_DISK, errorType)
                        )
                    } finally {
                        // Set in finally, so success, a refusal by canInit and a failure all mark
                        // the position done; nothing here resets it, so the position is not
                        // retried.
                        lock.set(true)
                    }
                }
            }
        }
        // Runs on the calling thread when true; otherwise on an IO coroutine, where anything the
        // runnable throws past its own catch is logged.
        if (useMainThreadStrategy) {
            r.run()
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    r.run()
                } catch (e: Exception) {
                    AdLogUtils.e(TAG, e)
                }
            }
        }
        return true
    }


}
