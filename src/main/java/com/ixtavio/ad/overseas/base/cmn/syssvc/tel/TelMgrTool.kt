/*
 * Reads the SIM and network operator codes from the system TelephonyManager. When the lookup
 * throws, the SIM reader gives null and the network reader an empty string.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc.tel

import android.content.Context
import android.telephony.TelephonyManager

object TelMgrTool {

    @JvmStatic
    fun getTelephonyManager(context: Context): TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @JvmStatic
    fun getSimOperator(context: Context): String? = try {
        getTelephonyManager(context).simOperator
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getNetOperator(context: Context): String = try {
        // A null operator also maps to empty, so this reader never returns null.
        getTelephonyManager(context).networkOperator ?: ""
    } catch (e: Exception) {
        ""
    }
}
