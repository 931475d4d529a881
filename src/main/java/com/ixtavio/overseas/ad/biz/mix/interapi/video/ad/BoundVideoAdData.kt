package com.ixtavio.overseas.ad.biz.mix.interapi.video.ad

import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.CompanionAdData

/**
 * A video ad as its player plays it: the ad, the media url, duration and skip offset in seconds,
 * its tracking events and companions.
 */
data class BoundVideoAdData(
    val adData: AdData,
    val videoUrl: String,
    val duration: Int,
    val skipOffset: Int,
    val tracks: List<TrackData>,
    val companions: List<CompanionAdData>,
)
