/*
 * Holds a shared context; a null init keeps the earlier value, and the package name is empty when
 * unset.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context

/**
 * @Desc context帮助类
 **/
object ContextHelper {

    @JvmStatic
    var appContext: Context? = null

    fun init(appContext: Context?) {
        appContext?.apply {
            ContextHelper.appContext = this
        }
    }

    @JvmStatic
    fun getPackageName(): String {
        return appContext?.packageName ?: ""
    }
}
