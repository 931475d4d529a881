/*
 * Reads the ro.oplus.product.series system property on first use and caches it; the getter is
 * synchronized, so concurrent first calls query only once.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool

object OsPropertiesUtil {
    private const val notInitValue = "NULL"
    private var oplusSeries: String = notInitValue

    @JvmStatic
    @Synchronized
    fun getOplusSeriesProperty(): String {
        if (oplusSeries == notInitValue) {
            oplusSeries = OSPropertyTool.getProperty("ro.oplus.product.series")
        }
        return oplusSeries
    }

}
