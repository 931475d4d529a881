package com.ixtavio.acs.base.ad.api.utils

import android.graphics.Bitmap

object Utils {
    private val VIDEO_SUFFIXES = arrayOf(".mp4", ".3gp", ".webm", ".mkv", ".m3u8")

    /**
     * Whether the material url points at a video, judged by the suffix of its path.
     */
    @JvmStatic
    fun isVideoAd(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val path = url.substringBefore('?').substringBefore('#').lowercase()
        return VIDEO_SUFFIXES.any { path.endsWith(it) }
    }

    /**
     * Crops the centre of [bitmap] to at most [height] x [width]; a side already within the limit
     * stays whole. With [recycle] the source is recycled once a new bitmap is made.
     */
    @JvmStatic
    fun cropBitmap(bitmap: Bitmap, height: Int, width: Int, recycle: Boolean): Bitmap {
        val w = minOf(bitmap.width, width)
        val h = minOf(bitmap.height, height)
        if (w == bitmap.width && h == bitmap.height) return bitmap
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        if (recycle && cropped != bitmap) bitmap.recycle()
        return cropped
    }
}
