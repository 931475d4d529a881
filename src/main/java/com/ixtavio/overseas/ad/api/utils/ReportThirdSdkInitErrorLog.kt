/*
 * Wraps a third-party SDK init error report map as a callable that writes the map to the debug
 * log.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

internal class ReportThirdSdkInitErrorLog(private val dataMap: Map<String, String>) : () -> Unit {

    override fun invoke() {
        CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils", "reportThirdSdkInit OVERSEAS_AD:REPORT_AD_THIRD_SDK_INIT_ERR  map=$dataMap")
    }

}
