/*
 * Supplies the AdMob pieces for BaseTemplateAdView. It extracts the SDK NativeAd from the wrapped
 * ad's raw data, uses a NativeAdView as the container, and registers the headline, advertiser,
 * call-to-action and media views on that view. The SDK ad is bound in renderMedia, after the media
 * view is attached. destroy runs the base cleanup, then destroys and clears both the SDK ad and
 * the view.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.third.interapi.AdMobSdkUtil

@SuppressLint("ViewConstructor")
class GoogleTemplateAd(
    context: Context,
    nativeAd: INativeAd
) : BaseTemplateAdView<NativeAdView?, NativeAd?>(context, nativeAd) {

    override fun createThirdNativeAd(context: Context): NativeAd? {
        // The safe call passes null raw data when thirdAd is null.
        return AdMobSdkUtil.asNativeAd(thirdAd?.rawData)
    }

    override fun createNativeAdView(context: Context): NativeAdView {
        return NativeAdView(context)
    }

    override fun applyAdvertiserStyle(advertiserView: TextView) {
        adView?.setAdvertiserView(advertiserView)
    }

    override fun applyCtaStyle(callToActionView: DownloadProgressButton) {
        adView?.setCallToActionView(callToActionView)
    }

    override fun renderMedia(mediaContainer: ViewGroup) {
        val mediaView = MediaView(mediaContainer.context)
        // A size of -1 is MATCH_PARENT, so the media fills the container.
        mediaContainer.addView(mediaView, ViewGroup.LayoutParams(-1, -1))
        // The media view is registered before setNativeAd below, so it is already in place when
        // the ad's content is bound.
        adView?.setMediaView(mediaView)
        // FIT_XY stretches images to fill the view without keeping their aspect ratio.
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
        // thirdNativeAd is a var, so a local copy lets the null check and the call see the same
        // value. With no SDK ad, setNativeAd is never called.
        val nativeAdLocal = thirdNativeAd
        if (nativeAdLocal != null) {
            adView?.setNativeAd(nativeAdLocal)
        }
    }

    override fun applyHeadlineStyle(headlineView: TextView) {
        adView?.setHeadlineView(headlineView)
    }

    override fun destroy() {
        super.destroy()
        // The SDK ad is destroyed before the view, and both fields are nulled so later calls
        // through adView or thirdNativeAd are skipped.
        thirdNativeAd?.destroy()
        thirdNativeAd = null
        adView?.destroy()
        adView = null
    }
}
