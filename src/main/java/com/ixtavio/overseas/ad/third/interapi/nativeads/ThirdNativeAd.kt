/*
 * Adapts a myTarget native ad to the shared native-ad base, which is imported under an alias
 * because it has this class's simple name. All texts and the icon URL are read from the promo
 * banner, while validity and the raw data come from the NativeAd, so a complete ad needs both.
 */
package com.ixtavio.overseas.ad.third.interapi.nativeads

import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd as BaseThirdNativeAd

/**
 * myTarget native ad: the promo banner carries the texts, MtNativeAdLayout registers the raw
 * NativeAd on its view.
 */
class ThirdNativeAd(
    private var promoBanner: NativePromoBanner?,
    private var nativeAd: NativeAd?,
    posType: Int,
    posStyle: Int
) : BaseThirdNativeAd(posType, posStyle) {

    override fun getHeadline(): String? = promoBanner?.title

    override fun getBody(): String? = promoBanner?.description

    override fun getAdTranslation(): String? = promoBanner?.advertisingLabel

    override fun getAdvertiser(): String? = promoBanner?.domain

    override fun getAdCallToAction(): String? = promoBanner?.ctaText

    override fun getIconUrl(): String? = promoBanner?.icon?.url

    override fun getRawData(): Any? = nativeAd

    override fun getChannel(): Int = 8

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "mytarget"

    override fun isAdValid(): Boolean = nativeAd != null

    override fun isVideo(): Boolean = false

    override fun destroy() {
        super.destroy()
        // The NativeAd's view is unregistered before both references are cleared.
        nativeAd?.unregisterView()
        nativeAd = null
        promoBanner = null
    }
}
