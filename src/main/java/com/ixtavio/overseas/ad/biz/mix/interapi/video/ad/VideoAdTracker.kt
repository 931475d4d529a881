package com.ixtavio.overseas.ad.biz.mix.interapi.video.ad

import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.CompanionAdData
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.MonitorReportUtils

/**
 * Sends a playing video ad's tracking urls: start, impression, the three quartiles and complete
 * once each, and each companion's impression once. Pause, resume and skip only keep the position;
 * the ad server sends no urls for them.
 */
class VideoAdTracker(private val bound: BoundVideoAdData, private val pageEnteredElapsedMs: Long) {

    private val sent = HashSet<String>()

    var skipPositionMs = -1L
        private set

    fun setSkipPositionMs(positionMs: Long) {
        skipPositionMs = positionMs
    }

    fun trackStart() = fire("start", IAdEntity.TRACK_TYPE_VIDEO_START, bound.tracks)

    fun trackImpression() = fire("impression", IAdEntity.TRACK_TYPE_EXPOSE_BEGIN, bound.tracks)

    /**
     * quartile 1, 2, 3: 25, 50 and 75 percent.
     */
    fun trackQuartile(quartile: Int) {
        val type = when (quartile) {
            1 -> IAdEntity.TRACK_TYPE_VIDEO_PROGRESS_25
            2 -> IAdEntity.TRACK_TYPE_VIDEO_PROGRESS_50
            3 -> IAdEntity.TRACK_TYPE_VIDEO_PROGRESS_75
            else -> return
        }
        fire("quartile$quartile", type, bound.tracks)
    }

    fun trackComplete() = fire("complete", IAdEntity.TRACK_TYPE_VIDEO_END, bound.tracks)

    fun trackPause() {}

    fun trackResume() {}

    fun trackSkip() {}

    fun trackCompanionImpression(companion: CompanionAdData, index: Int) =
        fire("companion$index", IAdEntity.TRACK_TYPE_EXPOSE_BEGIN, companion.tracks)

    private fun fire(key: String, type: Int, tracks: List<TrackData>) {
        if (!sent.add(key)) return
        val urls = tracks.filter { it.event == type }.flatMap { it.urls }
        if (urls.isNotEmpty()) {
            MonitorReportUtils.reportTrack(CmnConstants.ST_DATA_TYPE_OF_EXPOSE, false, urls, null, null, null, null)
        }
    }
}
