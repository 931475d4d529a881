/*
 * Reads the OS version code once through OSPropertyTool, keeps it in colorOsCode, and answers the
 * version checks by comparing that stored code with fixed thresholds. The image-type checks are
 * not stored and read a system property on every call.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool

object ColorOsUtil {

    private const val colorOs_11_1_VerCode = 20

    private const val colorOs_12_1_VerCode = 24

    private const val colorOs_13_VerCode = 26

    private const val colorOs_13_1_VerCode = 27

    private const val colorOs_14_VerCode = 30

    private const val colorOs_15_VerCode = 34

    /**
     * Sentinel for "not yet read". If getCOSVerCode itself returns -1, the lookup is repeated on
     * every later call.
     */
    private const val NOT_INIT = -1

    private var colorOsCode = NOT_INIT

    private fun checkColorOsVerCode() {
        if (colorOsCode == NOT_INIT) {
            colorOsCode = OSPropertyTool.getCOSVerCode()
        }
    }

    @JvmStatic
    fun getColorOSVersionCode(): Int {
        checkColorOsVerCode()
        return colorOsCode
    }

    @JvmStatic
    fun getSystemImageType(): String? {
        return OSPropertyTool.getProperty("ro.oplus.image.my_heytap.type")
    }

    @JvmStatic
    fun isGDPRSystemImage(): Boolean {
        return "GDPR" == getSystemImageType()
    }

    @JvmStatic
    fun isColorOS(): Boolean {
        checkColorOsVerCode()
        // Any code of zero or below, including the -1 sentinel, counts as not running this OS.
        return colorOsCode > 0
    }

    @JvmStatic
    fun needCompatColorOS15(): Boolean {
        checkColorOsVerCode()
        // Each needCompat check is a lower bound, so a code of 34 also satisfies the 14 and 13
        // checks.
        return colorOsCode >= colorOs_15_VerCode
    }

    @JvmStatic
    fun needCompatColorOS14(): Boolean {
        checkColorOsVerCode()
        return colorOsCode >= colorOs_14_VerCode
    }

    @JvmStatic
    fun needCompatColorOS13(): Boolean {
        checkColorOsVerCode()
        return colorOsCode >= colorOs_13_VerCode
    }
}
