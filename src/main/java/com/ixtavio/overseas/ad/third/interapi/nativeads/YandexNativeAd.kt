/*
 * Adapts a possibly-null Yandex native ad to ThirdNativeAd by reading its text from adAssets, with
 * "" whenever the ad, its assets or the field is null. There is no creative id, so the ad id is
 * always the base reqId. The sponsored label is exposed as the translation text and the domain as
 * the advertiser. destroy only logs and runs the base cleanup.
 */
package com.ixtavio.overseas.ad.third.interapi.nativeads

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd
import com.yandex.mobile.ads.nativeads.NativeAd

class YandexNativeAd(
    private val yandexAd: NativeAd?,
    private val adParams: ThirdAdParams,
    private val adWidth: Int,
    private val adHeight: Int
) : ThirdNativeAd(adWidth, adHeight) {

    private val logTag = "YdNativeAd"

    override fun posTypeValue(): Int {
        return adWidth
    }

    override fun posStyleValue(): Int {
        return adHeight
    }

    override fun destroy() {
        AdLogUtils.d(logTag, "destroy() ===>  posId:${adParams.posId} ")
        try {
            // No release call is made on the Yandex ad object here. A base-cleanup exception is
            // logged instead of propagated.
            super.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "destroy() err!!! ===>  posId:${adParams.posId}  $e")
        }
    }

    override fun getAdCallToAction(): String? {
        return yandexAd?.adAssets?.callToAction ?: ""
    }

    override fun getAdId(): String? {
        // Every call returns the base reqId, whatever the SDK ad holds.
        val adId = reqId
        AdLogUtils.d(logTag, "getAdId() ===> posId:${adParams.posId}  $adId")
        return adId
    }

    override fun getAdSource(): String? {
        return "yandex"
    }

    override fun getAdTranslation(): String? {
        // The sponsored asset fills the translation slot, while getAdvertiser uses the domain.
        return yandexAd?.adAssets?.sponsored ?: ""
    }

    override fun getAdvertiser(): String? {
        return yandexAd?.adAssets?.domain ?: ""
    }

    override fun getBody(): String? {
        return yandexAd?.adAssets?.body ?: ""
    }

    override fun getChannel(): Int {
        return 12
    }

    override fun getHeadline(): String? {
        return yandexAd?.adAssets?.title ?: ""
    }

    override fun getIconUrl(): String? {
        // Yandex gives the icon as an image asset, not a URL.
        return ""
    }

    override fun getRawData(): Any? {
        return yandexAd
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun isAdValid(): Boolean {
        // Validity means only that an SDK ad object was supplied. Unlike the Vungle wrappers, no
        // readiness check is made.
        return yandexAd != null
    }
}
