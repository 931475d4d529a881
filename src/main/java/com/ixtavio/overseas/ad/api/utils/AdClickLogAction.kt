/*
 * A no-argument function that hands CmnLogUtils.d a fixed tag plus a click message, with dataMap
 * rendered when invoke runs rather than at construction.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdClickLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "recordAdClickEvent OVERSEAS_AD:REPORT_AD_CLICK  map=$dataMap"
        )
    }
}
