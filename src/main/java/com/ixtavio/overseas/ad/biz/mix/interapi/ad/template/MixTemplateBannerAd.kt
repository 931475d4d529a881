/*
 * Builds and drives a banner ad view for one IAdData. buildTemplateView inflates the banner layout
 * once, sizes and fills the media image, wires the media click and the close button, starts view
 * monitoring on the inner AdFrameLayout, and applies an optional tint and background from
 * TemplateAdViewAttributes. The class passes itself to openViewMonitor as the
 * IViewMonitorListener, and onExpose records the exposure and then stops that monitor. A close
 * chosen in the feedback dialog stores its reason in closeReason and calls onAdClose. Unless the
 * attributes turn auto-removal off, it then calls destroy, which sends the close report with that
 * reason. The remaining getters forward to adData.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClicked
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClose
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdExpose
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

import java.util.Arrays

class MixTemplateBannerAd(
    context: Context,
    private val adData: IAdData
) : AbstractTemplateAd(context), IViewMonitorListener, IMixAd {

    /**
     * Read once at construction; getCreative returns this cached value.
     */
    private val creative = adData.getCreative()

    /**
     * The inner container found in the inflated layout. Monitoring is opened on it after each
     * build and closed on exposure or destroy, and destroy sets this field back to null.
     */
    private var adContainer: AdFrameLayout? = null

    /**
     * Feedback reason from the close dialog. It stays 0 unless the user closes through the dialog,
     * and it is sent with the close report in destroy.
     */
    private var closeReason = 0

    override fun buildTemplateView(context: Context): View? {
        return buildTemplateView(context,null)
    }
    /**
     * Uses the application context for inflating and image loading. Any failure while building is
     * logged, and whatever root exists so far, possibly null, is still returned.
     */
    override fun buildTemplateView(ctx: Context, templateAdViewAttributes: TemplateAdViewAttributes?): View? {
        try {
            val appContext = ctx.applicationContext
            resetContext(appContext)
            // needCheckScreenLock is set only when attributes are given, and it is true only for
            // scene 4; it is later handed to the click handler.
            templateAdViewAttributes?.let { templateAdViewAttributes ->
                needCheckScreenLock = (templateAdViewAttributes.scene == 4)
            }
            // The root is inflated only on the first call; later calls reuse it and rebind
            // listeners on the same child views.
            if (templateAdViewRootContainer == null) {
                templateAdViewRootContainer = LayoutInflater.from(appContext).inflate(R.layout.templatead_banner_mix, null) as ViewGroup
            }
            templateAdViewRootContainer?.let { container ->
                adContainer = container.findViewById<AdFrameLayout>(R.id.ad_container)
                val mediaView = container.findViewById<ImageView>(R.id.ad_media_view)!!
                // Int.MAX_VALUE marks that no width was given; with null attributes it stays so
                // and is passed unchanged to getBannerSizePx.
                var minWidthDp = Int.MAX_VALUE
                templateAdViewAttributes?.let { templateAdViewAttributes ->
                    minWidthDp = templateAdViewAttributes.bannerAspectRatioWidth
                    // A width of 0 or Int.MAX_VALUE leaves the minimum width untouched. A width of
                    // 320, for example, is converted from dp to pixels and set as the media view's
                    // minimum width.
                    if (minWidthDp != Int.MAX_VALUE && minWidthDp != 0) {
                        mediaView.minimumWidth = WinMgrTool.dip2px(appContext, minWidthDp)
                    }
                }
                val lp = mediaView.layoutParams
                // The height comes from the creative and the same minWidthDp, even when that value
                // is 0 or Int.MAX_VALUE.
                lp.height = MixUtils.getBannerSizePx(appContext!!, adData.getCreative(),minWidthDp)
                val actionArea = ActionArea.ACTION_AREA_MEDIA
                // A click on the media area logs only if ad logging is on, runs the mix click
                // action with the template delegate and screen-lock flag, and then calls
                // onAdClick. Errors are logged as warnings and not rethrown.
                MixUtils.setOnActionListener(mediaView, actionArea, adData, object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        try {
                            if(AdLogUtils.isAdLogOpen()) {
                                this@MixTemplateBannerAd.logAdClicked(actionArea,"MixAdActionTemplateDelegate:${mMixAdActionTemplateDelegate}")
                            }
                            MixAdClickActionUtil.onMixAdClick(mContext, actionArea, adData, mMixAdActionTemplateDelegate,needCheckScreenLock)
                            onAdClick()
                        } catch (e: Exception) {
                            AdLogUtils.w(LOG_TAG, "onViewClickListener...", e)
                        }

                    }
                }, null)
                val url = adData.getPicUrl()
                AdImageUtils.loadImageIntoView(appContext, url, mediaView
                ,appContext.getDrawable(R.drawable.ad_bg_media_fail)
                )
                AdLogUtils.d(LOG_TAG, "loadImageIntoView url >> $url")


                val closeView = container.findViewById<ImageView>(R.id.ad_close)!!
                closeView.setOnClickListener(object : NoDoubleClickListener() {
                    // Saves the reason first so that the close report sent from destroy carries
                    // it. autoDestroy defaults to true and only the attributes can turn it off;
                    // onAdClose always runs before destroy.
                    private fun onCloseClicked(mixTemplateBannerAd: MixTemplateBannerAd,templateAdViewAttributes: TemplateAdViewAttributes?,feedbackReason: Int){
                        closeReason = feedbackReason
                        try {
                            var autoDestroy = true
                            if (templateAdViewAttributes != null) {
                                autoDestroy = templateAdViewAttributes.isAutoRemoveAdViewWhenDestroy
                            }
                            mixTemplateBannerAd.onAdClose()
                            if (autoDestroy) {
                                mixTemplateBannerAd.destroy()
                            }
                        } catch (e: Exception) {
                            AdLogUtils.e(LOG_TAG, e)
                        }
                        if (AdLogUtils.isAdLogOpen()) {
                            mixTemplateBannerAd.logAdClose("click close ,feedback reason:$feedbackReason MixAdActionTemplateDelegate:${mMixAdActionTemplateDelegate} templateAdViewAttributes:$templateAdViewAttributes")
                        }
                    }
                    // Closing is not immediate: the feedback dialog is shown, and onCloseClicked
                    // runs only through its callback with the chosen reason.
                    override fun onNoDoubleClick(v: View) {
                        val context = mContext
                        AdFeedbackDialogInstance.showAdFeedbackDialog(context, { feedbackReason ->
                            onCloseClicked(this@MixTemplateBannerAd, templateAdViewAttributes, feedbackReason)
                        }, templateAdViewAttributes)
                    }
                })

                // Keeps system force-dark from recoloring the ad; only applied on API 29 and
                // above.
                if (Build.VERSION.SDK_INT >= 29) {
                    container.setForceDarkAllowed(false)
                }

                // The ad passes itself as the listener, so this object is the monitor's callback
                // target; the monitor is opened again on each build.
                if (null != adContainer) {
                    adContainer?.openViewMonitor(getPosId(), needCheckAdViewCoverInsert(), this)
                }

                // Logo text styling is always applied, but the compliance label itself is set only
                // when adData has compliance info.
                val adLogoTextView = container.findViewById<TextView>(com.ixtavio.overseas.ad.biz.mix.R.id.ad_logo_text)!!
                adLogoTextView.setBackgroundResource(com.ixtavio.overseas.ad.biz.mix.R.drawable.ad_logo_background_native_banner)
                adLogoTextView.setTextColor(ContextCompat.getColor(appContext, com.ixtavio.overseas.ad.biz.mix.R.color.ad_logo_text_color_native_banner))

                // Uses the same value that getChannel returns, type 1, and the erid and advertiser
                // URL from the compliance info.
                adData.getComplianceInfo()?.let { complianceInfo ->
                    ADLogoTvHelper.setAdLogoTvInfo(
                        adLogoTextView,
                        ADLogoParams.Builder()
                            .setChannel(getChannel())
                            .setOnlyShowInRussia(false)
                            .setType(1)
                            .setErId(complianceInfo.erid)
                            .setUrl(complianceInfo.advertiserInfoUrl).build()
                    )
                }
            }

            // This optional styling runs only when attributes are given; Int.MAX_VALUE in a color
            // field means leave that color as it is.
            templateAdViewRootContainer?.let { container ->
                templateAdViewAttributes?.let { templateAdViewAttributes ->
                    val closeView = container.findViewById<ImageView>(R.id.ad_close)
                    val closeButtonTintColor = templateAdViewAttributes.closeButtonTintColor
                    if (null != closeView && closeButtonTintColor != Int.MAX_VALUE) {
                        val drawable = closeView.drawable
                        val background = closeView.background
                        // The tint source is the src drawable if it is a bitmap, otherwise the
                        // background; for any other drawable type nothing is tinted.
                        val bitmapDrawable = if (drawable is BitmapDrawable) {
                            drawable
                        } else if (background is BitmapDrawable) {
                            background
                        } else {
                            null
                        }
                        if (null != bitmapDrawable) {
                            // A new BitmapDrawable over the same bitmap is tinted, so the original
                            // drawable's tint state is not changed. The tinted copy becomes the
                            // background while the src drawable stays.
                            val configurableDrawable = BitmapDrawable(bitmapDrawable.bitmap)
                            configurableDrawable.setTint(closeButtonTintColor)
                            closeView.background = configurableDrawable
                        }
                    }

                    val backgroundColor = templateAdViewAttributes.backgroundColor
                    if (backgroundColor != Int.MAX_VALUE) {
                        templateAdViewRootContainer?.let { rootView ->
                            val bgContainer: ViewGroup? = if (rootView is CardView) {
                                rootView
                            } else if (null != adContainer) {
                                adContainer
                            } else {
                                null
                            }
                            bgContainer?.let { container ->
                                (container as CardView).setCardBackgroundColor(backgroundColor)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(LOG_TAG,e)
        }
        return templateAdViewRootContainer
    }

    override fun getTraceId(): String {
        return adData.getTraceId()

    }

    override fun getCreative(): Int {
        return creative
    }

    override fun getAdId(): String {
        return adData.getId()
    }

    override fun getPkg(): String {
        return adData.getPkg()
    }

    override fun getAdReqId(): String? {
        return adData.getReqId()
    }

    override fun isAdValid(): Boolean {
        return adData.isAdValid()
    }

    override fun getMediaReqId(): String? {
        return adData.getMediaReqId()
    }

    /**
     * Brand ads take their URL from AcsAdUtils; all other ads use the mix download URL.
     */
    override fun getAdUrl(): String {
        return if (adData.isBrandAd()) {
            AcsAdUtils.getAdUrl(adData)
        } else {
            MixUtils.getDownloadUrl(adData)
        }
    }

    /**
     * Throws NullPointerException if adData has no request id; getCustomReqId does the same for
     * the media request id.
     */
    override fun getReqId(): String {
        return getAdReqId()!!
    }

    override fun getAppInfo(): AppInfo {
        return adData.getAppInfo()
    }

    override fun getChainId(): String {
        return adData.getChainId()
    }

    override fun getPosId(): String {
        return adData.getPosId()
    }

    /**
     * A fixed channel value for this ad type, also fed to the logo params in buildTemplateView.
     */
    override fun getChannel(): Int {
        return 5
    }

    override fun getEcpm(): Long {
        return adData.getEcpm()
    }

    override fun getUiType(): Int {
        return adData.getUiType()
    }

    override fun getCustomReqId(): String {
        return getMediaReqId()!!
    }

    override fun getRawAdData(): IAdData? {
        return adData
    }

    /**
     * 是否是覆盖插屏
     */
    override fun isViewCover(viewCover: Boolean) {
    }

    /**
     * The order is: log, record the exposure event and the exposure time for the position, stop
     * monitoring, then call onAdExpose. An exception anywhere skips the rest and is only logged,
     * with posId still "" if getPosId failed.
     */
    override fun onExpose() {
            var posId = ""
            try {
                posId = getPosId()
                logAdExpose()
                MixReportUtils.recordAdExpEvent(mContext, adData)
                AdFrequencyDelegate.recordAdExpTime(mContext, posId)
                adContainer?.let {
                    it.closeViewMonitor()
                }
                onAdExpose()
            } catch (e: Exception) {
                AdLogUtils.d(LOG_TAG, "onExpose err!! ===> posId:$posId ad:$adData", e)
            }
        }

    /**
     * Tears down the inner container first: stop monitoring, clear its children, zero its height
     * and drop the reference. It then zeroes the root's size so the root takes no space in its
     * parent.
     */
    override fun destroy() {
        try {
            adContainer?.let {
                it.closeViewMonitor()
                it.removeAllViews()
                it.layoutParams.height = 0
                adContainer = null
            }
            templateAdViewRootContainer?.let {
                it.layoutParams?.width = 0
                it.layoutParams?.height = 0
            }
            AdLogUtils.d(LOG_TAG, "destroy...")
            // The close report, carrying closeReason, is sent only while mIsDestroy is false; this
            // check comes before super.destroy.
            if(!mIsDestroy) {
                MixReportUtils.reportClose(mContext, adData, closeReason)
            }
            // adData is destroyed on every call that gets this far. Any exception is logged with
            // its stack trace and not rethrown.
            adData.destroy()
            super.destroy()
        } catch (e: Exception) {
            AdLogUtils.d(LOG_TAG, "destroy..." + Arrays.toString(e.stackTrace))
        }
    }

    companion object {
        private const val LOG_TAG = "MixTemplateBannerAd"
    }
}
