/*
 * Forwards the ColorOS 15 check to ColorOsUtil unchanged.
 */
package com.ixtavio.ad.overseas.base.utils

object ColorOSVersionUtils {

    @JvmStatic
    fun isEqualOrAboveOS15(): Boolean = ColorOsUtil.needCompatColorOS15()
}
