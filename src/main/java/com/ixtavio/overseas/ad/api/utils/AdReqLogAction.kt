/*
 * A no-argument function that passes CmnLogUtils.d the shared report tag and a request message
 * embedding the dataMap contents when invoked.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdReqLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "reportReq OVERSEAS_AD:REPORT_AD_REQ map=$dataMap"
        )
    }
}
