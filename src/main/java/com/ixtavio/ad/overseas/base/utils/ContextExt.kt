package com.ixtavio.ad.overseas.base.utils

import android.content.Context

/**
 * Converts dp to pixels with a given context by delegating to ScreenUtil.
 */
fun dp2px(context: Context, dp: Int): Int = ScreenUtil.dp2px(context, dp)
