/*
 * Logging step reportFilter queues via AdLogUtils.delayAsyncLog; unlike the sibling actions it
 * writes through AdLogUtils.d rather than CmnLogUtils.d.
 */
package com.ixtavio.overseas.ad.api.utils

internal class FilterLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        AdLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportFilter OVERSEAS_AD:REPORT_AD_FILTER map=$dataMap"
        )
    }
}
