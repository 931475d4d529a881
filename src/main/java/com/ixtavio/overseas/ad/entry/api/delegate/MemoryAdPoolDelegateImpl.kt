/*
 * Exposes the in-memory ad cache through IMemoryAdPool by forwarding each call to MemoryAdPool,
 * which holds the pooled ads. This object keeps no state of its own. Lookups, ranking and validity
 * updates for a position all act on that same MemoryAdPool.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import com.heytap.ad.show.protocol.entity.AdValidityList
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MemoryAdPoolDelegateImpl : IMemoryAdPool {

    /**
     * Compile-time switch. While it is true, the gated calls reach the pool. If it were false, the
     * lookups would return null or false and ranking would do nothing. getCacheAdFromPool,
     * getAllAds and updateAdValidityForPosId are not gated by it.
     */
    private const val USE = true
    override fun checkHasMemoryCacheAd(posId: String?, channel: Channel?): ArrayList<IMultipleAd>? {
        return if (USE) MemoryAdPool.findMemoryCacheAd(
            posId,
            channel
        ) else null
    }

    override fun checkCacheAdFromNetInPool(
        posId: String?,
        reqContext: ReqContext
    ): Boolean {
        return if (USE) MemoryAdPool.hasCacheAdFromNet(
            posId,
            reqContext
        ) else false
    }

    /**
     * Returns the pool's pair of ads and accompanying string as-is; adCnt and minAdCnt are passed
     * through unchanged.
     */
    override fun getCacheAdFromPool(
        posIdInfoData: PosIdInfoData,
        adCnt: Int,
        minAdCnt: Int
    ): Pair<List<IMultipleAd>, String> {
        return  MemoryAdPool.getCachedAd(posIdInfoData, adCnt, minAdCnt)
    }

    override fun rankAndUpdatePool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>
    ) {
        if (USE) MemoryAdPool.rankAndUpdate(posIdInfoData, multipleAds)
    }

    override fun getAllAds(posId: String): List<IMultipleAd> = MemoryAdPool.getAllAds(posId)

    override fun updateAdValidityForPosId(posId: String, adValidityList: AdValidityList?, notInValidIds: List<String>) {
        MemoryAdPool.updateAdValidityForPosId(posId, adValidityList, notInValidIds)
    }


}
