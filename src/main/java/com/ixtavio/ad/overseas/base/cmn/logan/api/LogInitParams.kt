package com.ixtavio.ad.overseas.base.cmn.logan.api

import android.content.Context

/**
 * Settings of [com.ixtavio.ad.overseas.base.cmn.logan.LogTool]. Levels: 0 verbose, 1 debug,
 * 2 info, 3 warn, 4 error; -1 turns a sink off. Only the console sink (logcat) is kept here.
 */
class LogInitParams private constructor(
    val context: Context,
    val baseTag: String,
    val logImplType: Int,
    val consoleLogLevel: Int,
    val fileLogLevel: Int
) {
    class Builder {
        private var baseTag = ""
        private var logImplType = 0
        private var consoleLogLevel = 1
        private var fileLogLevel = -1

        fun setBaseTag(tag: String) = apply { baseTag = tag }
        fun setLogImplType(type: Int) = apply { logImplType = type }
        fun setConsoleLogLevel(level: Int) = apply { consoleLogLevel = level }
        fun setFileLogLevel(level: Int) = apply { fileLogLevel = level }
        fun build(context: Context) =
            LogInitParams(context.applicationContext ?: context, baseTag, logImplType, consoleLogLevel, fileLogLevel)
    }
}
