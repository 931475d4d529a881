/*
 * Carries one cloud-config key-value pair as two nullable strings at field indexes 1 and 2.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * 以键值对形式存储的云控配置
 */
data class OvAdCloudJsonConfigEntity(
        @FieldIndex(index = 1)
        var configKey: String? = null,
        @FieldIndex(index = 2)
        var configValue: String? = null
) {
        /**
         * Null fields print as the text null.
         */
        override fun toString(): String {
                return "OvAdCloudJsonConfigEntity(configKey=$configKey, configValue=$configValue)"
        }
}
