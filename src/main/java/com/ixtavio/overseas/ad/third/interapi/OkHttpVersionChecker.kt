/*
 * Probes at runtime whether the OkHttp on the classpath passes OKHttpClassCheckUtil's class and
 * function checks. Any Throwable from either check is logged and read as false.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.ad.net.api.OKHttpClassCheckUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object OkHttpVersionChecker {

    private fun checkOkHttp4(): Boolean {
        return try {
            OKHttpClassCheckUtil.checkClass()
            OKHttpClassCheckUtil.checkFunction()
            true
        } catch (throwable: Throwable) {
            AdLogUtils.e("OkhttpVersionCheckHelper", "isOkHttp4ByBehavior:Throwable " + throwable.message, throwable)
            false
        }
    }

    /**
     * Nothing is cached, so each call runs both checks again.
     */
    fun isOkHttp4(): Boolean {
        return checkOkHttp4()
    }
}
