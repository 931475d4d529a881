/*
 * Converts dp to pixels by the system density, rounding: 10dp at density 2.75 gives 28.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.res.Resources

object DimenUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
