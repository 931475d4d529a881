/*
 * Routes loader log lines to AdLogUtils under one combined tag. Each level method builds a tag
 * from the fixed loader prefix, the caller's tag and, when present, the placement id. The w and e
 * overloads all pass through one four-argument form, which fills in an empty message or a null
 * throwable where the caller left them out.
 */
package com.ixtavio.overseas.ad.api.utils

import android.text.TextUtils

object OverseasAdLoaderLogger {

    private const val AD_LOADER_TAG = "AD_LOADER"

    /**
     * For example, tag "Load" with posId "12" gives "OVERSEAS_AD:AD_LOADER:Load:posId:12". With a
     * null or empty posId the suffix is dropped, and a null tag is printed as "null".
     */
    private fun getTag(tag: String?, posId: String?): String {
        return if (TextUtils.isEmpty(posId)) {
            "OVERSEAS_AD:$AD_LOADER_TAG:$tag"
        } else {
            "OVERSEAS_AD:$AD_LOADER_TAG:$tag:posId:$posId"
        }
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, posId: String? = null) {
        AdLogUtils.d(getTag(tag, posId), msg)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, posId: String? = null) {
        AdLogUtils.i(getTag(tag, posId), msg)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, throwable: Throwable? = null, posId: String? = null) {
        AdLogUtils.i(getTag(tag, posId), msg, throwable)
    }

    /**
     * Forwards with a null throwable, so only the message is logged.
     */
    @JvmStatic
    fun w(tag: String?, msg: String?, posId: String? = null) {
        w(tag, msg, null, posId)
    }

    /**
     * With no message given, an empty string is sent together with the throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, throwable: Throwable?, posId: String? = null) {
        w(tag, "", throwable, posId)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, throwable: Throwable? = null, posId: String? = null) {
        AdLogUtils.w(getTag(tag, posId), msg, throwable)
    }

    /**
     * Forwards to the four-argument form with a null throwable.
     */
    @JvmStatic
    fun e(tag: String?, msg: String?, posId: String? = null) {
        e(tag, msg, null, posId)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, throwable: Throwable?, posId: String? = null) {
        e(tag, "", throwable, posId)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, throwable: Throwable? = null, posId: String? = null) {
        AdLogUtils.e(getTag(tag, posId), msg, throwable)
    }
}
