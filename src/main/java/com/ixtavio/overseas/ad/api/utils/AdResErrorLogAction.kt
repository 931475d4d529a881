/*
 * A no-argument function passing CmnLogUtils.d the shared report tag and a recordAdResEventError
 * message; only spacing before the map differs from AdResErrorSecondLogAction.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdResErrorLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "recordAdResEventError   OVERSEAS_AD:REPORT_AD_RES  map=$dataMap"
        )
    }
}
