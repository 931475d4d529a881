/*
 * Immutable record pairing a posId and its native-ad request parameters with their ResultInfo.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

data class ReqEvent(
        val posId: String?,
        val reqAdParams: ReqNativeAdParams,
        val resultInfo: ResultInfo
)
