/*
 * A no-argument function that passes CmnLogUtils.d the shared report tag and an ad-close message
 * containing the current dataMap contents.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdCloseLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportClose OVERSEAS_AD:REPORT_AD_CLOSE map=$dataMap"
        )
    }
}
