package com.ixtavio.overseas.ad.entry.api.delegate

import adpool.CachedAdResult

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPoolCache
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MemoryAdPoolDelegateImpl : IMemoryAdPool {

    /**
     * When USE is false, lookups report no cached ad and ranking is skipped.
     */
    private const val USE = true
    override fun checkHasMemoryCacheAd(posId: String?, channel: Channel?): ArrayList<IMultipleAd>? {
        return if (USE) MemoryAdPoolCache.findMemoryCacheAd(
            posId,
            channel
        ) else null
    }

    override fun checkCacheAdFromNetInPool(
        posId: String?,
        reqContext: ReqContext
    ): Boolean {
        return if (USE) MemoryAdPoolCache.hasCacheAdFromNet(
            posId,
            reqContext
        ) else false
    }

    override fun getCacheAdFromPool(
        posIdInfoData: PosIdInfoData,
        reqId: Int,
        reqNum: Int
    ): CachedAdResult? {
        // Not gated by USE, so the pool is read whichever way the switch is set.
        return  MemoryAdPoolCache.getCachedAd(posIdInfoData, reqId, reqNum)
    }

    override fun rankAndUpdatePool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>
    ) {
        if (USE) MemoryAdPoolCache.rankAndUpdate(posIdInfoData, multipleAds)
    }


}
