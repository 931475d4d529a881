/*
 * Sends messages to android.util.Log, dropping any below the configured minimum level and
 * prefixing every tag. Each of d, e, i, v and w first checks the level, then offers the prefixed
 * tag, the raw format, the throwable and the args to an optional hook. Only when the hook is
 * absent or doesn't return true is the message formatted and written to Log. setLogHook can be
 * called at any time and replaces the previous hook.
 */
package com.heytap.common

import android.util.Log
import java.util.Locale

class Logger(

    private var logLevel: LogLevel = LogLevel.LEVEL_WARNING,

    private val tagPrefix: String = TAG_HEYTAP

) {

    /**
     * Holds at most one hook; once set, nothing here can reset it to null.
     */
    private var logHook: ILogHook? = null

    /**
     * If the last argument is a Throwable, it is removed from the format arguments and its stack
     * trace is appended after two spaces; for example ("a=%d", 5, ex) gives "a=5  " followed by
     * the trace.
     */
    private fun formatLog(format: String?, vararg args: Any?): String {
        var formatArgs = args
        val throwable = getThrowableToLog(*formatArgs)
        if (throwable != null) {
            formatArgs = formatArgs.copyOf(formatArgs.size - 1)
        }
        // With no arguments or a null format, the text is left unformatted, so a literal %
        // survives. A format that doesn't match its arguments yields an empty string instead of
        // throwing.
        val text = if (formatArgs.isEmpty() || format == null) format else try {
            String.format(Locale.US, format, *formatArgs)
        } catch (thr: Throwable) {
            ""
        }

        return (text ?: "") + (throwable?.run { "  " + Log.getStackTraceString(this) } ?: "")
    }

    private fun getThrowableToLog(vararg args: Any?): Throwable? {
        return if (args.isEmpty() || args[args.size - 1] !is Throwable) {
            null
        } else {
            args[args.size - 1] as Throwable
        }
    }

    /**
     * A null or empty tag gives just the prefix; with the default prefix, "Net" becomes
     * "TapHttp.Net".
     */
    private fun mixTag(tag: String?): String {
        return if (tag.isNullOrEmpty()) tagPrefix else "$tagPrefix.$tag"
    }

    fun d(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_DEBUG) {
            return
        }
        // A missing hook makes this null, which is not true, so the message still reaches Log.
        if (logHook?.d(mixTag(tag), format, throwable, *obj) != true) {
            Log.d(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun e(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_ERROR) {
            return
        }
        if (logHook?.e(mixTag(tag), format, throwable, *obj) != true) {
            Log.e(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun i(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_INFO) {
            return
        }
        if (logHook?.i(mixTag(tag), format, throwable, *obj) != true) {
            Log.i(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun setLogHook(logHook: ILogHook) {
        this.logHook = logHook
    }

    fun v(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_VERBOSE) {
            return
        }
        if (logHook?.v(mixTag(tag), format, throwable, *obj) != true) {
            Log.v(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    fun w(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        if (logLevel > LogLevel.LEVEL_WARNING) {
            return
        }
        if (logHook?.w(mixTag(tag), format, throwable, *obj) != true) {
            Log.w(mixTag(tag), formatLog(format, *obj), throwable)
        }
    }

    interface ILogHook {
        /**
         * Send a debug message
         * @param tag Used to identify the source of a log message.
         * @param format Format the message and parameters into a single string
         * @param args The objects are used to fill in any of the format specifiers in format
         * @return true for intercept the message, false for ignore
         */
        fun d(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?): Boolean

        /**
         * Send an error message
         */
        fun e(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?): Boolean

        /**
         * Send an information message
         */
        fun i(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?): Boolean

        /**
         * Send a verbose message
         */
        fun v(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?): Boolean

        /**
         * Send a warning message
         */
        fun w(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?): Boolean

    }

    companion object {
        /**
         * This is the prefix used when the constructor is given none.
         */
        private var TAG_HEYTAP = "TapHttp"
    }
}
