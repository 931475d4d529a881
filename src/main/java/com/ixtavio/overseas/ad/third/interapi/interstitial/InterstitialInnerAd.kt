/*
 * Adapts a Vungle interstitial to the shared interstitial base. Both isLoaded and isAdValid use
 * the SDK's canPlayAd check, so show does nothing once the ad can no longer play.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd
import com.vungle.ads.InterstitialAd

/**
 * Vungle interstitial; VungleChannelLoader's listener reports its show events.
 */
class InterstitialInnerAd(
    private var interstitialAd: InterstitialAd?,
    private val adParams: ThirdAdParams,
    posType: Int,
    posStyle: Int
) : ThirdInterstitialAd(posType, posStyle, interstitialAd) {

    override fun show(activity: Activity) {
        if (isLoaded()) {
            interstitialAd?.play(activity)
        }
    }

    override fun isLoaded(): Boolean = interstitialAd?.canPlayAd() == true

    override fun isAdValid(): Boolean = isLoaded()

    override fun getChannel(): Int = 6

    override fun getAdSource(): String = "vungle"

    override fun getAdId(): String {
        // The Vungle creative id is used when present; a null or empty one falls back to the
        // request id.
        val creativeId = interstitialAd?.creativeId
        return if (creativeId.isNullOrEmpty()) reqId else creativeId
    }

    override fun destroy() {
        super.destroy()
        interstitialAd = null
    }
}
