/*
 * Wraps a possibly-null Vungle SDK native ad in the app's ThirdNativeAd contract, so callers read
 * its headline, body, icon, call-to-action and sponsor text through one interface. Every text
 * getter turns a missing SDK ad or field into an empty string. The ad counts as valid only while
 * the SDK reports it can play. destroy detaches the SDK's registered view before the base cleanup.
 */
package com.ixtavio.overseas.ad.third.interapi.nativeads

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd
import com.vungle.ads.NativeAd

class VungleNativeAd(
    private val vungleAd: NativeAd?,
    private val adParams: ThirdAdParams,
    private val adWidth: Int,
    private val adHeight: Int
) : ThirdNativeAd(adWidth, adHeight) {

    private val logTag = "VgNativeAd"

    override fun posTypeValue(): Int {
        return adWidth
    }

    override fun posStyleValue(): Int {
        return adHeight
    }

    override fun destroy() {
        AdLogUtils.d(logTag, "destroy() ===>  posId:${adParams.posId} ")
        try {
            // unregisterView runs before super.destroy. An exception from either call is logged,
            // not thrown, and one from unregisterView also skips super.destroy.
            vungleAd?.unregisterView()
            super.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "destroy() err!!! ===>  posId:${adParams.posId}  $e")
        }
    }

    override fun getAdCallToAction(): String? {
        // The Elvis operator means a null SDK ad and a null text both yield "", so this never
        // returns null even though the type allows it.
        return vungleAd?.adCallToActionText ?: ""
    }

    override fun getAdId(): String? {
        // Fall back to the request id when the creative id is missing
        val adId = if (vungleAd?.creativeId.isNullOrEmpty()) {
            reqId
        } else {
            vungleAd?.creativeId
        }
        AdLogUtils.d(logTag, "getAdId() ===> posId:${adParams.posId}  $adId")
        return adId
    }

    override fun getAdSource(): String? {
        return "vungle"
    }

    override fun getAdTranslation(): String? {
        return ""
    }

    override fun getAdvertiser(): String? {
        return vungleAd?.getAdSponsoredText() ?: ""
    }

    override fun getBody(): String? {
        return vungleAd?.adBodyText ?: ""
    }

    override fun getChannel(): Int {
        return 6
    }

    override fun getHeadline(): String? {
        return vungleAd?.adTitle ?: ""
    }

    override fun getIconUrl(): String? {
        return vungleAd?.appIcon ?: ""
    }

    override fun getRawData(): Any? {
        // Callers can cast this back to the Vungle NativeAd. It is null when the wrapper was built
        // without one.
        return vungleAd
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun isAdValid(): Boolean {
        // Comparing with true makes a null SDK ad invalid, because null == true is false.
        return vungleAd?.canPlayAd() == true
    }
}
