/*
 * Logging step that reportException hands to AdLogUtils.delayAsyncLog; on invoke it sends
 * CmnLogUtils.d the report tag and the exception dataMap.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class ExceptionLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportException OVERSEAS_AD:REPORT_EXCEPTION map=$dataMap"
        )
    }
}
