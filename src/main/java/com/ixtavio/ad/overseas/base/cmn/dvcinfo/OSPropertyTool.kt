package com.ixtavio.ad.overseas.base.cmn.dvcinfo

import com.ixtavio.ad.overseas.base.utils.DeviceUtil
import com.ixtavio.ad.overseas.base.utils.SystemPropertiesNative

/**
 * Reads system properties and the version of the ROM; a missing property is "".
 */
object OSPropertyTool {

    @JvmStatic
    fun getProperty(key: String): String = SystemPropertiesNative.get(key, "") ?: ""

    @JvmStatic
    fun getCOSVerCode(): Int = DeviceUtil.getColorOSVersion()

    @JvmStatic
    fun getCOSVerName(): String = DeviceUtil.getMobileRomVersion() ?: ""

    @JvmStatic
    fun getOSVerName(): String = getProperty("ro.build.version.oplusrom")
}
