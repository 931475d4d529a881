/*
 * Holds the product id and config codes shared by the cloud-config classes; some are compile-time
 * constants, while others are decoded from Base64 once, when the object first loads.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool

object CloudConfigConstants {

    val PRODUCT_ID: String = Base64Tool.decodeToString("bWRwXzIxOTA=")

    /**
     * Being const, these two codes are inlined wherever they are used.
     */
    const val CONFIG_ADS_KIT = "ads_kit_control_config"

    const val CONFIG_JSON = "overseas_ad_json_config"

    val CONFIG_HOST: String = Base64Tool.decodeToString("b3ZlcnNlYXNfYWRfaG9zdF9jb25maWc=")

    val CONFIG_CHANNEL_INIT: String = Base64Tool.decodeToString("b3ZlcnNlYXNfYWRfY2hhbm5lbF9pbml0X2NvbmZpZw==")

    val LEGACY_GLOBAL_DOMAIN_PRODUCT_ID: String = Base64Tool.decodeToString("Z2xvYmFsLWRvbWFpbl8yMTkw")

    val LEGACY_HOST_CONFIG_CODE: String = Base64Tool.decodeToString("b3ZlcnNlYXMtYWQtaG9zdA==")

}
