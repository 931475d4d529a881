/*
 * Holds an AppLovin MAX native ad together with the loader that produced it, because rendering and
 * teardown both need the loader. Only the network name is exposed as text; the other text getters
 * return empty strings.
 */
package com.ixtavio.overseas.ad.third.interapi.nativeads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd

/**
 * AppLovin MAX native ad: MaxTemplateNativeAd renders the raw MaxAd with the loader.
 */
class MaxNativeAdWrapper(
    private var loader: MaxNativeAdLoader?,
    private var maxAd: MaxAd?,
    posType: Int,
    posStyle: Int
) : ThirdNativeAd(posType, posStyle) {

    fun getLoader(): MaxNativeAdLoader? = loader

    override fun getHeadline(): String? = ""

    override fun getBody(): String? = ""

    override fun getAdTranslation(): String? = ""

    override fun getAdvertiser(): String? = maxAd?.networkName

    override fun getAdCallToAction(): String? = ""

    override fun getIconUrl(): String? = ""

    override fun getRawData(): Any? = maxAd

    override fun getChannel(): Int = 9

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "applovin"

    override fun isAdValid(): Boolean = maxAd != null

    override fun isVideo(): Boolean = false

    override fun destroy() {
        super.destroy()
        // The loader destroys the MaxAd before both references are cleared. If either one is
        // missing, nothing is destroyed.
        maxAd?.let { loader?.destroy(it) }
        maxAd = null
        loader = null
    }
}
