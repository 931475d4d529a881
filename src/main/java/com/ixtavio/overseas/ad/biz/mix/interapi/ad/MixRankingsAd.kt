/*
 * Rankings ad type that takes its behaviour from MixBaseAd and keeps only a private copy of its
 * data.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixRankingsAd(adData: AdData) : MixBaseAd(adData), IRankingsAd, IMultipleAd {

    private val rankingAdData = adData

}
