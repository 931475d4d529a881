/*
 * Copies the nullable cache settings from the proto into fields that are never null. A missing
 * field falls back to false, "" or 0. If the whole proto is null, every field keeps that default.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.AdCacheSettings

internal data class AdCacheSettingsData(val adCacheSettings: AdCacheSettings?) {

    //清理缓存广告开关
    var enableAdCacheClear: Boolean = false

    //广告有效性校验地址
    var adValidQueryUrl: String = ""

    //广告校验间隔
    var adValidQueryInterval: Int = 0

    //广告校验频率
    var adValidQueryFrequency: Int = 0

    init {
        if (adCacheSettings != null) {
            enableAdCacheClear = adCacheSettings.enableAdCacheClear ?: false
            adValidQueryUrl = adCacheSettings.adValidQueryUrl ?: ""
            adValidQueryInterval = adCacheSettings.adValidQueryInterval ?: 0
            adValidQueryFrequency = adCacheSettings.adValidQueryFrequency ?:0
        }
    }

    /**
     * The raw proto is printed along with the values taken from it.
     */
    override fun toString(): String {
        return "AdCacheSettingsData(adCacheSettings=$adCacheSettings, enableAdCacheClear=$enableAdCacheClear, adValidQueryUrl='$adValidQueryUrl', adValidQueryInterval=$adValidQueryInterval, adValidQueryFrequency=$adValidQueryFrequency)"
    }

}
