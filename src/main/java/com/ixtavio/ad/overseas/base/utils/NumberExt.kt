/*
 * Converts dp to pixels through the app context, if there is one.
 */
package com.ixtavio.ad.overseas.base.utils

fun dp2px(i: Int): Int {
    val appContext = ContextHelper.getAppContext()
    // Without an app context, the dp value is returned unchanged (8 stays 8).
    return if (appContext != null) dp2px(appContext, i) else i
}
