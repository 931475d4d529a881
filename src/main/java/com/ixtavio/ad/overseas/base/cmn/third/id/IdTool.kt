/*
 * The device ids: the advertising id (GAID) comes from Google Play services and the DUID from the
 * ROM's OpenID service. Neither service is on this machine, so the ids are empty ("") and the
 * updates do nothing; callers treat an empty id as "not available".
 */
package com.ixtavio.ad.overseas.base.cmn.third.id

import android.content.Context

object IdTool {

    @JvmStatic
    fun updateGAID(context: Context?) {
    }

    @JvmStatic
    fun getGAID(context: Context?): String = ""

    @JvmStatic
    fun getGAIDSync(context: Context?): String = ""

    @JvmStatic
    fun updateOpenId(context: Context?) {
    }

    @JvmStatic
    fun getDUID(context: Context?): String = ""
}
