/*
 * Turns video ads, companion creatives, tracking rows, click landings and media locations into
 * single-line key=value strings for logging. The build* methods share one pattern: they take
 * structured fields first, fall back to ext map keys through firstExtValue, and mark anything
 * missing as "unknown". sourceLabel and resolutionLabel then test for that "unknown" sentinel.
 * Track, companion and jump summaries come from separate helpers and are appended to those lines,
 * and the clip helpers cut long URLs or HTML so each entry stays bounded. Only the Context
 * overload of formatMediaLoadForInfo and logVideoStandardClickLandingIfNeeded touch files,
 * providers or the logger; everything else is pure string building.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import android.net.Uri
import com.ixtavio.overseas.ad.api.MixTrackEvent
import com.ixtavio.overseas.ad.api.trackEventName
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdVideoInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.CompanionAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.BoundVideoAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.VideoAdLogGuard
import com.ixtavio.overseas.ad.biz.mix.interapi.video.download.VideoDownloadFileNames
import java.io.File
import java.util.Locale

/**
 * 视频广告日志的单行格式化工具。
 */
object VideoAdLogUtils {

    /**
     * Plain cut with no length suffix: a 130-character string becomes its first 120 characters
     * plus an ellipsis; used for jump URLs and companion previews.
     */
    private fun clip120(s: String): String =
        if (s.length <= 120) s else "${s.take(120)}…"

    /**
     * Cut that also reports the original length, so a 600-character URI logs as 512 characters
     * followed by "…(len=600)"; used by the media-load formatters.
     */
    private fun clip512(s: String): String =
        if (s.length <= 512) s else "${s.take(512)}…(len=${s.length})"

    /** 仅用于 `clickLandingFinal` 日志中的落地 URL。 */
    private fun clip2048(s: String): String =
        if (s.length <= 2048) s else s.take(2048) + "…"

    /**
     * Same shape as clip512 with a larger budget; used for companion image, iframe and fallback
     * URLs.
     */
    private fun clip1024(s: String): String =
        if (s.length <= 1024) s else "${s.take(1024)}…(len=${s.length})"

    /**
     * Every logger tag from this object shares this prefix, so filtering on it collects all video
     * ad lines.
     */
    fun tag(className: String): String = "OVERSEAS_AD:VIDEO_AD:$className"

    /**
     * Lowercase labels for companion resource type codes, e.g. 2 gives "iframe" and 7 gives
     * "unknown(7)"; the capitalised labels inside companion summaries are separate mappings.
     */
    fun videoTrackCompanionResourceTypeValue(resourceType: Int): String {
        return when (resourceType) {
            1 -> "static"
            2 -> "iframe"
            3 -> "html"
            else -> "unknown($resourceType)"
        }
    }

    fun adIds(videoAdData: BoundVideoAdData?): String {
        // A null bound object is reported in the text rather than thrown, so callers can log
        // before data is ready.
        videoAdData ?: return "videoAdData=null"
        return adIds(videoAdData.adData)
    }

    fun adIds(adData: AdData?): String {
        adData ?: return "adData=null"
        // Includes posId, unlike identityMsg, which logs only adId and placementId.
        return "adId=${adData.id} posId=${adData.posId} placementId=${adData.placementId}"
    }

    /**
     * eventLine carries the full id set from adIds, while eventMsg below carries the shorter
     * identityMsg form.
     */
    fun eventLine(stage: String, videoAdData: BoundVideoAdData?): String =
        "stage=$stage ${adIds(videoAdData)}"

    fun eventLine(stage: String, adData: AdData?): String =
        "stage=$stage ${adIds(adData)}"

    fun identityMsg(videoAdData: BoundVideoAdData?): String =
        identityMsg(videoAdData?.adData)

    fun identityMsg(adData: AdData?): String {
        adData ?: return "adData=null"
        return "adId=${adData.id} placementId=${adData.placementId}"
    }

    fun eventMsg(stage: String, videoAdData: BoundVideoAdData?): String =
        "stage=$stage ${identityMsg(videoAdData)}"

    fun eventMsg(stage: String, adData: AdData?): String =
        "stage=$stage ${identityMsg(adData)}"

    /**
     * Takes url, duration, skipOffset, tracks and companions from the BoundVideoAdData itself and
     * the other media facts from adData.videoInfo and its ext map. With the empty default, the
     * line still starts with "stage=".
     */
    fun buildFromVideoData(
        videoAdData: BoundVideoAdData?,
        stage: String = "",
    ): String {
        if (videoAdData == null) return "stage=$stage videoAdData=null"
        val r = videoAdData.adData
        val info = r.videoInfo
        val ext = info.ext
        val structuredVideoUrl = videoAdData.videoUrl
        val duration = videoAdData.duration
        val skipOffset = videoAdData.skipOffset
        // If ext has no non-blank "source", firstExtValue returns "unknown" and sourceLabel
        // derives the label from the URL shape instead.
        val source = sourceLabel(structuredVideoUrl, firstExtValue(ext, "source"))
        // The ext keys are tried in the order format, mediaType, mimeType, and the first hit is
        // passed as a file-name hint alongside the URL.
        val format = materialFormat(structuredVideoUrl, firstExtValue(ext, "format", "mediaType", "mimeType"))
        // A positive structured bitrate wins; 0 or a negative value falls back to the first
        // non-blank ext key among bitrate, maxBitrate, minBitrate and br.
        val bitrate = info.mediaBitrate
            .takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "bitrate", "maxBitrate", "minBitrate", "br")
        // Width and height fall back independently, so one may come from videoInfo and the other
        // from ext; if either ends as "unknown", the resolution logs as "unknown".
        val width = info.mediaWidth.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "width")
        val height = info.mediaHeight.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "height")
        // Size exists only in ext, so this is "unknown" unless one of the four keys is set.
        val fileSize = firstExtValue(ext, "fileSize", "filesize", "size", "contentLength")
        // Both track counts are logged side by side, so a gap between the bound list and the raw
        // adData list shows up in one line.
        val trackRows = r.tracks?.size ?: 0
        val structuredTrackRows = videoAdData.tracks.size
        val delivery = info.takeIf { it.mediaDelivery.isNotEmpty() }?.mediaDelivery
            ?: firstExtValue(ext, "delivery")
        val companionsLine = summarizeCompanionsForLog(videoAdData.companions)
        val tracksSummary = summarizeTracksForLog(videoAdData.tracks)
        val adIdSeg = "adId=${r.id} posId=${r.posId} "
        // The cacheMode key appears only when adData.videoInfo has its own non-empty URL;
        // otherwise the segment is empty.
        val cacheModeSeg = if (r.videoInfo.videoUrl.isNotEmpty()) {
            "cacheMode=${r.videoInfo.mediaCacheMode} "
        } else {
            ""
        }
        val jumps = buildJumpTargetsFromAdData(r)
        // cacheModeSeg carries its own trailing space, so when it is empty the fixed spaces
        // between the last segments stay single.
        return "stage=${stage}" +
            " ${adIdSeg}" +
            "url=${structuredVideoUrl}" +
            " format=${format}" +
            " duration=${duration}s" +
            " skipOffset=${skipOffset}" +
            " source=${source}" +
            " delivery=${delivery}" +
            " bitrate=${bitrate}" +
            " resolution=${resolutionLabel(width, height)}" +
            " size=${fileSize}" +
            " structuredTrackRows=${structuredTrackRows}" +
            " adDataTrackRows=${trackRows}" +
            " ${cacheModeSeg}${tracksSummary} ${companionsLine} ${jumps}"
    }

    /**
     * 跳转段：`dpl` 取 [AdData.dplUrl]，`target` 取 [AdData.targetUrl]；均为空时为 `jump=none`。
     */
    fun buildJumpTargetsFromAdData(adData: AdData): String {
        val parts = mutableListOf<String>()
        adData.dplUrl?.takeIf { it.isNotBlank() }?.let { parts += "dpl=${clip120(it)}" }
        adData.targetUrl?.takeIf { it.isNotBlank() }?.let { parts += "target=${clip120(it)}" }
        return if (parts.isEmpty()) "jump=none" else parts.joinToString(" ")
    }

    /**
     * Like buildJumpTargetsFromAdData, but adds an h5 part for the click-through URL between dpl
     * and target; any null argument simply drops its part.
     */
    fun buildJumpTargetsLog(clickThrough: String?, dplUrl: String?, targetUrl: String?): String {
        val parts = mutableListOf<String>()
        dplUrl?.takeIf { it.isNotBlank() }?.let { parts += "dpl=${clip120(it)}" }
        clickThrough?.takeIf { it.isNotBlank() }?.let { parts += "h5=${clip120(it)}" }
        targetUrl?.takeIf { it.isNotBlank() }?.let { parts += "target=${clip120(it)}" }
        return if (parts.isEmpty()) "jump=none" else parts.joinToString(" ")
    }

    fun summarizeCompanionsForLog(companions: List<CompanionAdData>?): String {
        // Null and empty lists both log "companions=0".
        if (companions.isNullOrEmpty()) return "companions=0"
        // Capitalised labels for per-companion entries; codes outside 1..3 print as "t" plus the
        // number, e.g. "t5".
        fun fmtType(t: Int) = when (t) {
            1 -> "Static"
            2 -> "IFrame"
            3 -> "HTML"
            else -> "t$t"
        }
        val parts = companions.mapIndexed { i, c ->
            val clickUrlCount = countNonBlankUrls(c.tracks.filter { it.event == MixTrackEvent.CLICK.value })
            val exposeUrlCount = countNonBlankUrls(c.tracks.filter { it.event == MixTrackEvent.EXPOSE.value })
            val dpl = c.deeplink.isNotBlank()
            val h5 = c.clickThroughUrl.isNotBlank()
            val resourceKind = fmtType(c.resourceType)
            // For type 3 the resourceUrl is treated as markup, so its length comes first and the
            // preview is labelled head; other types print the clipped URL, then its length.
            val urlPreviewLog = if (c.resourceType == 3) {
                "htmlLen=${c.resourceUrl.length} head=${clip120(c.resourceUrl)}"
            } else {
                "url=${clip120(c.resourceUrl)} len=${c.resourceUrl.length}"
            }
            "#$i $resourceKind slot=${c.width}x${c.height} asset=${c.assetWidth}x${c.assetHeight} " +
                "exp=${c.expandedWidth}x${c.expandedHeight} " +
                "companionClick=${clickUrlCount}url " +
                "companionView=${exposeUrlCount}url " +
                "dpl=$dpl h5=$h5 $urlPreviewLog"
        }
        // Entries are numbered from #0 in list order and joined by " | " inside braces.
        return "companions=${companions.size} { ${parts.joinToString(" | ")} }"
    }

    /** 按资源类型打印 companion 展示内容；HTML 类型只打印压缩空白后的片段。 */
    fun formatCompanionDisplayPayloadForLog(companion: CompanionAdData): String {
        // Cut sizes differ by type: URLs are clipped at 1024 characters, and HTML goes through
        // htmlSnippet, which collapses whitespace and cuts at 800.
        val resourceUrl = companion.resourceUrl
        return when (companion.resourceType) {
            1 -> "companionDisplay staticImageUrl=${clip1024(resourceUrl)} urlLen=${resourceUrl.length}"
            2 -> "companionDisplay iframePageUrl=${clip1024(resourceUrl)} urlLen=${resourceUrl.length}"
            3 -> "companionDisplay htmlDocLen=${resourceUrl.length} htmlSnippet=${htmlSnippet(resourceUrl)}"
            else -> if (resourceUrl.startsWith("http", ignoreCase = true)) {
                "companionDisplay fallbackWebUrl=${clip1024(resourceUrl)} urlLen=${resourceUrl.length}"
            } else {
                "companionDisplay fallbackImageUrl=${clip1024(resourceUrl)} urlLen=${resourceUrl.length}"
            }
        }
    }

    /**
     * Builds the end-card show line in this order: type, index over total, slot, asset and
     * expanded sizes with aspect ratios, the display payload, the track summary and the jump
     * targets. uiBranch and loadDetail are inserted verbatim.
     */
    fun formatCompanionEndCardShowLine(
        companion: CompanionAdData,
        companionIndex: Int,
        totalCompanions: Int,
        uiBranch: String,
        loadDetail: String,
    ): String {
        val typeLabel = when (companion.resourceType) {
            1 -> "Static"
            2 -> "IFrame"
            3 -> "HTML"
            else -> "UnknownType${companion.resourceType}"
        }
        val payload = formatCompanionDisplayPayloadForLog(companion)
        val tracksSummary = summarizeTracksForLog(companion.tracks)
        // Target is passed as null, so only dpl (deeplink) and h5 (clickThroughUrl) can appear,
        // and if both are blank the segment is "jump=none".
        val jumps = buildJumpTargetsLog(companion.clickThroughUrl, companion.deeplink, null)
        return "companionEndCardShow uiBranch=$uiBranch type=$typeLabel index=$companionIndex/$totalCompanions" +
            " slot=${companion.width}x${companion.height} aspectSlot=${companion.slotAspectRatio}" +
            " asset=${companion.assetWidth}x${companion.assetHeight} aspectAsset=${companion.assetAspectRatio}" +
            " expanded=${companion.expandedWidth}x${companion.expandedHeight}" +
            " $payload $tracksSummary $jumps load=$loadDetail"
    }

    fun summarizeTracksForLog(tracks: List<TrackData>?): String {
        if (tracks.isNullOrEmpty()) return "tracks=0"
        // Rows are grouped by event code and the groups are sorted by that code, so the output
        // order is stable whatever the input order.
        val grouped = tracks.groupBy { it.event }
        val eventParts = grouped.entries.sortedBy { it.key }.map { (ev, rows) ->
            val urlCount = rows.sumOf { row ->
                row.urls?.count { !it.isNullOrBlank() } ?: 0
            }
            "${trackEventName(ev)}=${rows.size}×${urlCount}url"
        }
        // The leading total counts rows, not URLs.
        return "tracks=${tracks.size} [${eventParts.joinToString(", ")}]"
    }

    /**
     * Full dump of every TrackData, where summarizeTracksForLog only counts; each element is
     * rendered by formatTrackDataForLog.
     */
    fun formatTrackDataListForLog(tracks: List<TrackData>): String =
        if (tracks.isEmpty()) "structuredTrackData=[]" else tracks.joinToString(
            prefix = "structuredTrackData=[",
            postfix = "]",
            separator = ", ",
        ) { formatTrackDataForLog(it) }

    fun formatLegacyUrlsForLog(urls: List<String>?): String {
        if (urls.isNullOrEmpty()) return "legacyUrls=[]"
        // Each URL is wrapped in double quotes and joined with the default ", " separator, so a
        // blank entry stays visible as "".
        return urls.joinToString(prefix = "legacyUrls=[", postfix = "]") { "\"$it\"" }
    }

    fun formatTrackDataForLog(td: TrackData): String {
        val urls = td.urls.toString()
        return "TrackData{event=${td.event} eventName=${trackEventName(td.event)} needRetry=${td.needRetry} " +
            "validMinutes=${td.validMinutes} metricSwitch=${td.metricSwitch} urls=$urls}"
    }

    /**
     * Same line shape as buildFromVideoData, but built only from AdData: the URL is
     * structuredVideoUrl, tracks and companions come from videoInfo, and there is no cacheMode
     * segment.
     */
    fun buildFromAdData(adData: AdData?, stage: String = ""): String {
        if (adData == null) return "stage=$stage adData=null"
        val info = adData.videoInfo
        val ext = info.ext
        val structuredVideoUrl = adData.structuredVideoUrl
        // Uses the videoInfo duration when it is positive, otherwise adData.videoDuration; e.g.
        // info.duration 0 and videoDuration 15 log "duration=15s".
        val duration = info.duration.takeIf { it > 0 } ?: adData.videoDuration
        val skipOffset = info.skipOffset
        val source = sourceLabel(structuredVideoUrl, firstExtValue(ext, "source"))
        val format = materialFormat(structuredVideoUrl, firstExtValue(ext, "format", "mediaType", "mimeType"))
        val bitrate = info.mediaBitrate.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "bitrate", "maxBitrate", "minBitrate", "br")
        val width = info.mediaWidth.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "width")
        val height = info.mediaHeight.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "height")
        val fileSize = firstExtValue(ext, "fileSize", "filesize", "size", "contentLength")
        // flatTrackEntries counts videoInfo.tracks when there are any, else adData.tracks (0 for
        // null); the tracks summary still reads only videoInfo.tracks, so the two can differ.
        val trackRows = if (info.tracks.isNotEmpty()) info.tracks.size else (adData.tracks?.size ?: 0)
        val delivery = info.takeIf { it.mediaDelivery.isNotEmpty() }?.mediaDelivery
            ?: firstExtValue(ext, "delivery")
        val companionsLine = summarizeCompanionsForLog(info.companions)
        val tracksSummary = summarizeTracksForLog(info.tracks)
        return "stage=${stage} " +
            "adId=${adData.id} posId=${adData.posId} " +
            "url=${structuredVideoUrl} format=${format} duration=${duration}s skipOffset=${skipOffset} " +
            "source=${source} delivery=${delivery} bitrate=${bitrate} resolution=${resolutionLabel(width, height)} size=${fileSize} " +
            "flatTrackEntries=${trackRows} " +
            "${tracksSummary} ${companionsLine} ${buildJumpTargetsFromAdData(adData)}"
    }

    /**
     * Logs AdVideoInfo alone, without ad ids or jump targets, and adds the scalable,
     * maintainAspectRatio and cacheMode fields.
     */
    fun buildFromAdVideoInfo(videoInfo: AdVideoInfo?, stage: String = ""): String {
        if (videoInfo == null) return "stage=$stage adVideoInfo=null"
        val ext = videoInfo.ext
        val structuredVideoUrl = videoInfo.videoUrl
        val source = sourceLabel(structuredVideoUrl, firstExtValue(ext, "source"))
        val format = materialFormat(structuredVideoUrl, firstExtValue(ext, "format", "mediaType", "mimeType"))
        val bitrate = videoInfo.mediaBitrate.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "bitrate", "maxBitrate", "minBitrate", "br")
        val width = videoInfo.mediaWidth.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "width")
        val height = videoInfo.mediaHeight.takeIf { it > 0 }?.toString()
            ?: firstExtValue(ext, "height")
        val fileSize = firstExtValue(ext, "fileSize", "filesize", "size", "contentLength")
        // ifEmpty runs the ext lookup only when mediaDelivery is empty.
        val delivery = videoInfo.mediaDelivery.ifEmpty { firstExtValue(ext, "delivery") }
        val companionsLine = summarizeCompanionsForLog(videoInfo.companions)
        val tracksSummary = summarizeTracksForLog(videoInfo.tracks)
        return "stage=${stage} " +
            "url=${structuredVideoUrl} format=${format} duration=${videoInfo.duration}s skipOffset=${videoInfo.skipOffset} source=${source} " +
            "delivery=${delivery} bitrate=${bitrate} resolution=${resolutionLabel(width, height)} size=${fileSize} " +
            "scalable=${videoInfo.scalable} maintainAspectRatio=${videoInfo.maintainAspectRatio} " +
            "cacheMode=${videoInfo.mediaCacheMode} ${tracksSummary} ${companionsLine}"
    }

    /**
     * Lightest variant: only the URL and its format, derived with no file-name hint.
     */
    fun buildFromUrl(videoUrl: String?, stage: String = ""): String =
        "stage=$stage url=$videoUrl format=${materialFormat(videoUrl, null)}"

    /** 媒体短来源：无法解析时为 `"unknown"`。 */
    private fun sourceLabel(videoUrl: String?, hint: String): String {
        // Any hint other than the "unknown" sentinel is returned as is, so an ext "source"
        // overrides the URL shape.
        if (hint != "unknown") return hint
        if (videoUrl.isNullOrBlank()) return "unknown"
        return if (videoUrl.startsWith("file://") || videoUrl.startsWith("/")) "local_disk" else "network"
    }

    /**
     * 从 ext 多键取第一个非空值；无则返回 `"unknown"`。
     */
    private fun firstExtValue(ext: Map<String, String>, vararg keys: String): String {
        for (k in keys) {
            // Blank values are skipped, so with format="" and mediaType="mp4", a lookup of format
            // then mediaType returns "mp4".
            val v = ext[k]?.takeIf { it.isNotBlank() }
            if (v != null) return v
        }
        // "unknown" is the sentinel that sourceLabel and resolutionLabel test for.
        return "unknown"
    }

    /**
     * 记录视频点击跳落地前的最终 URL；仅当 ext 含 `videoTrackScene` 且 URL 非空时打印。
     * `urlDataLayer` 取自 ext 中对应 kind 的来源键，`layerHint` 是其可读说明。
     */
    @JvmStatic
    fun logVideoStandardClickLandingIfNeeded(
        extMap: Map<String, String>?,
        posId: String?,
        kind: String,
        url: String,
    ) {
        // Only the key's presence is required here; an empty scene value is still logged, as
        // video_unknown.
        if (extMap == null || !extMap.containsKey("videoTrackScene")) return
        if (url.isBlank()) return
        // Landing URLs get the largest cut, while urlLen still records the full length.
        val urlLog = clip2048(url)
        val scene = clickSceneLabel(
            extMap["videoTrackScene"],
            extMap["videoTrackCompanionResourceType"],
        )
        // urlDataLayer names where the URL came from, as recorded in ext; layerHint maps it to a
        // readable field path.
        val urlDataLayer = trackUrlSource(kind, extMap)
        val layerHint = layerHint(urlDataLayer, kind)
        // VideoAdLogGuard.log receives the tag, the assembled message and posId.
        VideoAdLogGuard.log(
            tag("MixStdClick"),
            "clickLandingFinal $scene kind=$kind urlDataLayer=$urlDataLayer layerHint=$layerHint url=$urlLog urlLen=${url.length}",
            posId,
        )
    }

    /**
     * "companion" with type "2" gives "clickScene=companion companionType=2", "video" gives
     * "clickScene=videoArea", null or empty gives video_unknown, and other scenes pass through
     * with an optional companionType.
     */
    private fun clickSceneLabel(scene: String?, companionResourceType: String?): String {
        if (scene == null) return "clickScene=video_unknown"
        return when (scene) {
            "companion" -> {
                val t = companionResourceType?.takeIf { it.isNotBlank() }
                if (t != null) "clickScene=companion companionType=$t" else "clickScene=companion"
            }
            "video" -> "clickScene=videoArea"
            "" -> "clickScene=video_unknown"
            else -> "clickScene=$scene" +
                (companionResourceType?.takeIf { it.isNotBlank() }?.let { " companionType=$it" } ?: "")
        }
    }

    private fun layerHint(urlDataLayer: String, kind: String): String {
        // Short field names: targetUrl becomes target, deeplink becomes dpl, edl stays edl, and
        // other kinds pass through.
        val k = when (kind) {
            "targetUrl" -> "target"
            "deeplink" -> "dpl"
            "edl" -> "edl"
            else -> kind
        }
        // Example: layer "adData" with kind "targetUrl" gives "AdData.flat.target"; an
        // unrecognised layer is returned unchanged.
        return when (urlDataLayer) {
            "videoInfo" -> "AdVideoInfo.ext/structured.$k"
            "adData" -> "AdData.flat.$k"
            "companion" -> "CompanionAdData.$k"
            "unknown" -> "missing_ext_or_non_video_entry"
            "none" -> "empty"
            else -> urlDataLayer
        }
    }

    /**
     * Kinds other than targetUrl, deeplink and edl, and missing or blank values, give "unknown",
     * which layerHint renders as missing_ext_or_non_video_entry.
     */
    private fun trackUrlSource(kind: String, ext: Map<String, String>): String {
        val key = when (kind) {
            "targetUrl" -> "videoTrackUrlSourceTarget"
            "deeplink" -> "videoTrackUrlSourceDpl"
            "edl" -> "videoTrackUrlSourceEdl"
            else -> return "unknown"
        }
        return ext[key]?.takeIf { it.isNotBlank() } ?: "unknown"
    }

    /**
     * Either side being the sentinel collapses the label, e.g. "1280" and "720" give "1280x720",
     * but "1280" and "unknown" give "unknown".
     */
    private fun resolutionLabel(width: String, height: String): String =
        if (width == "unknown" || height == "unknown") "unknown" else "${width}x${height}"

    /**
     * Handles local sources itself so it can append size_bytes; any other source is passed to the
     * one-argument overload.
     */
    fun formatMediaLoadForInfo(context: Context, mediaUrl: String?): String {
        if (mediaUrl.isNullOrBlank()) return "load_origin=empty"
        val raw = mediaUrl.trim()
        val scheme = Uri.parse(raw).scheme?.lowercase(Locale.US).orEmpty()
        // The result is trimmed because an empty size segment would otherwise leave a trailing
        // space.
        return when {
            // file is tested before the slash check, since file URIs do not start with "/"; the
            // decoded path is what the size lookup reads.
            scheme == "file" -> {
                val uri = Uri.parse(raw)
                val path = uri.path?.let { Uri.decode(it) }.orEmpty()
                val sizeSeg = fileSizeLabel(path)
                "load_origin=local type=file ${if (path.isNotEmpty()) "file_path=$path " else ""}$sizeSeg source_uri=${clip512(raw)}"
            }
            raw.startsWith("/") ->
                "load_origin=local type=absolute_path path=$raw ${fileSizeLabel(raw)}"
            scheme == "content" -> {
                val uri = Uri.parse(raw)
                val sizeSeg = contentSizeLabel(context, uri)
                "load_origin=local type=content content_uri=${clip512(raw)} $sizeSeg"
            }
            else ->
                formatMediaLoadForInfo(raw)
        }.trim()
    }

    /**
     * Pure string classification with no disk or provider access, so no size is reported; http,
     * https and rtsp count as network.
     */
    fun formatMediaLoadForInfo(mediaUrl: String?): String {
        if (mediaUrl.isNullOrBlank()) return "load_origin=empty"
        val raw = mediaUrl.trim()
        val scheme = Uri.parse(raw).scheme?.lowercase(Locale.US).orEmpty()
        return when {
            scheme == "http" || scheme == "https" || scheme == "rtsp" ->
                "load_origin=network scheme=$scheme media_url=${clip512(raw)}"
            scheme == "file" -> {
                val path = Uri.parse(raw).path?.let { Uri.decode(it) }.orEmpty()
                "load_origin=local type=file ${if (path.isNotEmpty()) "file_path=$path " else ""} source_uri=${clip512(raw)}"
            }
            scheme == "content" ->
                "load_origin=local type=content content_uri=${clip512(raw)}"
            scheme == "android.resource" ->
                "load_origin=local type=android_resource resource_uri=${clip512(raw)}"
            // The slash check comes after the named schemes but before the generic scheme
            // fallback.
            raw.startsWith("/") ->
                "load_origin=local type=absolute_path path=$raw"
            // Any other non-empty scheme is reported by name; scheme-less strings that are not
            // absolute paths fall to the last branch.
            scheme.isNotEmpty() ->
                "load_origin=other scheme=$scheme media_uri=${clip512(raw)}"
            else ->
                "load_origin=other media_uri=${clip512(raw)}"
        }
    }

    /**
     * Returns "" for blank paths, missing files, directories and any exception, so callers can
     * append it without checks.
     */
    private fun fileSizeLabel(path: String): String {
        if (path.isBlank()) return ""
        return try {
            val f = File(path)
            if (f.exists() && f.isFile) "size_bytes=${f.length()}" else ""
        } catch (_: Exception) { "" }
    }

    /**
     * The size comes from the descriptor's statSize; 0 or a negative value is omitted.
     */
    private fun contentSizeLabel(context: Context, uri: Uri): String {
        return try {
            // A null descriptor also yields "".
            val pfd = context.contentResolver.openFileDescriptor(uri, "r") ?: return ""
            try {
                val len = pfd.statSize
                if (len > 0) "size_bytes=$len" else ""
            } finally {
                // The descriptor is closed in finally even if statSize throws, and the outer catch
                // turns any failure into "".
                pfd.close()
            }
        } catch (_: Exception) { "" }
    }

    /** 统计各 track 中非空 URL 的总数。 */
    private fun countNonBlankUrls(tracks: List<TrackData>?): Int {
        // Null or empty input counts as 0.
        if (tracks.isNullOrEmpty()) return 0
        return tracks.sumOf { row ->
            row.urls?.count { !it.isNullOrBlank() } ?: 0
        }
    }

    /** 将 HTML 中连续空白压成单个空格后截断到 800 字符。 */
    private fun htmlSnippet(html: String): String {
        val collapsed = Regex("\\s+").replace(html, " ").trim()
        // fullLen reports the length of the HTML before whitespace was collapsed.
        return if (collapsed.length <= 800) collapsed else "${collapsed.take(800)}…(fullLen=${html.length})"
    }

    /**
     * Both the URL and the hint are passed through to
     * VideoDownloadFileNames.materialFormatFromUrl.
     */
    private fun materialFormat(videoUrl: String?, fileNameHint: String?): String =
        VideoDownloadFileNames.materialFormatFromUrl(videoUrl, fileNameHint)
}
