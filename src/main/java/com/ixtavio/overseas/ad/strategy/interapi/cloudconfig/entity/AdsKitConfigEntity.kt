/*
 * Carries the ads-kit cloud-config values: an app ID whitelist and an SDK version-name whitelist,
 * each held as one string, plus MSP and MCS start version codes that default to Long.MAX_VALUE.
 * FieldIndex ties each property to its config index, 1 to 4.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

data class AdsKitConfigEntity(

    /**
     * appID白名单，多个appId用","分隔
     */
    @FieldIndex(index = 1)
    var appIDWhiteList: String? = null,

    /**
     * sdkVersionName白名单，多个sdkVersionName用","分隔
     */
    @FieldIndex(index = 2)
    var sdkVersionNameWhiteList: String? = null,


    /**
     * adskit和msp的起始版本号，默认是Long.MAX_VALUE
     */
    @FieldIndex(index = 3)
    var adsKitStartMSPVersionCode: Long = Long.MAX_VALUE,

    /**
     * adskit和mcs的起始版本号，默认是Long.MAX_VALUE
     */
    @FieldIndex(index = 4)
    var adsKitStartMCSVersionCode: Long = Long.MAX_VALUE,
) {
    /**
     * Each key matches its property name exactly, so renaming a property needs its key changed
     * too.
     */
    companion object {
        val APPID_WHITE_LIST_KEY = "appIDWhiteList"
        val SDK_VERSION_NAME_WHITE_LIST_KEY = "sdkVersionNameWhiteList"
        val ADS_KIT_START_MSP_VERSION_CODE_KEY = "adsKitStartMSPVersionCode"
        val ADS_KIT_START_MCS_VERSION_CODE_KEY = "adsKitStartMCSVersionCode"
    }

    override fun toString(): String {
        return "ADSKitConfigEntity(appIDWhiteList=$appIDWhiteList, sdkVersionNameWhiteList=$sdkVersionNameWhiteList," +
                "adsKitStartMSPVersionCode=$adsKitStartMSPVersionCode, adsKitStartMCSVersionCode=$adsKitStartMCSVersionCode)"
    }
}
