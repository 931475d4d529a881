/*
 * Adapts a Yandex interstitial to the shared interstitial base. Loaded only means the SDK object
 * is still held, and destroy drops that reference, so later show calls do nothing.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAd

/**
 * Yandex interstitial; YandexChannelLoader's event listener reports its show events.
 */
class InterstitialThirdAd(
    private var interstitialAd: InterstitialAd?,
    posType: Int,
    posStyle: Int
) : ThirdInterstitialAd(posType, posStyle, interstitialAd) {

    override fun show(activity: Activity) {
        interstitialAd?.show(activity)
    }

    override fun isLoaded(): Boolean = interstitialAd != null

    override fun isAdValid(): Boolean = isLoaded()

    override fun getChannel(): Int = 12

    override fun getAdSource(): String = "yandex"

    override fun getAdId(): String = reqId

    override fun destroy() {
        super.destroy()
        // Only the reference is dropped; no SDK teardown is called here.
        interstitialAd = null
    }
}
