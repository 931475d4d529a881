/*
 * Builds the strategy fetch URL by appending a fixed path, decoded lazily from StrategyConfig.p,
 * to the region's cached host.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.strategy.interapi.StrategyConfig

/**
 * @Description: 获取接口host的工具类
 */
object CloudConfigHostUtil {

    private const val TAG = "CloudConfigHostUtil"
    private val path by lazy { StrategyConfig.bytes2String(StrategyConfig.p) }

    /**
     * Returns "" when the context is null or no host is cached. Callers must treat an empty string
     * as meaning there is no URL.
     */
    fun getFetchStrategyUrl(context: Context?, region: String?): String {
        if (context != null) {
            val host = CloudConfigCacheManager.getGlobalHostFromCache(region)
            if (host.isNotEmpty()) {
                return "$host$path"
            }
        }
        return ""
    }
}
