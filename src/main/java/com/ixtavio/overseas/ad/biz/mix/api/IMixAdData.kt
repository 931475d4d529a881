package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData

/**
 * Own ads of a placement, as the ad objects read them.
 */
interface IMixAdData {
    fun getPosData(placementId: String?): AdPosData?
}
