package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context
import java.util.Locale

/**
 * The region (an uppercase country code such as "IN") that init was given; kept in memory and in
 * the app's preferences, so it is known before init on the next start. "" until one is set.
 */
object RegionTool {

    private const val KEY_REGION = "region"

    @Volatile
    private var region: String? = null

    @JvmStatic
    fun setRegion(context: Context?, value: String?) {
        if (value.isNullOrEmpty()) {
            return
        }
        val upper = value.trim().uppercase(Locale.ROOT)
        region = upper
        CmnPrefs.put(context, KEY_REGION, upper)
    }

    @JvmStatic
    fun getRegion(context: Context?): String {
        return region ?: CmnPrefs.get(context, KEY_REGION)?.also { region = it } ?: ""
    }
}
