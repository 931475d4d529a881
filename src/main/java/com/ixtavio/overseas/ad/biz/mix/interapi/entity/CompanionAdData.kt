package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import com.heytap.ad.show.gateway.overseas.TrackData

/**
 * A companion end card of a VAST video ad. resourceType: 1 static image, 2 iframe, 3 html.
 */
data class CompanionAdData(
    val resourceType: Int = 0,
    val resourceUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val assetWidth: Int = 0,
    val assetHeight: Int = 0,
    val expandedWidth: Int = 0,
    val expandedHeight: Int = 0,
    val slotAspectRatio: Float = 0f,
    val assetAspectRatio: Float = 0f,
    val clickThroughUrl: String = "",
    val deeplink: String = "",
    val targetUrl: String = "",
    val tracks: List<TrackData> = emptyList(),
)
