/*
 * Holds one captured uncaught exception and renders it in two forms: a short list line that cuts
 * the message at 120 characters, and a full multi-line detail text that ends with the stack trace.
 */
package com.ixtavio.overseas.ad.api.inspect.record

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 未捕获异常记录
 *
 * - checkIsAdException：是否判定为广告异常
 */
data class UncaughtThreadCrashRecord(
    val timeMs: Long,
    /** 线程摘要 */
    val threadSummary: String,
    val checkIsAdException: Boolean,
    val throwableClass: String,
    val throwableMessage: String,
    val fullStackTrace: String,
) {
    /** 列表第二行：线程摘要 + 广告判定/异常摘要 */
    fun listSecondaryLine(): String =
        "$threadSummary\ncheckIsAdException=$checkIsAdException · $throwableClass · ${throwableMessage.take(120)}"

    fun toDetailText(): String {
        // A new SimpleDateFormat is created on each call, so no instance of that non-thread-safe
        // class is shared. The time uses the default time zone, while Locale.US keeps the digits
        // ASCII.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return buildString {
            appendLine("发生时间: ${fmt.format(Date(timeMs))}")
            appendLine("线程信息: $threadSummary")
            appendLine("checkIsAdException: $checkIsAdException")
            appendLine()
            appendLine("异常类型: $throwableClass")
            appendLine("message: $throwableMessage")
            appendLine()
            appendLine("堆栈:")
            append(fullStackTrace)
        }
    }
}
