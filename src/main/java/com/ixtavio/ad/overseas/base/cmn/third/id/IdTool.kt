/*
 * The device ids: the advertising id (GAID) comes from Google Play services' AdvertisingIdClient,
 * fetched off the main thread by updateGAID (or at once, on the caller's thread, by getGAIDSync) and
 * kept for getGAID. The DUID needs the ROM's OpenID service, which is not on this machine, so it is
 * empty ("") and its update does nothing; callers treat an empty id as "not available".
 */
package com.ixtavio.ad.overseas.base.cmn.third.id

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

object IdTool {
    private const val TAG = "IdTool"

    @Volatile
    private var gaid = ""

    @JvmStatic
    fun updateGAID(context: Context?) {
        ThreadPoolTool.executeIOTask { getGAIDSync(context) }
    }

    @JvmStatic
    fun getGAID(context: Context?): String = gaid

    @JvmStatic
    fun getGAIDSync(context: Context?): String {
        try {
            gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "getGAIDSync err", e)
        }
        return gaid
    }

    @JvmStatic
    fun updateOpenId(context: Context?) {
    }

    @JvmStatic
    fun getDUID(context: Context?): String = ""
}
