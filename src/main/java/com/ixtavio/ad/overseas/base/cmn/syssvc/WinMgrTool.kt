/*
 * Reads screen size and density from the context's display metrics and converts dp to pixels with
 * them.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc

import android.content.Context

object WinMgrTool {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5, so 28.
     */
    @JvmStatic
    fun dip2px(context: Context, dip: Float): Int = (dip * getDensity(context) + 0.5f).toInt()

    @JvmStatic
    fun dip2px(context: Context, dip: Int): Int = dip2px(context, dip.toFloat())
}
