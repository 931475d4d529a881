/*
 * Forwards each memory ad pool call to the implementation assigned to delegate, so callers can use
 * one fixed object wherever the concrete pool comes from. While delegate is null, lookups return
 * an empty list or false and updates do nothing. getCacheAdFromPool is the exception and throws,
 * so the delegate must be set before pool retrieval is used.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.heytap.ad.show.protocol.entity.AdValidityList
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMemoryAdPool
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MemoryAdPoolDelegate : IMemoryAdPool {
    /**
     * Shared and reassignable, so the last assignment decides where every call goes, and setting
     * it to null switches each method to its fallback.
     */
    var delegate: IMemoryAdPool? = null
    /**
     * 检查内存缓存池是否已经存在对应posId的广告
     * */
    override fun checkHasMemoryCacheAd(posId: String?, channel: Channel?): ArrayList<IMultipleAd> {
        return delegate?.checkHasMemoryCacheAd(posId, channel) ?: ArrayList()
    }
    override fun rankAndUpdatePool(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>) {
        delegate?.rankAndUpdatePool(posIdInfoData, multipleAds)
    }
    override fun getCacheAdFromPool(posIdInfoData: PosIdInfoData, adCnt: Int, minAdCnt: Int): Pair<List<IMultipleAd>, String> {
        // This method has no empty fallback: with no delegate it throws IllegalArgumentException,
        // so callers must be ready for it to fail.
        return delegate?.getCacheAdFromPool(posIdInfoData, adCnt, minAdCnt) ?: throw IllegalArgumentException("have no delegate")
    }
    override fun checkCacheAdFromNetInPool(posId: String?,reqContext: ReqContext): Boolean {
        return delegate?.checkCacheAdFromNetInPool(posId,reqContext) ?: false
    }
    override fun getAllAds(posId: String): List<IMultipleAd> {
        return delegate?.getAllAds(posId) ?: emptyList()
    }
    override fun updateAdValidityForPosId(posId: String, adValidityList: AdValidityList?, notInValidIds: List<String>) {
        delegate?.updateAdValidityForPosId(posId, adValidityList, notInValidIds)
    }
}
