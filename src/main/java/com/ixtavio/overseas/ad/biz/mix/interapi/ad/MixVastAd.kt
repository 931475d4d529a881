package com.ixtavio.overseas.ad.biz.mix.interapi.ad

/**
 * The VAST video ads, under the name GlobalVastAdListener knows them by.
 */
typealias MixVastAd = MixBaseAd2
