/*
 * Base for interstitial ads from third-party SDKs, holding the raw SDK object in extra and
 * reporting a fixed interstitial type that is never video and never rewarded.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

abstract class ThirdInterstitialAd(
    private val width: Int,
    private val height: Int,
    private var extra: Any? = null
) : BaseMultipleAd(
    width, height, extra
), IInterstitialAd, IMultipleAd {

    override fun rawObject(): Any? {
        return extra
    }

    override fun setRawData(rawData: Any?) {
        extra = rawData
    }

    override fun getAdType(): Int {
        return ChannelPlacement.PosType.INTERSTITIAL.value
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun isEarnedReward(): Boolean {
        return false
    }

    /**
     * The first constructor value is returned as the pos type and the second as the pos style.
     */
    override fun posTypeValue(): Int {
        return width
    }

    override fun posStyleValue(): Int {
        return height
    }
}
