/*
 * Wraps a finished show-report map as a callable that prints it through AdLogUtils debug output.
 */
package com.ixtavio.overseas.ad.api.utils

/**
 * 展示上报
 */
internal class ReportShowLog(private val dataMap: Map<String, String>) : () -> Unit {

    override fun invoke() {
        AdLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils", "reportShow OVERSEAS_AD:REPORT_AD_SHOW map=$dataMap")
    }

}
