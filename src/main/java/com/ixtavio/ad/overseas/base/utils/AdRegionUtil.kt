package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil
import java.util.Locale

/**
 * Region rules of the ad side. Regions are country codes and match ignoring case.
 */
object AdRegionUtil {

    private const val REGION_CN = "CN"

    /**
     * The European regions, where the GDPR applies.
     */
    @JvmStatic
    fun isGdprRegion(region: String?): Boolean =
        region != null && HostUtil.EU_COUNTRY.contains(region.trim().uppercase(Locale.ROOT))

    /**
     * Regions whose consent comes as an IAB TC string: the GDPR regions.
     */
    @JvmStatic
    fun isTCStringRegion(region: String?): Boolean = isGdprRegion(region)

    /**
     * No ads are served without a region, nor in the home region (the SDK serves overseas).
     */
    @JvmStatic
    fun isNoAdRegion(region: String?): Boolean =
        region.isNullOrBlank() || region.trim().equals(REGION_CN, ignoreCase = true)
}
