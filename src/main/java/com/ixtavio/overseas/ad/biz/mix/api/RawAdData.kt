package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * An own ad handed to the media as plain data, to render itself.
 */
data class RawAdData(
    val adData: AdData,
    val title: String,
    val desc: String,
    val mats: List<MatData>?,
    private val dplUrl: String,
    private val edlUrl: String,
    private val tartUrl: String,
    val traceId: String,
    val reqId: String,
    val adId: String,
    val ext: Map<String, String>?,
) {
    fun getDplUrl() = dplUrl
    fun getEdlUrl() = edlUrl
    fun getTartUrl() = tartUrl
}
