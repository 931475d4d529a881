/*
 * Wraps a finished response-report map as a callable that prints the map to the debug log when
 * invoked.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

/**
 * 响应上报
 */
internal class ReportResLog(private val dataMap: Map<String, String>) : () -> Unit {

    override fun invoke() {
        CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils", "reportRes OVERSEAS_AD:REPORT_AD_RES map=$dataMap")
    }

}
