/*
 * Fixed strings for the request, response, show, exception and filter events, sent as their
 * dataType.
 */
package com.ixtavio.overseas.ad.api.utils

/**
 * The dataType of each SDK event.
 */
object OverSeasReportDataType {
    const val TYPE_REQUEST = "mix_fr_req"
    const val TYPE_RES = "mix_fr_res"
    const val TYPE_SHOW = "mix_fr_show"
    const val TYPE_EXCEPTION = "mix_fr_exception"
    const val TYPE_FILTER = "mix_fr_filter"
}
