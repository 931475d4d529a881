package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData

/**
 * Own ads of one ad-server answer, keyed by placement id, as the ad objects and reports read them.
 */
interface IMixAdData {
    var posMap: Map<String, @JvmSuppressWildcards AdPosData>

    fun getPosData(placementId: String?): AdPosData?
}
