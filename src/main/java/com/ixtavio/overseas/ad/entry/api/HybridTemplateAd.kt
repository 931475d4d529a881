package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType

/**
 * See [IHybridAd]; holds a template ad together with its position type and style.
 */
data class HybridTemplateAd(
        var posType: PosType,
        var posStyle: PosStyle,
        var realAd: ITemplateAd
): IHybridAd
