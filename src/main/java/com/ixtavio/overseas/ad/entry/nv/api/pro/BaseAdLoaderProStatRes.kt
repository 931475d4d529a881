package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

private fun statRes(requestAdParams: ReqNativeAdParams, posIdInfoData: PosIdInfoData, timeStat: Map<String, Long>?,
                            taskRecord: Map<*, *>, resultInfo: ResultInfo, dur: Long, ad: List<IMultipleAd>?,
                            rankInfo: String, loader: BaseAdLoaderPro<*, *>) {
    // Null timeStat or ad print as "null"; all fields go into one debug entry, one per line.
    var msg = "requestAdParams:${requestAdParams}"
    msg += "\nposIdInfoData:${posIdInfoData}"
    msg += "\ntimeStat:${timeStat}"
    msg += "\ntaskRecord:${taskRecord}"
    msg += "\nresultInfo:${resultInfo}"
    msg += "\ndur:${dur}"
    msg += "\nmultipleAd:${ad}"
    msg += "\nrankInfo:${rankInfo}"
    OverseasAdLoaderLogger.d(loader.tag, "statRes:${msg}", loader.posId)
}
