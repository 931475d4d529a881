package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * @Description 广告曝光事件。
 *
 * @param posId 广告位ID。
 * @param requestAdParams 广告请求参数。
 * @param posIdInfoData  广告策略服返回的广告数据。
 * @param channel 广告渠道数据信息。
 * @param timeStat 时间统计信息。
 * @param pair 二元组的(广告数据实体, 字符串)。
 * @param resultInfo 广告展示结果。
 * @param reqStg 请求策略。
 */
data class ShowEvent(
    val posId: String?,
    val requestAdParams: ReqNativeAdParams,
    val posIdInfoData: PosIdInfoData?,
    val channel: ChannelPosInfoData,
    val timeStat: Map<String, Long>,
    val pair: Pair<IMultipleAd, String>? = null,
    val resultInfo: ResultInfo,
    val reqStg: String? = ""
)
