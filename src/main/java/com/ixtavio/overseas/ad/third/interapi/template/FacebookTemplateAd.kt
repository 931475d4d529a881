/*
 * Builds a template native ad view for a Facebook Audience Network ad. The set*View methods fill
 * text and collect views in clickableViews. After the base build, registerViewForInteraction hands
 * the SDK the root NativeAdLayout, the current MediaView and that list. facebookNativeAd is
 * assigned only in generateAdViewRootContainer, and if it is still null at registration,
 * registration does nothing. destroy releases the SDK ad and empties the layout, the media view
 * and the click list.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils

class FacebookTemplateAd(
    private val context: Context,
    private val nativeAd: INativeAd
) : BaseTemplateNativeAd(context, nativeAd) {

    /**
     * Replaced on each setMediaView call. The current instance is both passed to the SDK as the
     * media view and kept in clickableViews.
     */
    private var mediaView: MediaView? = null

    /**
     * Null until generateAdViewRootContainer assigns it and again after destroy. While null,
     * registration and the SDK release calls are skipped.
     */
    private var facebookNativeAd: NativeAd? = null

    /**
     * Created once and reused. Later setAdChoicesView calls only re-add it when it has no parent.
     */
    private var adOptionsView: AdOptionsView? = null

    /**
     * Made in init, so the same layout is both the root container returned to the base class and
     * the layout given to the SDK at registration.
     */
    private var adLayout: NativeAdLayout? = null

    private val logTag = "FbTemplateNativeAdImpl"

    /**
     * Views handed to the SDK as clickable. Each setter adds its view at most once, guarded by
     * contains.
     */
    private val clickableViews: MutableList<View> = ArrayList(8)

    init {
        adLayout = NativeAdLayout(context)
    }

    override fun buildTemplateView(activityContext: Context): View {
        super.buildTemplateView(activityContext)
        // Registration comes after the base build, so it uses whatever views were collected up to
        // that point.
        registerViewForInteraction()
        return templateAdViewRootContainer
    }

    override fun buildTemplateView(activityContext: Context,
                                   attributes: TemplateAdViewAttributes?): View {
        super.buildTemplateView(activityContext, attributes)
        registerViewForInteraction()
        return templateAdViewRootContainer
    }

    private fun registerViewForInteraction() {
        try {
            AdLogUtils.d(logTag, "registerViewForInteraction...")
            // A failure here is logged and the built view is still returned.
            facebookNativeAd?.registerViewForInteraction(adLayout, mediaView, clickableViews)
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun destroy() {
        try {
            // The base cleanup runs first, then the SDK views are unregistered before the SDK ad
            // is destroyed. An exception at any step is logged and skips the steps after it.
            super.destroy()
            facebookNativeAd?.unregisterView()
            facebookNativeAd?.destroy()
            facebookNativeAd = null
            adLayout?.removeAllViews()
            adLayout = null
            mediaView?.removeAllViews()
            mediaView = null
            clickableViews.clear()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun generateAdViewRootContainer(context: Context?): ViewGroup? {
        // Stores the SDK ad as a side effect. The conversion result is nullable, and a null leaves
        // registration and destroy without an SDK ad.
        facebookNativeAd = ThirdAdUtils.toFacebookNativeAd(thirdAd.getRawData())
        return adLayout
    }

    override fun getAdUrl(): String? {
        return ""
    }

    override fun setAdChoicesView(adChoicesContainer: ViewGroup?) {
        if (adChoicesContainer != null) {
            try {
                // Built lazily from the wrapped ad's raw data. If no Facebook ad can be obtained,
                // adOptionsView stays null.
                if (adOptionsView == null) {
                    val facebookAd = ThirdAdUtils.toFacebookNativeAd(thirdAd.getRawData())
                    if (facebookAd != null) {
                        adOptionsView =
                            AdOptionsView(adChoicesContainer.context, facebookAd, null)
                    }
                }
                // The parent check stops a repeat call from adding the same view again, which
                // Android rejects for a view that already has a parent.
                if (adOptionsView!!.parent == null) {
                    adChoicesContainer.addView(adOptionsView)
                }
                // The container is made visible only after the options view is in place. Any
                // exception before this leaves its visibility unchanged.
                adChoicesContainer.visibility = View.VISIBLE
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setAdDescView(adDesc: TextView?) {
    }

    override fun setAdTextView(adTextView: TextView?) {
        if (adTextView != null) {
            try {
                // Limited to one line with an end ellipsis. The logo helper receives the
                // translation text, this template's channel, type 2 and
                // setOnlyShowInRussia(false).
                adTextView.maxLines = 1
                adTextView.ellipsize = TextUtils.TruncateAt.END
                ADLogoTvHelper.setAdLogoTvInfo(
                    adTextView,
                    ADLogoParams.Builder().setContent(thirdAd?.adTranslation).setOnlyShowInRussia(false)
                        .setType(2).setChannel(getChannel()).build()
                )
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setAdvertiserView(advertiserView: TextView?) {
        if (advertiserView != null) {
            try {
                // The advertiser text is not added to clickableViews.
                advertiserView.text = thirdAd.getAdvertiser()
                advertiserView.maxLines = 1
                advertiserView.ellipsize = TextUtils.TruncateAt.END
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setCallToActionView(
        callToActionView: DownloadProgressButton?,
        callToActionAttributes: TemplateAdViewAttributes?
    ) {
        // The base class styles the button first, then the button joins the clickable list.
        super.setCallToActionView(callToActionView, callToActionAttributes)
        if (callToActionView != null) {
            try {
                if (!clickableViews.contains(callToActionView)) {
                    clickableViews.add(callToActionView)
                }
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setCloseView(
        closeView: ImageView?,
        callToActionAttributes: TemplateAdViewAttributes?
    ) {
        if (closeView != null) {
            try {
                // The close view is kept out of clickableViews, so it is never handed to the SDK;
                // its click only calls closeAd.
                closeView.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        closeAd()
                    }
                })
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setDomainView(domainView: TextView?) {
    }

    override fun setHeadlineView(headlineView: TextView?) {
        if (headlineView != null) {
            try {
                // The headline is both filled in and made clickable.
                headlineView.text = thirdAd.getHeadline()
                if (!clickableViews.contains(headlineView)) {
                    clickableViews.add(headlineView)
                }
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setMediaView(mediaAdView: ViewGroup?) {
        if (mediaAdView != null) {
            try {
                // Old children are cleared and the previous MediaView leaves the click list before
                // a new one is made, so repeated calls leave exactly one MediaView in the
                // container and in the list. A size of -1 is MATCH_PARENT.
                mediaAdView.removeAllViews()
                mediaView?.let { clickableViews.remove(it) }
                mediaView = MediaView(mediaAdView.context)
                mediaAdView.addView(mediaView, ViewGroup.LayoutParams(-1, -1))
                if (!clickableViews.contains(mediaView!!)) {
                    clickableViews.add(mediaView!!)
                }
            } catch (e: Exception) {
                AdLogUtils.e(logTag, e)
            }
        }
    }

    override fun setMoreBtnView(moreButton: TextView?) {
    }

    override fun setSponsoredView(sponsoredView: TextView?) {
    }

}
