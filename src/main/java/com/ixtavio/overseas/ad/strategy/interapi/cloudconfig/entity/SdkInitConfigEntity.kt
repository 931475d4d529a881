/*
 * Carries a channel string and a forbidden-region string at field indexes 1 and 2; toString also
 * shows the channel mapped through Channel.fromValue.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel

/**
 * 通用sdk初始化配置entity
 * @CHANNEL：SDK来源渠道
 * @FORBID_REGION：不请求的地区
 */
data class SdkInitConfigEntity(
        @FieldIndex(index = 1)
        var CHANNEL: String? = null,
        @FieldIndex(index = 2)
        var FORBID_REGION: String? = null
) {
        override fun toString(): String {
                // A null or non-numeric CHANNEL falls back to 0: "7" gives fromValue(7), while
                // "abc" or null gives fromValue(0).
                val channel = Channel.fromValue(
                        CHANNEL?.run {
                                toIntOrNull() ?: 0
                        } ?: 0)
                return "SdkInitConfigEntity(CHANNEL=${CHANNEL} $channel, FORBID_REGION=${FORBID_REGION})"
        }
}
