/*
 * Wraps one private SharedPreferences file in a small string-only accessor, and each
 * getOverseasAdSP call builds a new wrapper over that same file.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own SharedPreferences file.
 */
object OvAdSPUtil {
    private const val SP_NAME = "overseas_ad_sp"

    @JvmStatic
    fun getOverseasAdSP(context: Context): OvAdSP? =
        OvAdSP(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE))

    class OvAdSP(private val sp: SharedPreferences) {
        fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

        fun putAndApply(key: String, value: String) {
            // apply updates memory at once but writes to disk asynchronously, so a failed write is
            // not reported to the caller.
            sp.edit().putString(key, value).apply()
        }
    }
}
