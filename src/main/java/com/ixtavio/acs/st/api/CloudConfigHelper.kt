/*
 * Serves as the read side and refresh trigger for the cloud config. The getters read cached
 * entities through CloudConfigCacheManager and return null when nothing is cached. update asks
 * CloudConfigManager to fetch both configs, and those results are cached asynchronously, so a
 * getter called right after update may still return the older values.
 */
package com.ixtavio.acs.st.api

import android.content.Context

import com.ixtavio.acs.st.cloudconfig.CloudConfigManager
import com.ixtavio.acs.st.cloudconfig.cache.CloudConfigCacheManager
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.acs.st.utils.LogUtil

object CloudConfigHelper {

    private const val TAG = "CloudConfigHelper"

    private const val DELIMITER = ","

    /**
     * 获取gdpr配置
     */
    @JvmStatic
    fun getGdprConfig(context: Context?): Array<String>? {
        // The countries string is split on commas without trimming, so "DE,FR" gives ["DE","FR"]
        // but "DE, FR" gives ["DE"," FR"]; the result is null when the entity or its countries is
        // null.
        val gdprConfig = CloudConfigCacheManager.getGdprConfigEntityFromCache(context, true)
        val gdprCountries = gdprConfig?.countries?.split(DELIMITER)?.toTypedArray()

        if (LogUtil.isAdLogOpen()) {
            // contentToString prints "null" for a null array, so the log line is safe even when
            // nothing is cached.
            LogUtil.d(TAG, "getGdprCountries ==>\ngdprCountries:${gdprCountries.contentToString()}")
        }
        return gdprCountries
    }

    /**
     * 获取当前国家地区的网络域名
     */
    @JvmStatic
    fun getGlobalHostConfig(context: Context?): String? {

        // The current region is passed to the cache lookup, so the host returned is the one stored
        // for that region.
        val region = RegionTool.getRegion(context)
        val sb = StringBuilder()
        sb.append("getGlobalHostConfig ==>\n")
        sb.append("region:$region")

        // host stays null when the cache has no entry for the region.
        var host: String? = null
        val globalHostConfig = CloudConfigCacheManager.getGlobalHostConfigEntityFromCache(context, region, true)
        globalHostConfig?.let {
            host = globalHostConfig.host
        }

        // The builder is filled on every call but is only emitted when ad logging is open.
        if (LogUtil.isAdLogOpen()) {
            sb.append("\n")
            sb.append("host:$host")

            LogUtil.d(TAG, sb.toString())
        }

        return host

    }

    /**
     * 更新云控参数
     */
    @JvmStatic
    fun update(context: Context, region: String?) {
        // The application context is used because CloudConfigManager keeps the client it builds
        // from this context.
        val applicationContext = context.applicationContext
        // The two refreshes are independent, and each catches and logs its own failures.
        CloudConfigManager.updateGdprConfig(applicationContext, region)
        CloudConfigManager.updateGlobalHostConfig(applicationContext, region)
    }

}
