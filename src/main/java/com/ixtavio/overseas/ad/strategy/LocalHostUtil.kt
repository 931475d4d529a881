/*
 * Builds the fallback strategy address for a region from fixed pieces. A no-ad region yields an
 * empty string. GDPR regions use "ads-fr" and others take a fragment from getHostParam. The
 * fragment is encoded by StrategyConfig.string2Bytes and joined between the h, a and c, p pieces
 * by connectByte.
 */
package com.ixtavio.overseas.ad.strategy

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.strategy.interapi.StrategyConfig

object LocalHostUtil {

    /**
     * Matches the exact code, so lower-case or unlisted codes fall to "f.ads".
     */
    private fun getHostParam(region: String): String {
        return when (region) {
            "ID" -> {
                "id.ads"
            }

            "IN" -> {
                "in.ads"
            }

            "KH" -> {
                "kh.ads"
            }

            "MM" -> {
                "mm.ads"
            }

            "MY" -> {
                "my.ads"
            }

            "PH" -> {
                "ph.ads"
            }

            "RU" -> {
                "ads-ru"
            }

            "SG" -> {
                "sg.ads"
            }

            "TH" -> {
                "th.ads"
            }

            "TW" -> {
                "tw.ads"
            }

            "VN" -> {
                "vn.ads"
            }

            else -> {
                "f.ads"
            }
        }
    }

    fun getFetchStrategyUrl(region: String): String {
        if (AdRegionUtil.isNoAdRegion(region)) {
            return ""
        }

        // The GDPR check comes first, so a GDPR region never reaches the per-country table.
        val hostParam = if (AdRegionUtil.isGdprRegion(region)) {
            "ads-fr"
        } else {
            getHostParam(region)
        }
        if (hostParam.isEmpty()) {
            return ""
        }

        val stgConfig = StrategyConfig
        return stgConfig.connectByte(*arrayOf(
            stgConfig.h,
            stgConfig.a,
            stgConfig.string2Bytes(hostParam),
            stgConfig.c,
            stgConfig.p))
    }
}
