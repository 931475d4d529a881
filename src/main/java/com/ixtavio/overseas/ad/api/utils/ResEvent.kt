/*
 * Immutable record that bundles a native-ad request's params and posId with its outcome: the ads,
 * ResultInfo, timings and related strings. adList, taskRecordMsg and ivtInitInfo default to null;
 * adsKitInfo is nullable but has no default and must be passed.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

data class ResEvent(
        val posId: String?,
        val requestAdParams: ReqNativeAdParams,
        val posIdInfoData: PosIdInfoData?,
        val timeStat: Map<String, Long>,
        val adList: List<IMultipleAd>? = null,
        val rankInfo: String,
        val resultInfo: ResultInfo,
        val taskRecordMsg: String? = null,
        val adPoolReserveTime: Int,
        val ivtInitInfo: String? = null,
        val adsKitInfo:Map<String,String>?
)
