/*
 * Holds per-stage cost times of one request, each starting at -1 until set. isOverTime is volatile
 * so a flag set on one thread is seen by others.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.interdata

internal data class CostTimeRecord(
    var prepareRequestCostTime: Long = -1,
    var netCostTime: Long = -1,
    var unzipResponseCostTime: Long = -1,
    var parseResponseCostTime: Long = -1,
    var preloadResourceCostTime: Long = -1,
    var totalCostTime: Long = -1,
    @Volatile var isOverTime: Boolean = false
) {
}
