/*
 * A no-argument function that passes CmnLogUtils.d the shared report tag and an intercept-error
 * message embedding dataMap at invoke time.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdInterceptLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportInterceptError OVERSEAS_AD:REPORT_AD_INTERCEPT map=$dataMap"
        )
    }
}
