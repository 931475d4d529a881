/*
 * The route data that the ROM hands to tracking requests. This machine has no such ROM service,
 * so there is none (null) and the callers send an empty header.
 */
package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context

object RouteDataTool {

    @JvmStatic
    fun getRouteDataValue(context: Context?): String? = null
}
