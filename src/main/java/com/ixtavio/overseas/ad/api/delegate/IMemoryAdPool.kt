package com.ixtavio.overseas.ad.api.delegate

import com.heytap.ad.show.protocol.entity.AdValidityList
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IMemoryAdPool {
    fun rankAndUpdatePool(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>)
    /**
     * adCnt and minAdCnt both default to 1, so a bare call asks for a single cached ad.
     * The second of the pair is the rank info of the ads taken.
     */
    fun getCacheAdFromPool(data: PosIdInfoData,adCnt:Int = 1,minAdCnt:Int = 1): Pair<List<IMultipleAd>, String>
    fun checkHasMemoryCacheAd(posId: String?,channel: Channel?):ArrayList<IMultipleAd>?
    fun checkCacheAdFromNetInPool(posId: String?,req:ReqContext):Boolean
    fun getAllAds(posId: String): List<IMultipleAd>
    fun updateAdValidityForPosId(posId: String, adValidityList: AdValidityList?, notInValidIds: List<String>)
}
