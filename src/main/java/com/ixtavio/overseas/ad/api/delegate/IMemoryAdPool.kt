package com.ixtavio.overseas.ad.api.delegate

import adcache.CachedAdResult
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IMemoryAdPool {
    fun rankAndUpdatePool(posIdInfoData: PosIdInfoData, s: List<IMultipleAd>)
    /**
     * count and limit both default to 1, so a bare call asks for a single cached ad.
     */
    fun getCacheAdFromPool(data: PosIdInfoData,count:Int = 1,limit:Int = 1):CachedAdResult
    fun checkHasMemoryCacheAd(posId: String,channel: Channel):ArrayList<IMultipleAd>
    fun checkCacheAdFromNetInPool(posId: String,req:ReqContext):Boolean
}
