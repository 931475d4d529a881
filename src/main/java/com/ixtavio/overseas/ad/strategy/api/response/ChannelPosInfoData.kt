/*
 * Describes one channel placement: its type, style, channel, ID, prices and non-clickable areas.
 * It is built from a `ChannelPlacement` or from four raw values. Equality and hashing depend on
 * the placement ID, with type and style also checked in equality.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

class ChannelPosInfoData {
    //广告位类型
    @JvmField
    var posType = 0
    //广告位样式
    @JvmField
    var posStyle = 0
    //渠道
    @JvmField
    var channel = 0
    //广告位Id
    @JvmField
    var placementId: String? = null
    @JvmField
    var floorPrice = 0
    @JvmField
    var thirdPosEcpm = 0
    @JvmField
    var adnBidEcpm = 0.0
    @JvmField
    var dspVersion: String? = null
    //广告不可点击区域
    @JvmField
    var adNotClickableAreaList: List<ChannelPlacement.AdNotClickableArea>? = null

    /**
     * A null config leaves every field at its declared default of 0, 0.0 or null. A config with a
     * null placementId stores "" instead.
     */
    constructor(placementConfig: ChannelPlacement?) {
        placementConfig?.let {
            this.posType = it.posType?.value ?: ChannelPlacement.PosType.UNKNOWN_TYPE.value
            this.posStyle = it.posStyle?.value ?: ChannelPlacement.PosType.UNKNOWN_TYPE.value
            this.channel = it.channel?.value ?: Channel.UNKNOWN.value
            this.placementId = it.placementId ?: ""
            this.floorPrice = it.floorPrice ?: 0
            this.thirdPosEcpm = it.thirdPosEcpm ?: 0
            this.adnBidEcpm = it.adnBidEcpm ?: 0.0
            this.dspVersion = it.dspVersion
            this.adNotClickableAreaList = it.adNotClickableAreaList
        }
    }

    /**
     * Prices stay at 0, and `dspVersion` and the area list stay null.
     */
    constructor(posType: Int, posStyle: Int, channel: Int, placementId: String) {
        this.posType = posType
        this.posStyle = posStyle
        this.channel = channel
        this.placementId = placementId
    }

    /**
     * Channel, prices and `dspVersion` are ignored, so two placements differing only in those
     * fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ChannelPosInfoData
        return placementId == other.placementId &&
                posType == other.posType &&
                posStyle == other.posStyle

    }

    override fun hashCode(): Int {
        // Only `placementId` is hashed. This stays consistent with `equals`, because equal objects
        // always share a placementId.
        return placementId?.hashCode() ?: 0
    }

    override fun toString(): String {
        // The stored integer codes are turned back into enum names for readability.
        return "ChannelPosInfoData(posType=${ChannelPlacement.PosType.fromValue(posType)}, posStyle=${ChannelPlacement.PosStyle.fromValue(posStyle)}, channel=${Channel.fromValue(channel)}, placementId=$placementId, floorPrice=$floorPrice" +
                ",adNotClickableAreaList=${adNotClickableAreaList}" +
                ",thirdPosEcpm=${thirdPosEcpm}" +
                ",adnBidEcpm=${adnBidEcpm})"
    }
}
