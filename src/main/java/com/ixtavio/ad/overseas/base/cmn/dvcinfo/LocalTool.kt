/*
 * Language and country of the default locale, each empty when unset.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo

import java.util.Locale

object LocalTool {

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language ?: ""

    @JvmStatic
    fun getCountry(): String = Locale.getDefault().country ?: ""
}
