/*
 * Static logging front for the ad code that forwards every call to CmnLogUtils, turning a null tag
 * or message into an empty string first. The overloads that take only a Throwable send an empty
 * message. The two delayAsyncLog variants run a caller's logging work on a background coroutine,
 * but only while isAdLogOpen reports logging enabled. This means costly log text is never built
 * when logs are off.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdLogUtils {
    private const val tag = "AdLogUtils"

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        CmnLogUtils.d(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, tr: Throwable?) {
        CmnLogUtils.d(tag ?: "", msg ?: "", tr)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        CmnLogUtils.i(tag ?: "", msg ?: "")
    }

    fun i(tag: String?, msg: String?, tr: Throwable?) {
        CmnLogUtils.i(tag ?: "", msg ?: "", tr)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        CmnLogUtils.w(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?) {
        CmnLogUtils.w(tag ?: "", msg ?: "", tr)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        CmnLogUtils.e(tag ?: "", msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        CmnLogUtils.e(tag ?: "", msg ?: "", tr)
    }


    @JvmStatic
    fun w(tag: String?, tr: Throwable?) {
        CmnLogUtils.w(tag ?: "", "", tr)
    }

    @JvmStatic
    fun e(tag: String?, tr: Throwable?) {
        CmnLogUtils.e(tag ?: "", "", tr)
    }

    /**
     * 日志开启时在协程中异步执行
     */
    @JvmStatic
    fun delayAsyncLog(function: (() -> Unit)?) {
        if (isAdLogOpen()) {
            try {
                // Each call builds a fresh CoroutineScope on Dispatchers.Default with no parent
                // job. The task is therefore not cancelled along with any caller, may run after
                // this method returns, and has no guaranteed order relative to other calls.
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        // Exceptions thrown by the task are logged under the tag "delayAsyncLog"
                        // instead of escaping from the coroutine.
                        function?.invoke()
                    } catch (e: Exception) {
                        e("delayAsyncLog", e)
                    }
                }
            } catch (e: Exception) {
                e(tag, e)
            }
        }
    }

    @JvmStatic
    fun delayAsyncLog(runnable: Runnable?) {
        if (isAdLogOpen()) {
            // A null runnable does nothing here, whereas the function variant still launches a
            // coroutine that invokes nothing.
            runnable?.let { it ->
                try {
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            it.run()
                        } catch (e: Exception) {
                            e("delayAsyncLog", e)
                        }
                    }
                } catch (e: Exception) {
                    e(tag, e)
                }
            }
        }
    }

    @JvmStatic
    fun isAdLogOpen(): Boolean {
        return CmnLogUtils.isLogOpen()
    }

    @JvmStatic
    fun enableDebug() {
        CmnLogUtils.enableDebug()
    }
}
