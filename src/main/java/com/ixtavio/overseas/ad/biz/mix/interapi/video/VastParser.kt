/*
 * Turns a VAST XML string into an AdVideoInfo in one forward pass of a pull parser. Media file and
 * timing go into local variables, and tracking urls go into a map from track type to urls. Tags
 * met between a Companion start and end tag fill a CompanionBuilder, which becomes a
 * CompanionAdData at the end tag. A blank input, a document without a usable media url, or any
 * exception while reading gives null.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video

import android.util.Xml
import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdVideoInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.CompanionAdData
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads the VAST document of a video ad (its admData) into an AdVideoInfo: the first media file,
 * duration and skip offset in seconds, impression, click and progress tracking as TrackData with
 * the IAdEntity track types, and the companion end cards. Null when the document has no media file
 * or cannot be read.
 */
object VastParser {

    /**
     * Maps a Tracking tag's event attribute to a track type; events not listed here, such as
     * pause, are skipped.
     */
    private val progressEvents = mapOf(
        "start" to IAdEntity.TRACK_TYPE_VIDEO_START,
        "firstQuartile" to IAdEntity.TRACK_TYPE_VIDEO_PROGRESS_25,
        "midpoint" to IAdEntity.TRACK_TYPE_VIDEO_PROGRESS_50,
        "thirdQuartile" to IAdEntity.TRACK_TYPE_VIDEO_PROGRESS_75,
        "complete" to IAdEntity.TRACK_TYPE_VIDEO_END,
        "creativeView" to IAdEntity.TRACK_TYPE_EXPOSE_BEGIN,
    )

    @JvmStatic
    fun parse(vast: String?): AdVideoInfo? {
        // Any failure while reading, malformed XML included, ends as null, the same answer as a
        // document with no media.
        if (vast.isNullOrBlank()) return null
        return try {
            read(vast)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Fields of the Companion being read; type stays 0 when none of the three resource tags appear
     * inside it.
     */
    private class CompanionBuilder(val width: Int, val height: Int) {
        var type = 0
        var url = ""
        var clickThrough = ""
        val tracks = mutableMapOf<Int, MutableList<String>>()
    }

    private fun read(vast: String): AdVideoInfo? {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(vast))
        val tracks = mutableMapOf<Int, MutableList<String>>()
        val companions = mutableListOf<CompanionAdData>()
        var companion: CompanionBuilder? = null
        var mediaUrl = ""
        var width = 0
        var height = 0
        var bitrate = 0
        var delivery = ""
        var duration = 0
        var skipOffset = 0
        var scalable = false
        var maintainAspectRatio = true
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Checked before the start-tag filter below, since end tags never reach the switch; a
            // Companion end tag with no companion open adds nothing.
            if (parser.eventType == XmlPullParser.END_TAG && parser.name == "Companion") {
                companion?.let { c ->
                    companions += CompanionAdData(
                        resourceType = c.type, resourceUrl = c.url, width = c.width, height = c.height,
                        clickThroughUrl = c.clickThrough, targetUrl = c.clickThrough, tracks = c.tracks.toTrackData()
                    )
                }
                companion = null
            }
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Tracking read inside a Companion goes to that companion's own map, else to the ad's
            // map, so an Impression inside a Companion is the end card's impression, not the
            // video's.
            val target = companion?.tracks ?: tracks
            when (parser.name) {
                "Linear" -> skipOffset = seconds(parser.getAttributeValue(null, "skipoffset"))
                "Duration" -> duration = seconds(parser.nextText())
                "MediaFile" -> if (mediaUrl.isEmpty()) {
                    // Only the first MediaFile whose text is not blank is kept: if the first one's
                    // url trims to empty, the next MediaFile overwrites these attributes.
                    width = parser.intAttr("width")
                    height = parser.intAttr("height")
                    bitrate = parser.intAttr("bitrate")
                    delivery = parser.getAttributeValue(null, "delivery") ?: ""
                    // scalable is on only for the exact text true, while maintainAspectRatio stays
                    // on unless the attribute is exactly false, a missing attribute included.
                    scalable = parser.getAttributeValue(null, "scalable") == "true"
                    maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio") != "false"
                    mediaUrl = parser.nextText().trim()
                }
                "Impression" -> target.add(IAdEntity.TRACK_TYPE_EXPOSE_BEGIN, parser.nextText())
                "ClickTracking", "CompanionClickTracking" -> target.add(IAdEntity.TRACK_TYPE_CLICK, parser.nextText())
                "Tracking" -> progressEvents[parser.getAttributeValue(null, "event")]?.let { target.add(it, parser.nextText()) }
                "Companion" -> companion = CompanionBuilder(parser.intAttr("width"), parser.intAttr("height"))
                "StaticResource" -> companion?.apply { type = 1; url = parser.nextText().trim() }
                "IFrameResource" -> companion?.apply { type = 2; url = parser.nextText().trim() }
                "HTMLResource" -> companion?.apply { type = 3; url = parser.nextText().trim() }
                "CompanionClickThrough" -> companion?.apply { clickThrough = parser.nextText().trim() }
            }
        }
        // Timing and tracking without a media url are discarded.
        if (mediaUrl.isEmpty()) return null
        return AdVideoInfo(
            videoUrl = mediaUrl, duration = duration, skipOffset = skipOffset, mediaWidth = width,
            mediaHeight = height, mediaBitrate = bitrate, mediaDelivery = delivery, scalable = scalable,
            maintainAspectRatio = maintainAspectRatio, tracks = tracks.toTrackData(), companions = companions
        )
    }

    private fun MutableMap<Int, MutableList<String>>.add(event: Int, url: String) {
        val trimmed = url.trim()
        // Blank urls are dropped; repeated urls for one event are kept as they come.
        if (trimmed.isNotEmpty()) getOrPut(event) { mutableListOf() }.add(trimmed)
    }

    /**
     * One TrackData per event, in the order each event was first met, since mutableMapOf keeps
     * insertion order.
     */
    private fun Map<Int, List<String>>.toTrackData() = map { (event, urls) -> TrackData(event, urls) }

    /**
     * A missing, blank or non-numeric attribute reads as 0.
     */
    private fun XmlPullParser.intAttr(name: String) = getAttributeValue(null, name)?.trim()?.toIntOrNull() ?: 0

    /**
     * "HH:MM:SS(.mmm)" as whole seconds; 0 for anything else, percentages included.
     */
    private fun seconds(time: String?): Int {
        val parts = time?.trim()?.split(":") ?: return 0
        if (parts.size != 3) return 0
        return try {
            // For example 00:01:30.500 gives 0*3600 + 1*60 + 30 = 90, the fraction cut off; 25%
            // splits into one part and gives 0, and a non-number part gives 0 through the catch.
            parts[0].toInt() * 3600 + parts[1].toInt() * 60 + parts[2].toDouble().toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }
}
