/*
 * A no-argument function that passes CmnLogUtils.d the report tag and a one-line
 * recordPurposesConsentEvent message containing dataMap.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class PurposesConsentLogAction(private val dataMap: MutableMap<String, String>) : () -> Unit {
    override fun invoke() {
        CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils", "recordPurposesConsentEvent map=$dataMap")
    }
}
