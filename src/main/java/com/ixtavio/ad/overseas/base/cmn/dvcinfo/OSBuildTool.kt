/*
 * Device model, manufacturer and Android release name from Build, with empty strings in place of
 * null.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo

import android.os.Build

object OSBuildTool {

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getAnVerName(): String = Build.VERSION.RELEASE ?: ""
}
