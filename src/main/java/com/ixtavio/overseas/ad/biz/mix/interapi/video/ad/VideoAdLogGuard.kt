package com.ixtavio.overseas.ad.biz.mix.interapi.video.ad

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * Log gate of the video ad path: nothing is written unless ad logging is on, and every line is
 * tagged with the position it belongs to.
 */
object VideoAdLogGuard {

    @JvmStatic
    fun isEnabled(): Boolean = AdLogUtils.isAdLogOpen()

    /**
     * The tag with the position appended, e.g. "VideoAdView[900002]"; the bare tag without one.
     */
    @JvmStatic
    fun tag(tag: String, posId: String?): String = if (posId.isNullOrEmpty()) tag else "$tag[$posId]"

    @JvmStatic
    fun formatTag(tag: String, posId: String?): String = tag(tag, posId)

    @JvmStatic
    fun log(tag: String, msg: String, posId: String? = null) = info(tag, msg, posId)

    @JvmStatic
    fun info(tag: String, msg: String, posId: String? = null) {
        if (isEnabled()) AdLogUtils.i(tag(tag, posId), msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String, adData: AdData?) = info(tag, msg, adData?.posId)

    @JvmStatic
    fun warn(tag: String, msg: String, posId: String? = null) {
        if (isEnabled()) AdLogUtils.w(tag(tag, posId), msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, posId: String? = null) {
        if (isEnabled()) AdLogUtils.e(tag(tag, posId), msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, e: Throwable?, posId: String?) {
        if (isEnabled()) AdLogUtils.e(tag(tag, posId), msg, e)
    }
}
