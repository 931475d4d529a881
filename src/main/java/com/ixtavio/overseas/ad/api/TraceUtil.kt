/*
 * Wraps android.os.Trace so that trace sections are emitted only while AppManager's enableTrace
 * flag is set, and rechecks that flag on every call. Begin and end calls must pair: beginSection
 * and endSection nest per thread, while async pairs match by name and cookie.
 */
package com.ixtavio.overseas.ad.api

import android.os.Build
import android.os.Trace
import com.ixtavio.overseas.ad.cmn.base.AppManager

object TraceUtil {
   @JvmStatic
   private fun enableTrace():Boolean = AppManager.instance.enableTrace

    @JvmStatic
    fun beginAsyncSection(sectionName: String, cookie: Int) {
        if (!enableTrace()) {
            return
        }
        // Async sections exist only from API 29 (Q). On older devices both the begin and the
        // matching end are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.beginAsyncSection(sectionName, cookie)
        }
    }

    @JvmStatic
    fun beginSection(sectionName: String) {
        if (!enableTrace()) {
            return
        }
        Trace.beginSection(sectionName)
    }

    @JvmStatic
    fun endAsyncSection(sectionName: String, cookie: Int) {
        if (!enableTrace()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(sectionName, cookie)
        }
    }

    @JvmStatic
    fun endSection() {
        if (!enableTrace()) {
            return
        }
        Trace.endSection()
    }
}
