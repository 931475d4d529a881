/*
 * A no-argument function that passes CmnLogUtils.d the shared report tag and an exposure message
 * embedding dataMap as it stands when invoked.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdExpLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "recordAdExpEvent  OVERSEAS_AD:REPORT_AD_EXPOSE map=$dataMap"
        )
    }
}
