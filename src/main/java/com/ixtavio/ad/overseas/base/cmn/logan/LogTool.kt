/*
 * Decides per call whether a line reaches logcat, then builds its tag. init sets the base tag and
 * the console level, and enableDebug lets levels below warn through. Each of the five level
 * methods checks loggable first and then calls android.util.Log with a non-null message.
 */
package com.ixtavio.ad.overseas.base.cmn.logan

import android.util.Log
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams

/**
 * Writes to logcat under "<baseTag>.<tag>". Verbose, debug and info lines are written only after
 * [enableDebug]; warnings and errors at or above the console level always.
 */
object LogTool {
    private const val VERBOSE = 0
    private const val DEBUG = 1
    private const val INFO = 2
    private const val WARN = 3
    private const val ERROR = 4

    @Volatile
    private var baseTag = ""

    @Volatile
    private var consoleLevel = DEBUG

    @Volatile
    private var debug = false

    @JvmStatic
    fun init(params: LogInitParams) {
        baseTag = params.baseTag
        consoleLevel = params.consoleLogLevel
    }

    @JvmStatic
    fun enableDebug() {
        debug = true
    }

    /**
     * Example with the default console level 1 and debug off: d passes 1 >= 1 but fails the last
     * test because 1 < WARN, so it is dropped, while w passes all three. A console level of -1
     * fails the first test, so no level is written.
     */
    private fun loggable(level: Int): Boolean =
        consoleLevel >= 0 && level >= consoleLevel && (debug || level >= WARN)

    /**
     * With base tag "Ad", tag "Net" becomes "Ad.Net" and a null tag becomes "Ad.". With an empty
     * base tag the tag stands alone, and null becomes empty.
     */
    private fun tagOf(tag: String?): String = if (baseTag.isEmpty()) tag ?: "" else "$baseTag.${tag ?: ""}"

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, t: Throwable? = null) {
        if (loggable(VERBOSE)) Log.v(tagOf(tag), msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, t: Throwable? = null) {
        if (loggable(DEBUG)) Log.d(tagOf(tag), msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, t: Throwable? = null) {
        if (loggable(INFO)) Log.i(tagOf(tag), msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, t: Throwable? = null) {
        if (loggable(WARN)) Log.w(tagOf(tag), msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) {
        if (loggable(ERROR)) Log.e(tagOf(tag), msg ?: "", t)
    }
}
