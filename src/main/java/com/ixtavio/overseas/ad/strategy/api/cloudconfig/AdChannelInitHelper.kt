/*
 * Checks whether an ad channel may be initialised in a given country. `canInit` looks up the
 * channel's SDK init config and rejects the country if that config's comma-separated
 * forbidden-region list names it or names ALL. When the ad log is open, it also logs the result,
 * the forbidden list and the time taken.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitUtil
import java.util.Locale

object AdChannelInitHelper {
    private const val TAG = "AdChannelInitHelper"
    private const val FORBID_REGION_SPLIT = ","

    /**
     * Returns false when the channel is null, the country code is null or empty, or no config
     * entry is found. For example, FORBID_REGION "IN,ID" with country "id" gives false, and
     * "IN,ALL" gives false for any country.
     */
    fun canInit(context: Context?, channel: Int?, countryCode: String?): Boolean {
        val startTime = System.currentTimeMillis()
        val sdkInitConfigEntity = if (null != channel && !countryCode.isNullOrEmpty()) CloudConfigInitUtil.INSTANCE.getSdkInitConfigEntity(context, channel)
        else null
        var forbidRegion: String? = ""
        val canInit = if (null != channel && !countryCode.isNullOrEmpty() && null != sdkInitConfigEntity) {
            forbidRegion = sdkInitConfigEntity.FORBID_REGION
            // The list is split only on commas and its entries are not trimmed, so " ID" does not
            // match "ID". A null FORBID_REGION makes the list null, and the `?: true` below then
            // allows init.
            val fbRegionList = forbidRegion?.split(FORBID_REGION_SPLIT)
            val country = countryCode.uppercase(Locale.ENGLISH)
            fbRegionList?.all {
                !it.equals("ALL", true) && !country.equals(it, true)
            } ?: true
        } else false
        if (AdLogUtils.isAdLogOpen()) {
            val cost = System.currentTimeMillis() - startTime
            // A null channel is logged as value 0. The channel name is used only for logging.
            val channelStr = Channel.fromValue(channel ?: 0)
            OvAdInitLogger.d(TAG, "canInit == >channel:$channel, $channelStr,region:$countryCode, result:$canInit,  cost time:$cost forbidRegion:$forbidRegion")
        }
        return canInit
    }


}
