/*
 * A no-argument function passing CmnLogUtils.d the shared report tag and a recordAdResEventSuccess
 * message embedding the dataMap contents at invoke time.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class AdResSuccessLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d(
            "OVERSEAS_AD:REPORT:EventReportUtils",
            "recordAdResEventSuccess   OVERSEAS_AD:REPORT_AD_RES map=$dataMap"
        )
    }
}
