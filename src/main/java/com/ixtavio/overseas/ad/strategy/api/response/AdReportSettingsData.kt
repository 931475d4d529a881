/*
 * Reads the report settings proto into a flag and an optional URL. If the proto is null, the flag
 * is false and the URL is null.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.AdReportSettings

internal data class AdReportSettingsData(val adReportSettings: AdReportSettings?) {

    var enabled: Boolean = false

    var reportUrl: String? = null

    init {
        if (adReportSettings != null) {
            // A null flag counts as false.
            enabled = adReportSettings.enabled == true
            // A null or blank URL is stored as null.
            reportUrl = adReportSettings.report_url.takeIf { !it.isNullOrBlank() }
        }
    }

    override fun toString(): String {
        return "AdReportSettingsData(entryEnabled=$enabled, reportUrlWithRegion=$reportUrl)"
    }
}
