/*
 * Exposes a Facebook native ad's texts through the shared native-ad getters, and each returns null
 * once the ad is destroyed. No icon URL is supplied, and the ad is never treated as video.
 */
package com.ixtavio.overseas.ad.third.interapi.nativeads

import com.facebook.ads.NativeAd
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd

/**
 * Facebook native ad; FbNativeAdLayout and FacebookTemplateAd bind the raw NativeAd into a view,
 * FacebookChannelLoader's listener reports its events.
 */
class FbNativeAd(private var nativeAd: NativeAd?, posType: Int, posStyle: Int) :
    ThirdNativeAd(posType, posStyle) {

    override fun getHeadline(): String? = nativeAd?.adHeadline

    override fun getBody(): String? = nativeAd?.adBodyText

    override fun getAdTranslation(): String? = nativeAd?.sponsoredTranslation

    override fun getAdvertiser(): String? = nativeAd?.advertiserName

    override fun getAdCallToAction(): String? = nativeAd?.adCallToAction

    override fun getIconUrl(): String? = ""

    override fun getRawData(): Any? = nativeAd

    override fun getChannel(): Int = 2

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "facebook"

    /**
     * Valid only while the ad is held and the SDK has not invalidated it. A destroyed wrapper
     * yields null, which is not false, so it reports invalid.
     */
    override fun isAdValid(): Boolean = nativeAd?.isAdInvalidated == false

    override fun isVideo(): Boolean = false

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }
}
