/*
 * Offers traceStart and traceEnd calls whose bodies are empty, so calling them records nothing and
 * has no side effects.
 */
package com.ixtavio.overseas.ad.api.pro

import android.annotation.SuppressLint

@Suppress("UNUSED_PARAMETER")
internal object TraceUtil {
    private const val TAG = "TraceUtil"

    private const val TRACE = false

    @SuppressLint("UnclosedTrace")
    fun traceStart(trace: String) {
    }

    fun traceEnd(trace: String = "") {
    }
}
