/*
 * Formats a thread's stack trace with one "class.method line: n" entry per line and returns an
 * empty string if building it throws.
 */
package com.ixtavio.ad.overseas.base.utils

object ThreadExt {
    fun Thread.getCurrentMethodStacktrace(): String {
        return try {
            val ste = stackTrace
            val sb = StringBuilder()
            for (stackTraceElement in ste) {
                sb.append(
                    stackTraceElement.className + "." +
                        stackTraceElement.methodName + " line: " + stackTraceElement.lineNumber + " " + "\n"
                )
            }
            sb.toString()
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * 获取调用栈
     */
    fun getMethodStacktrace(): String {
        return try {
            Thread.currentThread().getCurrentMethodStacktrace()
        } catch (e: Throwable) {
            ""
        }
    }
}
