package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo

/**
 * App id that one channel (ad network) is initialised with, from the proto ChannelAppInfo.
 */
class ChannelAppInfoData(
    var channel: Int = Channel.UNKNOWN.value,
    var appId: String? = null
) {
    constructor(info: ChannelAppInfo) : this(info.channel?.value ?: Channel.UNKNOWN.value, info.appId)

    override fun toString(): String = "ChannelAppInfoData(channel=${Channel.fromValue(channel)}, appId=$appId)"
}
