/*
 * Holds the ADN mode, bidding type and cost in ms read from the proto.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.OppoAdnConfig

internal class AdnConfig {
    enum class AdnMode(val value: Int) {
        NONE(0),
        ADN_PANGLE(1);
    }

    var mode: Int = AdnMode.NONE.value
    var biddingType: Int = 0
    var costMs: Long = 0

    constructor()

    /**
     * A null config or null field gives NONE (0), 0 and 0, the same as the no-arg constructor.
     */
    constructor(config: OppoAdnConfig?) {
        mode = config?.adnMode ?: AdnMode.NONE.value
        biddingType = config?.adnBiddingType ?: 0
        costMs = config?.adnCostMs ?: 0
    }

    override fun toString(): String {
        return "AdnConfig{mode=$mode, biddingType=$biddingType, costMs=$costMs}"
    }
}
