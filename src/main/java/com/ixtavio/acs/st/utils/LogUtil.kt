package com.ixtavio.acs.st.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

/**
 * The log of the statistics side; it writes through the common log (CmnLogUtils).
 */
object LogUtil {

    fun d(tag: String, msg: String?) = CmnLogUtils.d(tag, msg)

    fun i(tag: String, msg: String?) = CmnLogUtils.i(tag, msg)

    fun w(tag: String, msg: String?) = CmnLogUtils.w(tag, msg)

    fun e(tag: String, msg: String?) = CmnLogUtils.e(tag, msg)

    fun e(tag: String, msg: String?, t: Throwable?) = CmnLogUtils.e(tag, msg, t)

    /**
     * Whether debug logging is on.
     */
    fun isAdLogOpen(): Boolean = CmnLogUtils.isLogOpen()

    fun initLog(context: Context, enableDebug: Boolean) {
        if (enableDebug) {
            CmnLogUtils.enableDebug()
        }
    }
}
