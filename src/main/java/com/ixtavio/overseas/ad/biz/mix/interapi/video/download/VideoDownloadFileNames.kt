/*
 * Turns video URLs into cache file names and media format labels, and handles cache files on disk.
 * Cache files are named "video_" plus a hex hash of the URL plus an extension. The extension comes
 * either from the last path segment of the URL or from a caller override, and it falls back to
 * ".mp4". The format label comes from a hint or from the URL's suffix, and it decides whether a
 * URL may use the hashed disk cache at all. Files whose names contain TMP_INFIX count as partial
 * downloads, and cleanupTmpFiles removes them.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.download

import android.net.Uri
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.VideoAdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.VideoAdLogGuard
import java.io.File
import java.util.Locale

object VideoDownloadFileNames {
    private const val DEFAULT_EXT = ".mp4"
    private val TAG = VideoAdLogUtils.tag("VideoDownloadFileNames")

    /**
     * Any name containing this marker is treated as temporary by isTmpFile, wherever the marker
     * sits in the name.
     */
    const val TMP_INFIX = ".tmp."

    /**
     * Anything not labelled hls or dash counts as progressive, including "unknown".
     */
    fun isProgressiveMediaUrl(videoUrl: String): Boolean {
        val format = materialFormatFromUrl(videoUrl)
        return format != "hls" && format != "dash"
    }

    /**
     * Both conditions must hold: the scheme must be http or https, case-insensitively, and the
     * format must not be hls or dash.
     */
    fun canUseHashedDiskCacheForUrl(videoUrl: String): Boolean {
        if (!videoUrl.startsWith("http://", ignoreCase = true) &&
            !videoUrl.startsWith("https://", ignoreCase = true)
        ) {
            return false
        }
        return isProgressiveMediaUrl(videoUrl)
    }

    /**
     * The name uses String.hashCode in hex, so two different URLs can map to the same name. For
     * example, a hash of -255 gives "-ff", which becomes "nff".
     */
    fun hashForUrl(videoUrl: String): String {
        // Negative hashes get "n" instead of "-" so the result is safe inside a file name
        val hash = videoUrl.hashCode().toString(16).replace("-", "n")
        if (VideoAdLogGuard.isEnabled()) {
            AdLogUtils.d(VideoAdLogGuard.tag(TAG, null), "hashForUrl hash=$hash urlLen=${videoUrl.length}")
        }
        return hash
    }

    /**
     * Trims and lowercases the input, then adds a leading dot if it is missing. For example, "
     * MP4" becomes ".mp4", and blank input becomes ".mp4". Running it twice gives the same result
     * as running it once.
     */
    fun normalizeExtension(extension: String): String {
        val lower = extension.trim().lowercase(Locale.US)
        if (lower.isEmpty()) {
            if (VideoAdLogGuard.isEnabled()) {
                AdLogUtils.d(VideoAdLogGuard.tag(TAG, null), "normalizeExtension fallback(default): rawExt=$extension")
            }
            return DEFAULT_EXT
        }
        val normalized = if (lower.startsWith(".")) lower else ".$lower"
        if (normalized != extension) {
            if (VideoAdLogGuard.isEnabled()) {
                AdLogUtils.d(
                    VideoAdLogGuard.tag(TAG, null),
                    "normalizeExtension rawExt=$extension normalized=$normalized"
                )
            }
        }
        return normalized
    }

    fun extensionFromUrl(url: String): String {
        val name = url.trim()
            .substringBefore("?")
            .substringBefore("#")
            .substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        // Rejects names with no dot, names whose only dot comes first (".mp4"), and names ending
        // in a dot ("clip.").
        if (dot <= 0 || dot >= name.length - 1) {
            if (VideoAdLogGuard.isEnabled()) {
                AdLogUtils.d(VideoAdLogGuard.tag(TAG, null), "extensionFromUrl fallback(default): no valid dot name=$name")
            }
            return DEFAULT_EXT
        }
        return name.substring(dot + 1)
            .lowercase(Locale.US)
            .run {
                // Only 1 to 6 letters or digits are accepted, so "mp4" passes and "m3u8x12" falls
                // back.
                if (length in 1..6 && all { it.isLetterOrDigit() }) {
                    return ".$this"
                }
                if (VideoAdLogGuard.isEnabled()) {
                    AdLogUtils.d(
                        VideoAdLogGuard.tag(TAG, null),
                        "extensionFromUrl fallback(default): invalid ext=$this name=$name"
                    )
                }
                DEFAULT_EXT
            }
    }

    /**
     * A non-blank hint wins and is only lowercased, not mapped: a hint of "M3U8" returns "m3u8",
     * not "hls". A null or blank URL, or a URL with no dot, gives "unknown".
     */
    fun materialFormatFromUrl(url: String?, formatHint: String? = null): String {
        val hint = formatHint?.takeIf { it.isNotBlank() }
            ?.lowercase(Locale.US)
        if (hint != null) {
            return hint
        }
        val format = url?.takeIf { it.isNotBlank() }
            ?.substringBefore("?")
            ?.substringBefore("#")
            ?.substringAfterLast('/')
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.US)
            ?.ifBlank { "unknown" }
            ?: return "unknown"
        return when (format) {
            "m3u8" -> "hls"
            "mpd" -> "dash"
            else -> format
        }
    }

    fun materialFormatFromUrlAndExt(videoUrl: String, ext: Map<String, String>?): String {
        // Keys are checked in this fixed order, and the first non-blank value becomes the hint.
        val formatHint = ext?.let { source ->
            listOf("format", "mediaType", "mimeType")
                .asSequence()
                .mapNotNull { key -> source[key]?.takeIf { it.isNotBlank() } }
                .firstOrNull()
        }
        return materialFormatFromUrl(videoUrl, formatHint)
    }

    /**
     * The extension is derived from the URL, so the same URL always gives the same file.
     */
    fun suggestedFile(cacheDir: File, videoUrl: String): File {
        val ext = extensionFromUrl(videoUrl)
        val result = hashedCacheFile(cacheDir, videoUrl, ext)
        if (VideoAdLogGuard.isEnabled()) {
            AdLogUtils.d(
                VideoAdLogGuard.tag(TAG, null),
                "suggestedFile autoExt dir=${cacheDir.name} hash=${hashForUrl(videoUrl)} ext=$ext file=${result.name}"
            )
        }
        return result
    }

    fun suggestedFile(cacheDir: File, videoUrl: String, extensionOverride: String): File {
        // hashedCacheFile normalizes again, which has no further effect.
        val safeExt = normalizeExtension(extensionOverride)
        val result = hashedCacheFile(
            cacheDir = cacheDir,
            videoUrl = videoUrl,
            extension = safeExt
        )
        if (VideoAdLogGuard.isEnabled()) {
            AdLogUtils.d(
                VideoAdLogGuard.tag(TAG, null),
                "suggestedFile overrideExt dir=${cacheDir.name} hash=${hashForUrl(videoUrl)} rawExt=$extensionOverride safeExt=$safeExt file=${result.name}"
            )
        }
        return result
    }

    /**
     * The extension is normalized here, so callers may pass "mp4" or ".mp4".
     */
    fun hashedCacheFile(cacheDir: File, videoUrl: String, extension: String): File {
        val safeExt = normalizeExtension(extension)
        return File(cacheDir, "video_${hashForUrl(videoUrl)}$safeExt")
    }

    fun isTmpFile(file: File): Boolean = TMP_INFIX in file.name

    /**
     * A zero-length file is treated the same as a missing one.
     */
    fun isNonEmptyFile(file: File): Boolean = file.isFile && file.exists() && file.length() > 0L

    fun cleanupTmpFiles(dir: File) {
        // listFiles returns null when the directory is missing or not a directory, and then
        // nothing happens. Subdirectories are skipped, and a failed delete is only logged.
        dir.listFiles()?.forEach { f ->
            if (f.isFile && isTmpFile(f)) {
                val deleted = f.delete()
                if (VideoAdLogGuard.isEnabled()) {
                    AdLogUtils.d(VideoAdLogGuard.tag(TAG, null), "cleanupTmpFiles ${f.name} deleted=$deleted")
                }
            }
        }
    }

    fun fileFromMediaUrlOrPath(url: String): File? = when {
        url.startsWith("file://") -> Uri.parse(url).path?.let { File(it) }
        url.startsWith("/") -> File(url)
        else -> null
    }
}
