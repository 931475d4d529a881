/*
 * Reads a video file's duration from its container metadata and logs failures as warnings for the
 * position.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.player.media

import android.media.MediaMetadataRetriever
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.VideoAdLogGuard

/**
 * The duration of a local video file in milliseconds, 0 when it cannot be read.
 */
object VideoDurationReader {

    @JvmStatic
    fun readDurationMs(path: String, posId: String?): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Missing or non-numeric metadata gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            VideoAdLogGuard.warn("VideoDurationReader", "readDurationMs failed: ${e.message}", posId)
            0L
        } finally {
            // release runs on every path, and its own failure is ignored so the result stands.
            try {
                retriever.release()
            } catch (ignore: Exception) {
            }
        }
    }
}
