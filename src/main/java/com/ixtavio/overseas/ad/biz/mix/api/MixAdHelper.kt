/*
 * Static entry points that Java can call as plain static methods through @JvmStatic; isMultiIconAd
 * passes the IMultipleAd, which may be null, to MixUtils.isIconAds and returns its answer
 * unchanged.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils

object MixAdHelper {
    @JvmStatic
    fun isMultiIconAd(ad: IMultipleAd?): Boolean {
        return MixUtils.isIconAds(ad)
    }

    @JvmStatic
    fun getMixDiskAdCache(context: Context,posId: String?): String {
        return ""
    }

    @JvmStatic
    fun updateMixDiskAdCache(context: Context,posId: String?, data: String?) {

    }

    @JvmStatic
    fun removeMixDiskAdCache(context: Context, posId: String?):Boolean {
        return true
    }
}
