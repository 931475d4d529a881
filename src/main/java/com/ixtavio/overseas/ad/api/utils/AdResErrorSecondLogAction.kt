/*
 * A no-argument function passing CmnLogUtils.d the shared report tag and a recordAdResEventError
 * message, with one space before the map instead of two.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdResErrorSecondLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "recordAdResEventError   OVERSEAS_AD:REPORT_AD_RES map=$dataMap"
        )
    }
}
