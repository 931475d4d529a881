package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context

/**
 * The brand that init was given (one of [Brand]); kept in memory and in the app's preferences,
 * so it is known before init on the next start. "" until one is set.
 */
object BrandTool {

    private const val KEY_BRAND = "brand"

    @Volatile
    private var brand: String? = null

    @JvmStatic
    fun setBrand(context: Context?, value: String?) {
        if (value.isNullOrEmpty()) {
            return
        }
        brand = value
        CmnPrefs.put(context, KEY_BRAND, value)
    }

    @JvmStatic
    fun getBrand(context: Context?): String {
        return brand ?: CmnPrefs.get(context, KEY_BRAND)?.also { brand = it } ?: ""
    }
}
