/*
 * Wraps a loaded third-party banner view so the shared banner base can show, identify and release
 * it. The two public constructors set the channel and source from the view's type. Every getter
 * reads the one nullable view.
 */
package com.ixtavio.overseas.ad.third.interapi.banner

import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.ixtavio.overseas.ad.third.interapi.ThirdBannerAd
import com.yandex.mobile.ads.banner.BannerAdView

/**
 * Banner view of AppLovin MAX (channel 9) or Yandex (channel 12); the loaded view is what gets
 * shown.
 */
class BannerThirdAd private constructor(
    private var adView: View?,
    private val channel: Int,
    private val source: String,
    posType: Int,
    posStyle: Int
) : ThirdBannerAd(posType, posStyle) {

    constructor(maxAdView: MaxAdView, posType: Int, posStyle: Int) :
        this(maxAdView, 9, "applovin", posType, posStyle)

    constructor(bannerAdView: BannerAdView, posType: Int, posStyle: Int) :
        this(bannerAdView, 12, "yandex", posType, posStyle)

    override fun getAdView(): View? = adView

    override fun getRawData(): Any? = adView

    override fun getChannel(): Int = channel

    override fun getAdSource(): String = source

    override fun getAdId(): String = reqId

    override fun isAdValid(): Boolean = adView != null

    override fun destroy() {
        super.destroy()
        when (val view = adView) {
            is MaxAdView -> view.destroy()
            is BannerAdView -> view.destroy()
        }
        // Clearing the view makes getAdView return null and isAdValid false, so a destroyed banner
        // is not shown again.
        adView = null
    }
}
