/*
 * Wraps a loaded Vungle banner view and its BaseAd as a ThirdBannerAd on channel 6, serving the
 * view as both the ad view and the raw data.
 */
package com.ixtavio.overseas.ad.third.interapi.banner

import android.view.View
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ThirdBannerAd
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleBannerView

/**
 * Vungle banner; the loaded VungleBannerView is what gets shown.
 */
class BannerInnerAd(
    private val baseAd: BaseAd,
    private var bannerView: VungleBannerView?,
    private val adParams: ThirdAdParams,
    posType: Int,
    posStyle: Int
) : ThirdBannerAd(posType, posStyle) {

    override fun getAdView(): View? = bannerView

    override fun getRawData(): Any? = bannerView

    override fun getChannel(): Int = 6

    override fun getAdSource(): String = "vungle"

    override fun getAdId(): String {
        val creativeId = baseAd.creativeId
        // A null or empty creative id falls back to reqId.
        return if (creativeId.isNullOrEmpty()) reqId else creativeId
    }

    override fun isAdValid(): Boolean = bannerView != null

    /**
     * The parent cleanup runs first; then the view is finished and dropped, so isAdValid becomes
     * false and getAdView and getRawData return null.
     */
    override fun destroy() {
        super.destroy()
        bannerView?.finishAd()
        bannerView = null
    }
}
