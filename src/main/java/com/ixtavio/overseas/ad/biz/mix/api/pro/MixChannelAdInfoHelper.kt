/*
 * Stamps request metadata onto every ad of a mixed-channel response and builds the show-event
 * report payload for one placement. getShowReportData reads the same posMap together with the
 * rejected-ad map returned by MixChannelFilterHelper.filterAd for that response.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

object MixChannelAdInfoHelper {
    const val TAG = "MixChannelAdInfoHelper"

    fun fillInfoIntoAd(channelReqContext: ChannelReqContext, ad: MixAdData) {
        for ((_, value) in ad.posMap.entries) {
            for (adData in value.ads) {
                // Null request and chain ids become empty strings; the media fields are copied as
                // they are.
                adData.reqId = channelReqContext.requestAdParams.reqId ?: ""
                adData.chainId = channelReqContext.requestAdParams.chainId ?: ""
                // Measured separately for each ad from the context's start time, so later ads in a
                // long list may show slightly larger costs.
                adData.costTime = System.currentTimeMillis() - channelReqContext.startTime
                adData.obtainType = AdObtainType.AD_OBTAIN_TYPE_NET.value
                adData.adRequestType = channelReqContext.requestAdParams.adRequestType.value
                adData.mediaReqId = channelReqContext.requestAdParams.mediaReqId
                adData.mediaTransparency = channelReqContext.requestAdParams.mediaTransparencyString
            }
        }
    }

    fun getShowReportData(placementId: String, data: MixAdData?, validateAdMap: Map<String, MutableList<AdData>>?): Pair<() -> AdData, String?>? {
        try {
            if (data != null) {
                val posMap = data.posMap
                // Prefers the first kept ad and falls back to the first rejected ad, so a
                // placement whose ads were all filtered still yields a payload.
                val firstAd = posMap[placementId]?.ads?.firstOrNull() ?: validateAdMap?.get(placementId)?.firstOrNull()
                return firstAd?.let { adData ->
                    var adInfo = ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_SHOW, posMap[placementId]?.ads)
                    val showInfo = ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_SHOW, validateAdMap?.get(placementId))
                    if (!TextUtils.isEmpty(showInfo)) {
                        // Kept-ad info "a" and rejected-ad info "b" join as "a|b"; an empty
                        // kept-ad info yields just "b".
                        adInfo = if (!TextUtils.isEmpty(adInfo)) "$adInfo|$showInfo" else showInfo
                    }
                    Pair({ adData }, adInfo)
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed. The result is then null, as it is for null
            // data or a placement with no ads.
            OverseasAdLoaderLogger.w(TAG, "getShowReportData error!", e)
        }
        return null
    }
}
