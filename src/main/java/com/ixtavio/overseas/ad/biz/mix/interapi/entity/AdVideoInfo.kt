package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import com.heytap.ad.show.gateway.overseas.TrackData

/**
 * The video of a VAST video ad: its media file, timing (seconds), tracking events and companion
 * end cards. Defaults keep it readable from JSON that lacks a field.
 */
data class AdVideoInfo(
    val videoUrl: String = "",
    val duration: Int = 0,
    val skipOffset: Int = 0,
    val mediaWidth: Int = 0,
    val mediaHeight: Int = 0,
    val mediaBitrate: Int = 0,
    val mediaDelivery: String = "",
    val mediaCacheMode: Int = 0,
    val scalable: Boolean = false,
    val maintainAspectRatio: Boolean = true,
    val coverUrl: String = "",
    val pauseSupport: Boolean = false,
    val validMinutes: Int = 0,
    val tracks: List<TrackData> = emptyList(),
    val companions: List<CompanionAdData> = emptyList(),
    val ext: Map<String, String> = emptyMap(),
)
