/*
 * Adapts a myTarget interstitial to the shared interstitial base, which is imported under an alias
 * because it has this class's simple name. The activity passed to show is unused, because the SDK
 * call takes none.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity
import com.my.target.ads.InterstitialAd
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd as BaseThirdInterstitialAd

/**
 * myTarget interstitial; MyTargetChannelLoader's listener reports its show events.
 */
class ThirdInterstitialAd(
    private var interstitialAd: InterstitialAd?,
    private val adParams: ThirdAdParams,
    posType: Int,
    posStyle: Int
) : BaseThirdInterstitialAd(posType, posStyle, interstitialAd) {

    override fun show(activity: Activity) {
        interstitialAd?.show()
    }

    override fun isLoaded(): Boolean = interstitialAd != null

    override fun isAdValid(): Boolean = isLoaded()

    override fun getChannel(): Int = 8

    override fun getAdSource(): String = "mytarget"

    override fun getAdId(): String = reqId

    override fun destroy() {
        super.destroy()
        // The SDK ad is destroyed before its reference is cleared, which makes isLoaded false.
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
