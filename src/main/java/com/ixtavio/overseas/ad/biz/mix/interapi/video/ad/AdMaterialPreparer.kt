/*
 * Makes a video ad ready before playback by caching its http video file on disk. Ads without a
 * video url fail at once. Urls the cache cannot hold are reported ready on the caller's thread and
 * stream from videoUrl. Cacheable ones run on a new thread, which downloads the file when no
 * non-empty copy exists, records its path and then calls back.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.ad

import android.content.Context
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.download.VideoDownloadFileNames
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Gets a video ad's media file before it plays: a progressive http(s) video is downloaded once
 * into the cache directory, and its path is put into the video's ext as "localPath". The callback
 * hears 0 when the ad can play, else a MaterialErrorMapper code; it may run on any thread.
 */
object AdMaterialPreparer {

    private const val CACHE_DIR = "ov_ad_video"

    @JvmStatic
    fun prepare(context: Context, adData: AdData, waitMs: Long, callback: (Int, String) -> Unit) {
        val info = adData.videoInfo
        if (info == null || info.videoUrl.isEmpty()) {
            callback(MaterialErrorMapper.MaterialError.NO_VIDEO.code, "")
            return
        }
        val url = info.videoUrl
        // startsWith matches both http and https.
        if (!url.startsWith("http") || !VideoDownloadFileNames.canUseHashedDiskCacheForUrl(url)) {
            callback(0, "")
            return
        }
        thread(name = "video-ad-material") {
            val dir = File(context.cacheDir, CACHE_DIR).apply { mkdirs() }
            val file = VideoDownloadFileNames.suggestedFile(dir, url)
            val code = try {
                // A non-empty cached file from an earlier call is reused without a request.
                if (!VideoDownloadFileNames.isNonEmptyFile(file)) download(url, file, waitMs)
                // The data class is copied because its fields are read-only; replacing
                // adData.videoInfo is how the player sees the path.
                adData.videoInfo = info.copy(ext = info.ext + ("localPath" to file.absolutePath))
                0
            } catch (e: java.net.SocketTimeoutException) {
                MaterialErrorMapper.MaterialError.TIMEOUT.code
            } catch (e: Exception) {
                MaterialErrorMapper.MaterialError.DOWNLOAD_FAILED.code
            }
            callback(code, "")
        }
    }

    private fun download(url: String, file: File, waitMs: Long) {
        // waitMs bounds the connect and each read separately, not the whole download; 0 or less
        // becomes 1 ms.
        val timeout = waitMs.coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = timeout
        connection.readTimeout = timeout
        try {
            if (connection.responseCode != 200) throw IllegalStateException("http ${connection.responseCode}")
            // Writing to a side file named with the thread id and then renaming keeps a
            // half-written video from passing the non-empty check.
            val part = File(file.parentFile, file.name + VideoDownloadFileNames.TMP_INFIX + Thread.currentThread().id + "part")
            try {
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                if (!part.renameTo(file)) throw IllegalStateException("cannot keep ${file.name}")
            } finally {
                // Removes the side file on failure; after a successful rename there is none left.
                part.delete()
            }
        } finally {
            connection.disconnect()
        }
    }
}
