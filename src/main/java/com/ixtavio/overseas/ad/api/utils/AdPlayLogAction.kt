/*
 * A no-argument function that passes CmnLogUtils.d the shared report tag and a play message
 * embedding the dataMap contents when invoked.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdPlayLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportPlay OVERSEAS_AD:REPORT_AD_PLAY map=$dataMap"
        )
    }
}
