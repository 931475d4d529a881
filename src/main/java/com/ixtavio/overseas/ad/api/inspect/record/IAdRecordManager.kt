/*
 * Declares how ad-load activity is recorded: setup with an Android Context, the start of a native
 * ad request, each channel's load start, success or failure, and the main chain's overall outcome
 * with named timings and channel count, plus a reset of collected records.
 */
package com.ixtavio.overseas.ad.api.inspect.record

import android.content.Context
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

interface IAdRecordManager {
    fun init(context: Context)
    fun startAdLoad(params: ReqNativeAdParams)
    /**
     * putCacheResultList defaults to null, so callers with no cache results can omit it.
     */
    fun recordChannelAdLoadSuccess(data: ChannelPosInfoData, requestId: String, posId: String, traceId: String, sessionId: String, costTime: Long, putCacheResultList: List<Pair<String, Long>>? = null)
    /**
     * Carries two error pairs: the channel's errorCode/errorMsg and a separate
     * adSessionErrorCode/adSessionErrorMsg.
     */
    fun recordChannelAdLoadFail(data: ChannelPosInfoData, requestId: String, posId: String, traceId: String, errorCode: Int, errorMsg: String, adSessionErrorCode: Int, adSessionErrorMsg: String
        , costTime: Long, putCacheResultList: List<Pair<String, Long>>? = null)

    fun recordMainChainAdLoadSuccess(requestId: String, posId: String, traceId: String, costTimes: Map<String, Long>, channelCount: Int)
    fun recordMainChainAdLoadFailure(requestId: String, posId: String, errorCode: Int, errorMsg: String, costTimes: Map<String, Long>, channelCount: Int)
    /**
     * Unlike the other channel methods, costTime comes first here.
     */
    fun recordChannelAdLoadStart(costTime: Long, data: ChannelPosInfoData, requestId: String, posId: String, traceId: String, sessionId: String)
    fun clearAdLoadRecords()
}
