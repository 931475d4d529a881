/*
 * Binds one ad's data to the views of a native ad template and wires each clickable view to report
 * its own action area through MixUtils. Text setters fill in ad content, but H5 ads hide those
 * views because the ad is drawn instead by a web view that setMediaView places in the media
 * container. Image ads get an ImageView, and full-screen image ads also tint the template's top
 * and bottom mask layers with a colour taken from the picture. The mediaView field keeps the web
 * view so that destroy can release it. The close button opens a feedback dialog that records the
 * reason, closes the ad and may destroy it.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template



import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import androidx.palette.graphics.Palette
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.PaletteUtils
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.widget.AdFeedbackDialog
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdEventLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo

/**
 * The template calls one setter per view slot; each reads the ad through getAdData(), which may be
 * null, so every read is null-safe.
 */
class MixTemplateNativeAd(context: Context, adData: IAdData): AbstractMixTemplateNativeAd(context, adData) {
    
    /**
     * Set only on the H5 path in setMediaView, to the web view it creates; the image path never
     * assigns it.
     */
    private var mediaView: View? = null

    /**
     * The base class is torn down first, then the held web view is destroyed; a null or non-web
     * view needs no extra cleanup here.
     */
    override fun destroy() {
        super.destroy()
        mediaView?.let {
            if (it is OvAdWebView) {
                it.destroy()
            }
        }
    }

    override fun setAdChoicesView(adChoicesView: ViewGroup?) {
        // INVISIBLE hides the container but keeps its layout space, unlike the GONE used by the
        // other setters.
        adChoicesView?.visibility = View.INVISIBLE
    }

    override fun setAdDescView(adDescView: TextView?) {
        if (adDescView == null) return
        if (OvAdStyleUtil.isH5Ad(getAdData())) {
            adDescView.visibility = View.GONE
            return
        }
        val someText = getAdData()?.getAdDesc()
        // Both a null and an empty description hide the view, so no blank line is left in the
        // layout.
        if (TextUtils.isEmpty(someText)) {
            adDescView.visibility = View.GONE
        } else {
            adDescView.text = someText
            MixUtils.instance.setOnActionListener(adDescView, ActionArea.ACTION_AREA_DESC, getAdData(), getClickListener(), animClickListener)
        }
    }

    override fun setAdRootView(rootView: ViewGroup?) {
        if (rootView == null) return
        // The root is not hidden for H5 ads, so taps on empty template space are still reported as
        // the blank area.
        MixUtils.instance.setOnActionListener(rootView, ActionArea.ACTION_AREA_BLANK, getAdData(), getClickListener(), animClickListener)
    }

    override fun setAdTextView(adTextView: TextView?) {
        if (adTextView == null) return
        if (OvAdStyleUtil.isH5Ad(getAdData())) {
            adTextView.visibility = View.GONE
            return
        }
        // Compliance info may be absent, in which case the erid and advertiser URL are passed to
        // the builder as null.
        val complianceInfo: ComplianceInfo? = getAdData()?.getComplianceInfo()
        ADLogoTvHelper.setAdLogoTvInfo(
            adTextView,
            ADLogoParams.Builder()
                .setType(2)
                .setOnlyShowInRussia(false)
                .setContent(getAdData()?.getAdText())
                .setErId(complianceInfo?.erid)
                .setUrl(complianceInfo?.advertiserInfoUrl)
                .build()
        )
    }

    override fun setAdvertiserView(advertiserView: TextView?) {
        if (advertiserView == null) return
        if (OvAdStyleUtil.isH5Ad(getAdData())) {
            advertiserView.visibility = View.GONE
            return
        }
        // Unlike the description, a null or empty advertiser is not hidden; the view just shows no
        // text.
        advertiserView.text = getAdData()?.getAdvertiser()
        MixUtils.instance.setOnActionListener(advertiserView, ActionArea.ACTION_AREA_ADVERTISER, getAdData(), getClickListener(), animClickListener)
    }

    override fun setCallToActionView(callToActionView: DownloadProgressButton?, attributes: TemplateAdViewAttributes?) {
        if (OvAdStyleUtil.isH5Ad(getAdData())) {
            callToActionView?.visibility = View.GONE
            return
        }
        // The work is queued on the view's message queue, so it runs later on the UI thread; a
        // null button skips it entirely, and any throw inside is logged rather than propagated.
        callToActionView?.post {
            try {
                callToActionView.setIsNormal(false)
                AdLogUtils.d(TAG, "setCallToActionView..." + getAdData()?.getBtnText() + ", currentStatus=" + downloadStatus)
                MixUtils.instance.setOnActionListener(callToActionView, ActionArea.ACTION_AREA_CTA, getAdData(), getClickListener(), animClickListener)
                // Status 2: download in progress, resume the button in that state
                if (downloadStatus == 2) {
                    callToActionView.setCurrentResume()
                    callToActionView.setState(2)
                } else {
                    // Any status other than 2 shows the ad's button text in the normal state,
                    // while the progress below is applied in both branches.
                    callToActionView.setCurrentText(getAdData()?.getBtnText())
                    callToActionView.setState(0)
                }
                callToActionView.setProgress(getDownloadPercent())
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, e)
            }
        }
    }

    override fun setCloseView(closeView: ImageView?, attributes: TemplateAdViewAttributes?) {
        closeView?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The click listener ignores rapid repeat taps, so one press opens at most one
                // feedback dialog.
                AdFeedbackDialogInstance.showAdFeedbackDialog(mContext, object : AdFeedbackDialog.FeedbackListener {
                    override fun onAdFeedbackClose(which: Int) {
                        setCloseReason(which)
                        onAdClose()
                        // Null attributes count as false, so the ad is then closed without being
                        // destroyed.
                        val isAutoRemoveAdViewWhenDestroy: Boolean = attributes?.isAutoRemoveAdViewWhenDestroy ?: false

                        if (isAutoRemoveAdViewWhenDestroy) {
                            destroy()
                        }
                        AdEventLogger.logAdEvent(this@MixTemplateNativeAd, "onAdFeedbackClose ,feedback reason:" + which + " MixAdActionTemplateDelegate:" + mMixAdActionTemplateDelegate + " isAutoRemoveAdViewWhenDestroy:" + isAutoRemoveAdViewWhenDestroy)
                    }
                },
                attributes)
            }
        })
    }

    /**
     * Left empty: this template shows no domain.
     */
    override fun setDomainView(domainView: TextView?) {
        
    }

    override fun setHeadlineView(headlineView: TextView?) {
        if (headlineView == null) return
        if (OvAdStyleUtil.isH5Ad(getAdData())) {
            headlineView.visibility = View.GONE
            return
        }
        headlineView.text = getAdData()?.getTitle()
        // Long titles are cut off with an ellipsis at the end instead of wrapping past the view's
        // line limit.
        headlineView.ellipsize = TextUtils.TruncateAt.END
        MixUtils.instance.setOnActionListener(headlineView, ActionArea.ACTION_AREA_TITLE, getAdData(), getClickListener(), animClickListener)
    }

    override fun setMediaView(mediaView: ViewGroup?) {
        if (mediaView != null) {
            if (OvAdStyleUtil.isH5Ad(getAdData())) {
                val webView = OvAdWebView(mContext)
                this.mediaView = webView
                // With null ad data the web view is still added and monitored, just with nothing
                // loaded; null URLs are passed on as empty strings.
                getAdData()?.let { adData ->
                    webView.addJavascriptInterface(adData)
                    webView.loadUrl(adData.getTargetUrl() ?: "",
                        adData.getPicUrl() ?: "",
                        adData.getH5Engine() == 1,
                        object : OvAdWebView.WebJumpCallback {
                            override fun beforeJump(jumpUrl: String) {
                                AdLogUtils.d(TAG, "beforeJump-->jumpUrl:$jumpUrl")
                                // Called before the jump happens, so the click is reported with a
                                // success jump result even if the jump then fails.
                                reportWebViewClick()
                            }
                
                            override fun afterJump(jumpUrl: String) {
                                AdLogUtils.d(TAG, "afterJump-->jumpUrl:$jumpUrl")
                            }
                        }
                    )
                }
                mediaView.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // This path returns early, so the monitor is bound here and not at the end of the
                // method.
                bindViewMonitor()
                return
            }

            val imageView = ImageView(mediaView.context)
            imageView.adjustViewBounds = true
            // FIT_XY stretches the picture to fill the container and ignores its aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            mediaView.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            MixUtils.instance.setOnActionListener(imageView, ActionArea.ACTION_AREA_MEDIA, getAdData(), getClickListener(), animClickListener)
        
            val picUrl = getAdData()?.getPicUrl() ?: ""
            // The fallback drawable is shown if the picture fails to load.
            AdImageUtils.loadImageIntoView(mediaView.context, picUrl, imageView, mediaView.context.getDrawable(R.drawable.ad_native_bg_media_fail))

            val posType : Int? = getAdData()?.getPosType()
            val posStyle : Int? = getAdData()?.getPosStyle()
            if (OvAdStyleUtil.isFullScreenAd(posType, posStyle)) {
                // Derive a mask colour from the image to tint the top/bottom mask layers
                Glide.with(mediaView.context)
                    .asBitmap()
                    .override(320, 640)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(picUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Black is the fallback mask colour; it stays in place when no swatch
                            // is found or palette extraction throws. The finally block applies it
                            // at once, and the palette callback re-applies the array's final value.
                            val colorArr = intArrayOf(Color.BLACK)
                            try {
                                // generate with a listener runs asynchronously, so the finally
                                // block paints black first, and the listener then repaints with
                                // the derived colour once sampling finishes.
                                Palette.from(resource).maximumColorCount(2).clearFilters().generate { palette ->
                                    val swatch: Palette.Swatch? =
                                        PaletteUtils.getBestColor(palette)
                                    AdLogUtils.d(TAG, "swatch:$swatch")
                                    if (swatch != null) {
                                        // The array holds hue, saturation and lightness; forcing
                                        // saturation 1 and lightness 0.1 keeps the hue but makes
                                        // it very dark. Example: hue 200 with any saturation and
                                        // lightness becomes RGB (0, 34, 51), a deep blue.
                                        val hsv: FloatArray = swatch.hsl
                                        hsv[1] = 1f
                                        hsv[2] = 0.1f
                                        colorArr[0] = ColorUtils.HSLToColor(hsv)
                                    }
                                    applyMaskGradient(colorArr[0])
                                }
                             } catch(e : Exception) {
                                AdLogUtils.e(TAG, "", e)
                             } finally {
                                applyMaskGradient(colorArr[0])
                             }
                            
                        }
                    })
            }
            AdLogUtils.d(TAG, "setMediaView url >> ${picUrl}")
        }
        // Also reached when mediaView is null, so the monitor is bound even without a media
        // container.
        bindViewMonitor()
    }

    override fun setMoreBtnView(moreBtnView: TextView?) {
        if (moreBtnView == null) return
        if (OvAdStyleUtil.isH5Ad(getAdData())) {
            moreBtnView.visibility = View.GONE
            return
        }
        moreBtnView.text = getAdData()?.getMoreBtnText()
        MixUtils.instance.setOnActionListener(moreBtnView, ActionArea.ACTION_AREA_MORE_BUTTON, getAdData(), getClickListener(), animClickListener)
    }

    /**
     * Left empty: this template shows no sponsored label.
     */
    override fun setSponsoredView(sponsoredView: TextView?) {
        
    }

    /**
     * Builds two linear gradients from one colour and applies them as the mask backgrounds. The
     * top mask fades downward from alpha 51 (about 20%) to clear. The bottom mask fades upward
     * from 204 (80%) through 128 (about 50%) to clear. With black, the top mask therefore starts
     * at 0x33000000 and the bottom at 0xCC000000. Any error, including in looking up the mask
     * views, is logged and leaves the old backgrounds in place.
     */
    private fun applyMaskGradient(maskColor: Int) {
        try {
            val colors1 = intArrayOf(ColorUtils.setAlphaComponent(
                maskColor,
                51
            ), ColorUtils.setAlphaComponent(
                maskColor,
                0
            ))
            val gradientDrawable1 = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors1
            )
            gradientDrawable1.gradientType = GradientDrawable.LINEAR_GRADIENT
            gradientDrawable1.shape = GradientDrawable.RECTANGLE
            gradientDrawable1.setDither(true)
            val colors = intArrayOf(ColorUtils.setAlphaComponent(
                maskColor,
                204
            ), ColorUtils.setAlphaComponent(
                maskColor,
                128
            ), ColorUtils.setAlphaComponent(
                maskColor,
                0
            ))
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors
            )
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.setDither(true)
            // Runs after an async palette callback, so these lookups are inside the try and a
            // failure is only logged.
            val topMaskView: View = templateAdViewImpl.getMaskLayerTopView()
            val bottomMaskView: View = templateAdViewImpl.getMaskLayerBottomView()
            topMaskView.background = gradientDrawable1
            bottomMaskView.background = gradientDrawable
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
    }

    /**
     * Logs the click for the web view area, then reports it through MixReportUtils as a web view
     * event with a web URL click result and a success jump result.
     */
    private fun reportWebViewClick() {
        AdEventLogger.logAdClicked(this, ActionArea.ACTION_AREA_WEB_VIEW)
        val eventType = EventEnums.EventType.EVENT_TYPE_WEB_VIEW.value.toString()
        val jumpRet = EventEnums.JumpResult.JUMP_SUCCESS.value.toString()
        val clickResultType = EventEnums.ClickResultType.WEB_URL.value.toString()
        val monitorTrackEvent = MonitorTrackEvent.Builder()
            .setClickResultType(clickResultType)
            .setJumpRet(jumpRet)
            .build()
        MixReportUtils.reportClickArea(
            mContext.applicationContext,
            ActionArea.ACTION_AREA_WEB_VIEW.value.toString(),
            eventType,
            jumpRet,
            monitorTrackEvent,
            getAdData(),
            ""
        )
    }

    /**
     * TAG labels every log line this class writes.
     */
    companion object {
        private const val TAG = "MixTemplateNativeAd"
    }
}
