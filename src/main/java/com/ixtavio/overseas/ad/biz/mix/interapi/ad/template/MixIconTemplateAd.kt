/*
 * Builds and runs a single icon-style ad card: an image, a title, an optional ad-logo line and an
 * optional download/CTA button, all filled from the IAdData given to the constructor.
 * buildTemplateView inflates or reuses the root view, wires every clickable area to one shared
 * click listener and applies any caller overrides from TemplateAdViewAttributes, where
 * Int.MAX_VALUE or Float.MAX_VALUE means "leave the layout default". When the button is shown, an
 * ActionStrategy is chosen and its progress callbacks drive the button state through
 * onProgressCallback and updateButtonState, which also send download and install reports. The
 * strategy is paused and resumed with the host Activity, and destroy undoes the monitor, lifecycle
 * and listener registrations.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.MixResources
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.BrowserActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.DownloadProgressListener
import com.ixtavio.overseas.ad.biz.mix.interapi.action.NormalActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdEventLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

import java.lang.ref.WeakReference
import java.util.Arrays

/**
 * Most IMixAd getters forward to adData; the view, click and download-progress state below is held
 * per instance and lasts until destroy.
 */
class MixIconTemplateAd(context: Context, adData: IAdData) : AbstractTemplateAd(context),
    IViewMonitorListener, IMixAd {

    private val adData: IAdData

    /**
     * Chosen afresh on every registerActionStrategy call; stays null when the CTA button is never
     * bound, so CTA clicks and lifecycle pause/resume then do nothing useful.
     */
    private var actionStrategy: ActionStrategy? = null
    private var progressListener: DownloadProgressListener? = null

    /**
     * Last download status seen from the strategy; starts at -1, the same value
     * registerActionStrategy resets it to and the value whose branch shows the plain button text.
     */
    private var status = -1
    /**
     * Set when the CTA area is clicked and cleared at the end of updateButtonState, so the -1
     * branch can tell whether the user has just pressed the button.
     */
    private var pendingClick = false
    /**
     * Weak so that the lifecycle registration does not keep the host Activity alive; cleared and
     * unregistered by unbindActivityLifecycle.
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Last percent from the progress callback, replayed onto the button by applyCtaState when it
     * runs.
     */
    private var progress = 0f
    /**
     * Makes reportDownload fire once per download run: set in the status 0 branch and cleared
     * again in the -1 branch.
     */
    private var downloadReported = false
    private var adContainer: AdFrameLayout? = null
    /** 为 true 时不显示 CTA 按钮卡片 */
    private var ctaSuppressed = false

    init {
        this.adData = adData
    }


    protected fun setPendingClick(pendingClick: Boolean) {
        this.pendingClick = pendingClick
    }

    override fun isViewCover(isCover: Boolean) {}
    @Override
    override fun buildTemplateView(context: Context): View? {
        // Same build with no caller overrides, so layout defaults are kept and needCheckScreenLock
        // stays as it was.
        return buildTemplateView(context, null)
    }

    @Override
    override fun buildTemplateView(
        context: Context,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): View? {
        // Any exception while building is logged and the method returns null instead of a view.
        try {
            resetContext(context)
            // needCheckScreenLock is only recomputed when attributes are given; it is then passed
            // into the action strategy and the non-CTA click handling.
            if (templateAdViewAttributes != null) {
                needCheckScreenLock =
                    templateAdViewAttributes.scene == 4
            }
            // The inflated root is kept in templateAdViewRootContainer, so a second build reuses
            // the same views and only re-binds data and styles.
            if (templateAdViewRootContainer == null) {
                val view = LayoutInflater.from(context)
                    .inflate(MixResources.layout.templatead_iconads_mix, null)
                templateAdViewRootContainer = view as ViewGroup
            }
            val rootContainer: ViewGroup? = templateAdViewRootContainer
            if (rootContainer != null) {
                adContainer = rootContainer.findViewById(MixResources.id.ad_container)
                // The blank area of the card, the image and the title each get the same
                // clickListener, tagged with a different ActionArea so the listener can route the
                // click.
                adContainer?.let { container ->
                    MixUtils.setOnActionListener(
                        container,
                        ActionArea.ACTION_AREA_BLANK,
                        adData,
                        clickListener,
                        null
                    )
                }
                // The !! lookups assume the layout contains these ids; a missing view throws into
                // the catch below and the build returns null.
                val mediaView = rootContainer.findViewById<ImageView>(MixResources.id.ad_media_view)!!
                val url = adData.getPicUrl()
                AdImageUtils.loadImageIntoView(
                    context,
                    url,
                    mediaView,
                    context.getDrawable(MixResources.drawable.ad_bg_media_fail)
                )
                AdLogUtils.d(TAG, "loadImageIntoView url >> $url")
                MixUtils.setOnActionListener(
                    mediaView,
                    ActionArea.ACTION_AREA_ICON,
                    adData,
                    clickListener,
                    null
                )
                val icon_ad_title = rootContainer.findViewById<TextView>(
                    MixResources.id.icon_ad_title
                )!!
                icon_ad_title.setTextColor(
                    ContextCompat.getColor(
                        context,
                        MixResources.color.ad_header_text_color
                    )
                )
                icon_ad_title.setText(adData.getTitle())
                MixUtils.setOnActionListener(
                    icon_ad_title,
                    ActionArea.ACTION_AREA_TITLE,
                    adData,
                    clickListener,
                    null
                )
                val ad_ll = rootContainer.findViewById<LinearLayout>(MixResources.id.ad_ll)!!
                val iv_ad_download =
                    rootContainer.findViewById<View>(MixResources.id.iv_ad_download)!!
                // Position config decides both the CTA button and the corner mark;
                // isShowInstallButton stays true only when a config exists and its flag is
                // non-zero, while the corner mark keeps the layout default when there is no
                // config.
                val posIdInfoData =
                    AdStrategyDelegate.getPosIdInfoData(adData.getPosId())
                var isShowInstallButton = true
                if (posIdInfoData != null) {
                    isShowInstallButton = posIdInfoData.isShowInstallButton != 0
                    iv_ad_download.visibility =
                        if (posIdInfoData.isShowCornerMark != 0L) View.VISIBLE else View.GONE
                } else {
                    // 没有广告位配置时不显示 CTA
                    isShowInstallButton = false
                }
                bindAdLogo(rootContainer)
                // The button is shown only if config allows it and suppressCta was not called
                // first; otherwise no action strategy or progress listener is registered.
                if (isShowInstallButton && !ctaSuppressed) {
                    val ad_cta_cardview =
                        rootContainer.findViewById<CardView>(MixResources.id.ad_cta_cardview)!!
                    ad_cta_cardview.visibility = View.VISIBLE
                    val ad_cta_btn = rootContainer
                        .findViewById<DownloadProgressButton>(MixResources.id.ad_cta_btn)
                    bindCtaButton(context, ad_cta_btn, templateAdViewAttributes)
                    // CTA 上间距由调用方通过 TemplateAdViewAttributes 的 buttonMarginTop 传入
                    if (templateAdViewAttributes != null) {
                        val buttonMarginTop = templateAdViewAttributes.buttonMarginTop
                        // Int.MAX_VALUE is the "not set" marker for every override here; any other
                        // value, including 0, is applied.
                        if (buttonMarginTop != Int.MAX_VALUE) {
                            val layoutParams = ad_cta_cardview.layoutParams
                            (layoutParams as LinearLayout.LayoutParams).topMargin = buttonMarginTop
                            ad_cta_cardview.layoutParams = layoutParams
                        }
                    }
                }

                // Each override in this block is applied independently, so a caller can change
                // only the title color and keep every other layout value.
                if (templateAdViewAttributes != null) {
                    val templateBackgroundColor: Int = templateAdViewAttributes.backgroundColor

                    val titleTextLines: Int = templateAdViewAttributes.titleTextLines
                    val titleMinLines: Int = templateAdViewAttributes.titleTextMinLines
                    val titleMaxLines: Int = templateAdViewAttributes.titleTextMaxLines
                    val titleTextColor: Int = templateAdViewAttributes.titleTextColor
                    val titleTextSize: Float = templateAdViewAttributes.titleTextSize
                    val titleTextSizeUnit: Int = templateAdViewAttributes.titleTextSizeUnit
                    val titleMarginTop: Int = templateAdViewAttributes.titleMarginTop
                    val titleGravity: Int = templateAdViewAttributes.titleTextGravity
                    val titleParamHeight: Int = templateAdViewAttributes.titleHeight
                    val titleParamWidth: Int = templateAdViewAttributes.titleWidth
                    val titleParamLineHeight: Int = templateAdViewAttributes.titleLineHeight

                    val iconSize: Int = templateAdViewAttributes.iconSize
                    val iconRadius: Int = templateAdViewAttributes.iconRadius;

                    val contentWidth = templateAdViewAttributes.adCardWidth
                    val contentHeight = templateAdViewAttributes.adCardHeight
                    val contentGravity = templateAdViewAttributes.adCardGravity

                    // 背景色由调用方通过 backgroundColor 传入
                    if (templateBackgroundColor != Int.MAX_VALUE) {
                        adContainer?.setBackgroundColor(templateBackgroundColor)
                    }
                    if (titleTextLines != Int.MAX_VALUE) {
                        icon_ad_title.setLines(titleTextLines)
                    }
                    if (titleMinLines != Int.MAX_VALUE) {
                        icon_ad_title.minLines = titleMinLines
                    }
                    if (titleMaxLines != Int.MAX_VALUE) {
                        icon_ad_title.maxLines = titleMaxLines
                    }
                    if (titleTextColor != Int.MAX_VALUE) {
                        icon_ad_title.setTextColor(titleTextColor)
                    }
                    if (titleTextSize != Float.MAX_VALUE) {
                        icon_ad_title.setTextSize(titleTextSizeUnit, titleTextSize)
                    }
                    if (titleMarginTop != Int.MAX_VALUE) {
                        val layoutParams = icon_ad_title.layoutParams
                        (layoutParams as LinearLayout.LayoutParams).topMargin = titleMarginTop
                    }
                    if (titleGravity != Int.MAX_VALUE) {
                        icon_ad_title.gravity = titleGravity
                    }
                    if (titleParamWidth != Int.MAX_VALUE || titleParamHeight != Int.MAX_VALUE) {
                        val layoutParams = icon_ad_title.layoutParams
                        layoutParams as LinearLayout.LayoutParams
                        if (titleParamWidth != Int.MAX_VALUE) {
                            layoutParams.width = titleParamWidth
                        }
                        if (titleParamHeight != Int.MAX_VALUE) {
                            layoutParams.height = titleParamHeight
                        }
                        icon_ad_title.layoutParams = layoutParams
                    }
                    // 设置标题的行高
                    if (titleParamLineHeight != Int.MAX_VALUE) {
                        // TextView.lineHeight needs API 28; on older versions the same visual line
                        // height is approximated with extra spacing.
                        if (Build.VERSION.SDK_INT >= 28) {
                            icon_ad_title.lineHeight = titleParamLineHeight
                            icon_ad_title.includeFontPadding = false
                        } else {
                            // Extra spacing is the wanted line height minus the current text size
                            // in pixels, with multiplier 1: for a 60 px line height and 42 px
                            // text, 18 px is added.
                            icon_ad_title.setLineSpacing(
                                titleParamLineHeight.toFloat() - icon_ad_title.textSize,
                                1f
                            )

                        }
                    }

                    // ad_ll is assumed to sit in a FrameLayout; a different parent type makes the
                    // cast throw and the build fail.
                    if (contentWidth != Int.MAX_VALUE) {
                        (ad_ll.layoutParams as FrameLayout.LayoutParams).width = contentWidth
                    }
                    if (contentHeight != Int.MAX_VALUE) {
                        (ad_ll.layoutParams as FrameLayout.LayoutParams).height = contentHeight
                    }
                    if (contentGravity != Int.MAX_VALUE) {
                        ad_ll.gravity = contentGravity
                    }

                    // Icon size sets width and height together, so the icon card stays square.
                    val icon_ad_card = rootContainer.findViewById<CardView>(MixResources.id.icon_ad_card)!!
                    if (iconSize != Int.MAX_VALUE) {
                        val layoutParams = icon_ad_card.layoutParams
                        layoutParams.width = iconSize
                        layoutParams.height = iconSize
                        icon_ad_card.layoutParams = layoutParams
                    }
                    if (iconRadius != Int.MAX_VALUE) {
                        icon_ad_card.radius = iconRadius.toFloat();
                    }
                }
                // 禁止系统强制深色模式
                if (Build.VERSION.SDK_INT >= 29) {
                    // isForceDarkAllowed exists from API 29, hence the version check.
                    rootContainer.isForceDarkAllowed = false
                }
                // Starts the container's view monitor with this object as listener; it is closed
                // again in onExpose and in destroy.
                adContainer?.let { container ->
                    container.openViewMonitor(getPosId(), needCheckAdViewCoverInsert(), this)
                }
                return rootContainer
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "buildTemplateView...", e)
        }
        // Reached after a caught exception or when no root container is available.
        return null
    }

    // 绑定 CTA 按钮并应用样式属性
    private fun bindCtaButton(
        context: Context,
        ad_cta_btn: DownloadProgressButton?,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ) {
        // applyCtaState is posted so it runs after this method returns, which is after
        // registerActionStrategy has reset status and possibly received a first progress callback,
        // so it shows the latest status and progress.
        ad_cta_btn?.let { ctaBtn ->
            ctaBtn.post { applyCtaState(ctaBtn, this, templateAdViewAttributes) }
            // Without attributes the button keeps its layout styling, but the strategy is still
            // registered below.
            if (templateAdViewAttributes != null) {
                val cardView = (ctaBtn.parent as? CardView)
                val btnTextSizeUnit = templateAdViewAttributes.buttonTextSizeUnit
                val cardViewWidth = templateAdViewAttributes.buttonCardViewWidth
                val cardViewHeight = templateAdViewAttributes.buttonCardViewHeight
                val btnWidth = templateAdViewAttributes.buttonWidth
                val btnHeight = templateAdViewAttributes.buttonHeight

                if (btnWidth != Int.MAX_VALUE) {
                    val layoutParams =
                        ctaBtn.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = btnWidth
                    ctaBtn.layoutParams = layoutParams
                }
                if (btnHeight != Int.MAX_VALUE) {
                    val layoutParams =
                        ctaBtn.layoutParams as FrameLayout.LayoutParams
                    layoutParams.height = btnHeight
                    ctaBtn.layoutParams = layoutParams
                }
                val textSize = templateAdViewAttributes.buttonTextSize
                if (textSize != Float.MAX_VALUE) {
                    ctaBtn.setTextSize(btnTextSizeUnit, textSize)
                }
                // The card holding the button is resized only when the button's parent is a
                // CardView; otherwise the card overrides are skipped.
                if (cardViewWidth != Int.MAX_VALUE && cardView != null) {
                    val layoutParams =
                        cardView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = cardViewWidth
                    cardView.layoutParams = layoutParams
                }
                if (cardViewHeight != Int.MAX_VALUE && cardView != null) {
                    val layoutParams =
                        cardView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = cardViewHeight
                    cardView.layoutParams = layoutParams
                }
                val buttonRadius = templateAdViewAttributes.buttonRadius
                // The radius is set on both the button and its CardView so the drawn shape and the
                // clipping card match.
                if (buttonRadius != Int.MAX_VALUE) {
                    ctaBtn.setButtonRadius(buttonRadius.toFloat())
                    ctaBtn.invalidate()
                    cardView?.radius = buttonRadius.toFloat()
                }
                val colorNormal = templateAdViewAttributes.buttonBackgroundColorNormal
                if (colorNormal != Int.MAX_VALUE) {
                    ctaBtn.setBackgroundColorNormal(colorNormal)
                }
                val colorFinish = templateAdViewAttributes.buttonBackgroundColorFinish
                if (colorFinish != Int.MAX_VALUE) {
                    ctaBtn.setBackgroundColorFinish(colorFinish)
                }
                val progressColor = templateAdViewAttributes.buttonBackgroundColor
                if (progressColor != Int.MAX_VALUE) {
                    ctaBtn.setProgressBackgroundColor(progressColor)
                }
                val progressColor2 = templateAdViewAttributes.buttonBackgroundSecondColor
                if (progressColor2 != Int.MAX_VALUE) {
                    ctaBtn.setProgressBackgroundSecondColor(progressColor2)
                }
                val textColorNormal = templateAdViewAttributes.buttonTextColorNormal
                if (textColorNormal != Int.MAX_VALUE) {
                    ctaBtn.setTextColorNormal(textColorNormal)
                }
                val textColorFinish = templateAdViewAttributes.buttonTextColorFinish
                if (textColorFinish != Int.MAX_VALUE) {
                    ctaBtn.setTextColorFinish(textColorFinish)
                }
                val textColor = templateAdViewAttributes.buttonTextColor
                if (textColor != Int.MAX_VALUE) {
                    ctaBtn.setTextNotCoverColor(textColor)
                }
                val textCoverColor = templateAdViewAttributes.buttonTextCoverColor
                if (textCoverColor != Int.MAX_VALUE) {
                    ctaBtn.setTextCoverColor(textCoverColor)
                }
            }
        }
        // Runs even when the button lookup returned null; progress updates then have no button to
        // draw on but status and progress are still tracked.
        registerActionStrategy(context, ad_cta_btn)
    }

    protected fun getActionStrategy(): ActionStrategy? {
        return actionStrategy
    }

    protected fun getProgressListener(): DownloadProgressListener? {
        return progressListener
    }

    protected fun getStatus(): Int {
        return status
    }

    private fun registerActionStrategy(
        context: Context,
        ad_cta_btn: DownloadProgressButton?
    ) {
        try {
            // Resetting status makes the first callback from the new strategy count as a change in
            // onProgressCallback.
            status = -1
            AdLogUtils.d(
                TAG,
                "buildTemplateView-->mMixAdActionTemplateDelegate>>$mMixAdActionTemplateDelegate"
            )
            // Detaches the listener of a previous build before replacing strategy and listener, so
            // a rebuilt view does not keep an old listener registered.
            actionStrategy?.removeProgressListener(adData.getPkg(), progressListener)
            // With a template action delegate a BrowserActionStrategy is used; without one,
            // OapsActionStrategy when OapsManager reports download support for this ad, otherwise
            // NormalActionStrategy.
            actionStrategy =
                mMixAdActionTemplateDelegate
                    ?.let {
                        BrowserActionStrategy(adData,
                            it,
                            needCheckScreenLock)
                    }
                    ?: if (OapsManager.getInstance().isSupportDownload(adData))
                        OapsActionStrategy(adData,
                            needCheckScreenLock)
                    else NormalActionStrategy(adData,
                        needCheckScreenLock)
            // The listener captures this build's button, so progress is drawn on the button that
            // existed when the strategy was registered.
            progressListener = DownloadProgressListener { status, position, percent ->
                onProgressCallback(ad_cta_btn, status, position, percent)
            }
            actionStrategy?.addProgressListener(adData.getPkg(), progressListener)
            // resumeProgress right after adding the listener lets the strategy push the current
            // state for this package.
            actionStrategy?.resumeProgress(adData.getPkg(), progressListener)
            // Only an Activity context can be followed for pause/resume; with any other context
            // the strategy keeps running without lifecycle pausing.
            if (context is Activity) {
                // 绑定 Activity 生命周期，随页面暂停/恢复状态监听
                bindActivityLifecycle(context)
            } else {
                AdLogUtils.w(TAG, "context is not activity, can not register oaps!")
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "buildTemplateView:", e)
        }
    }


    private fun bindActivityLifecycle(activity: Activity) {
        // Activity.registerActivityLifecycleCallbacks exists from API 29; below that no lifecycle
        // binding happens.
        if (Build.VERSION.SDK_INT >= 29) {
            // Unbinding first keeps at most one Activity registered for lifecycleCallbacks when
            // the view is built more than once.
            unbindActivityLifecycle()
            activityRef = WeakReference(activity)
            activity.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d(TAG, "bindActivityLifecycle...activity=$activity")
        }
    }

    private fun unbindActivityLifecycle() {
        if (Build.VERSION.SDK_INT >= 29) {
            val activity = activityRef?.get()
            activityRef?.clear()
            activityRef = null
            activity?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d(TAG, "unBindActivityLifecycle...activity=$activity")
        }
    }

    /**
     * Only resume and pause act: they forward to the current strategy for this package and
     * listener; the other callbacks only log.
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object :
        Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AdLogUtils.d(TAG, "onActivityCreated...")
        }

        override fun onActivityStarted(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityStarted...")
        }

        // If destroy has already cleared actionStrategy, the !! throws and the exception is logged
        // instead of propagating.
        override fun onActivityResumed(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityResumed...")
            try {
                actionStrategy!!.resumeProgress(adData.getPkg(), progressListener)
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "onActivityResumed:", e)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityPaused...")
            try {
                actionStrategy!!.pauseProgress(adData.getPkg(), progressListener)
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "onActivityPaused:", e)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityStopped...")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            AdLogUtils.d(TAG, "onActivitySaveInstanceState...")
        }

        override fun onActivityDestroyed(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityDestroyed...")
        }
    }

    /**
     * 动态把LogoView支持到页面上
     */
    private fun bindAdLogo(rootContainer: ViewGroup?) {
        // The root must be non-null and contain ad_logo_text; the logo text is filled only when
        // the ad carries compliance info, otherwise the view keeps its layout state.
        val rootView =
            rootContainer!!.findViewById<TextView>(MixResources.id.ad_logo_text)
        val complianceInfo = adData.getComplianceInfo()
        // Builds logo parameters from the compliance erid and advertiser URL plus this ad's
        // channel and hands them to ADLogoTvHelper.
        if (null != complianceInfo) {
            val busi = ADLogoParams.Builder()
                .setChannel(getChannel())
                .setOnlyShowInRussia(true)
                .setType(2)
                .setErId(complianceInfo.erid)
                .setUrl(complianceInfo.advertiserInfoUrl)
                .build()
            ADLogoTvHelper.setAdLogoTvInfo(rootView, busi)
        }
    }

    /**
     * 不显示 CTA 按钮卡片，需在 buildTemplateView 调用前设置
     */
    fun suppressCta() {
        // Read only inside buildTemplateView, so it has no effect on a view that is already built
        // until the next build.
        ctaSuppressed = true
    }

    @Override
    override fun destroy() {
        try {
            // Height is set to 0 on the existing layout params so the emptied container takes no
            // space.
            adContainer?.let { container ->
                container.closeViewMonitor()
                container.removeAllViews()
                container.layoutParams?.height = 0
                adContainer = null
            }
            unbindActivityLifecycle()
            // Removing the listener before nulling strategy and listener stops further progress
            // callbacks onto the destroyed button.
            actionStrategy?.let { strategy ->
                strategy.removeProgressListener(adData.getPkg(), progressListener)
                actionStrategy = null
                progressListener = null
            }
            // adData is destroyed last because getPkg and reportClose still read it.
            super.destroy()
            AdLogUtils.d(TAG, "destroy..." + adData.getPkg())
            MixReportUtils.reportClose(mContext, adData)
            adData.destroy()
        } catch (e: Exception) {
            AdLogUtils.d(TAG, "destroy..." + Arrays.toString(e.stackTrace))
        }
    }

    @Override
    override fun onExpose() {
        // Kept outside the try so the error log can include whatever position id was read before
        // the failure.
        var posId = ""
        try {
            posId = getPosId()
            AdEventLogger.logAdExpose(this)
            MixReportUtils.recordAdExpEvent(mContext, adData)
            AdFrequencyDelegate.recordAdExpTime(mContext, posId)
            //关闭广告监听
            adContainer?.let { container ->
                container.closeViewMonitor()
            }
            // The view monitor is closed before onAdExpose, so one exposure is recorded per build.
            onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(
                TAG,
                "onExpose err!! ===> posId:$posId ad:$adData",
                e
            )
        }
    }

    @Override
    override fun getPkg(): String {
        return adData.getPkg()
    }

    @Override
    override fun getRawAdData(): IAdData {
        return adData
    }

    @Override
    override fun isAdValid(): Boolean {
        return adData.isAdValid()
    }

    @Override
    override fun getUiType(): Int {
        return adData.getUiType()
    }

    @Override
    override fun getCreative(): Int {
        return adData.getCreative()
    }

    @Override
    override fun getTraceId(): String {
        return adData.getTraceId()
    }

    @Override
    override fun getChainId(): String {
        return adData.getChainId()
    }

    @Override
    override fun getAdId(): String {
        return adData.getId()
    }

    @Override
    override fun getAdReqId(): String {
        return adData.getReqId()
    }

    @Override
    override fun getPosId(): String {
        return adData.getPosId()
    }

    @Override
    override fun getEcpm(): Long {
        return adData.getEcpm()
    }

    @Override
    override fun getAppInfo(): AppInfo {
        return adData.getAppInfo()
    }

    /**
     * 品牌广告取 ACS 广告地址，否则由 MixUtils 获取
     */
    @Override
    override fun getAdUrl(): String {
        // Brand ads take their URL from AcsAdUtils; all other ads take the download URL from
        // MixUtils.
        return if (adData.isBrandAd()) AcsAdUtils.getAdUrl(adData) else MixUtils.getDownloadUrl(adData)
    }

    @Override
    override fun getChannel(): Int {
        // Constant for every instance; also passed into the ad-logo parameters.
        return 5
    }

    @Override
    override fun getMediaReqId(): String {
        return adData.getMediaReqId()
    }

    @Override
    override fun getCustomReqId(): String {
        return mediaReqId
    }

    @Override
    override fun getReqId(): String {
        return adReqId
    }

    /**
     * Shared by every clickable area of the card; the area is read back from the clicked view's
     * tag.
     */
    private val clickListener: View.OnClickListener = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(view: View) {
            try {
                // Defaults to ACTION_AREA_UNKNOWN when the tag is missing or not an ActionArea.
                var area = ActionArea.ACTION_AREA_UNKNOWN
                view.tag?.let {
                    if (it is ActionArea) {
                        area = it
                    }
                }
                if (AdLogUtils.isAdLogOpen()) {
                    AdEventLogger.logAdClicked(this@MixIconTemplateAd,
                        area,
                        "actionStrategy:$actionStrategy")
                }
                // CTA clicks go to the action strategy with the current download status and mark a
                // pending click; every other area goes to MixAdClickActionUtil with the template
                // delegate.
                if (ActionArea.ACTION_AREA_CTA == area) {
                    setPendingClick(true)
                    actionStrategy?.onCtaClick(mContext, getStatus(), adData)
                } else {
                    MixAdClickActionUtil.onMixAdClick(
                        mContext,
                        area,
                        adData,
                        mMixAdActionTemplateDelegate,
                        needCheckScreenLock
                    )
                }
                // onAdClick is called for every area after its action has run.
                onAdClick()
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "onViewClickListener...", e)
            }
        }
    }

    private fun onProgressCallback(
        ad_cta_btn: DownloadProgressButton?,
        status: Int,
        position: Int,
        percent: Float
    ) {
        AdLogUtils.d(
            TAG,
            "onProgressCallback...status>>$status, percent>>$percent"
        )
        // A repeated status is dropped except for 0, -1, 8 and 2, which can repeat with new
        // percent or report logic: two status-3 callbacks in a row draw only once, while 0 at 10%
        // then 0 at 20% both update the bar.
        ad_cta_btn?.let { button ->
            val oldStatus = this.status
            // 状态未变化时跳过重复刷新（0、-1、8、2 除外）
            if (oldStatus == status && status != 0
                && status != -1 && status != 8
                && status != 2
            ) {
                // This early return also skips storing percent, so progress keeps the value from
                // the last accepted callback.
                AdLogUtils.d(
                    TAG,
                    "has sam status>>$oldStatus"
                )
                return
            } else {
                // View.post runs the update on the UI thread; oldStatus is captured now because
                // this.status is overwritten below before the posted code runs.
                button.post {
                    updateButtonState(status, oldStatus, button, percent, this, position)
                }
            }
        }
        // Stored even when there is no button, so later builds and CTA clicks still see the
        // current status.
        this.status = status
        progress = percent
    }

    // 按下载状态更新 CTA 按钮并上报下载/安装事件
    private fun updateButtonState(
        status: Int,
        oldStatus: Int,
        ad_cta_btn: DownloadProgressButton,
        percent: Float,
        mixItemTemplate: MixIconTemplateAd,
        position: Int
    ) {
        // Each branch sets the button text, state and progress for one status and may send a
        // report; a Throwable in a branch is logged and returns early, leaving pendingClick set.
        when (status) {
            // Status 1 returns right away, so the button is left unchanged and pendingClick is not
            // cleared.
            1 -> return
            -1 -> {
                try {
                    // Resetting downloadReported here lets a later status 0 report the download
                    // again.
                    mixItemTemplate.downloadReported = false
                    ad_cta_btn.setCurrentText(mixItemTemplate.adData.getBtnText())
                    ad_cta_btn.setState(0)
                    if (mixItemTemplate.pendingClick) {
                        val actionStrategy = mixItemTemplate.getActionStrategy()
                        // A pending CTA click with an OapsActionStrategy and no network is handed
                        // to MixAdClickActionUtil with no delegate, so the click still leads to an
                        // action.
                        if (actionStrategy is OapsActionStrategy && !ConnMgrTool.isNetAvailable(
                                mixItemTemplate.mContext
                            )
                        ) {
                            mixItemTemplate.setPendingClick(false)
                            MixAdClickActionUtil.onMixAdClick(
                                mixItemTemplate.mContext,
                                ActionArea.ACTION_AREA_CTA,
                                mixItemTemplate.adData,
                                null,
                                mixItemTemplate.needCheckScreenLock
                            )
                        }
                    }
                } catch (e: Throwable) {
                    AdLogUtils.e(TAG, e)
                    return
                }
            }
            0 -> {
                try {
                    ad_cta_btn.setProgressText("", percent)
                    ad_cta_btn.setProgress(percent)
                    ad_cta_btn.setState(1)
                    // For the sequence -1, 0, 0, 0 reportDownload is sent once, on the first 0.
                    if (!mixItemTemplate.downloadReported) {
                        mixItemTemplate.downloadReported = true
                        MixReportUtils.reportDownload(mixItemTemplate.mContext, mixItemTemplate.adData)
                    }
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, throwable)
                    return
                }
            }
            // Shows the resume text in button state 2, the same look as status 8 and as status 2
            // in applyCtaState.
            2 -> {
                try {
                    ad_cta_btn.setCurrentResume()
                    ad_cta_btn.setState(2)
                    ad_cta_btn.setProgress(percent)
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, throwable)
                    return
                }
            }
            // The status filter in onProgressCallback lets this branch run once per change to 3,
            // so its success report is not repeated by identical callbacks.
            3 -> {
                try {
                    ad_cta_btn.setProgress(percent)
                    ad_cta_btn.setState(3)
                    MixReportUtils.reportDownloadResult(mixItemTemplate.mContext, "1", position, mixItemTemplate.adData)
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, throwable)
                    return
                }
            }
            4 -> {
                try {
                    // The download-success report is skipped when already in status 4, while
                    // reportInstall runs on each accepted status-4 callback.
                    if (oldStatus != 4) {
                        MixReportUtils.reportDownloadResult(mixItemTemplate.mContext, "1", position, mixItemTemplate.adData)
                    }
                    ad_cta_btn.setCurrentInstalling()
                    ad_cta_btn.setProgress(percent)
                    ad_cta_btn.setState(3)
                    MixReportUtils.reportInstall(mixItemTemplate.mContext, mixItemTemplate.adData)
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, throwable)
                    return
                }
            }
            // Shows the open text and reports a successful install with position 0.
            5 -> {
                try {
                    ad_cta_btn.setCurrentTextOpen()
                    ad_cta_btn.setProgress(percent)
                    ad_cta_btn.setState(3)
                    MixReportUtils.reportInstallRes(mixItemTemplate.mContext, "1", 0, mixItemTemplate.adData)
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, throwable)
                    return
                }
            }
            8 -> {
                try {
                    // A failure right after status 4 is reported as an install result, otherwise
                    // as a download result; repeated 8s pass the status filter, so the oldStatus
                    // != 8 check sends that report only once: 4 then 8 then 8 gives one install
                    // result "0".
                    if (oldStatus == 4) {
                        MixReportUtils.reportInstallRes(mixItemTemplate.mContext, "0", position, mixItemTemplate.adData)
                    } else if (oldStatus != 8) {
                        MixReportUtils.reportDownloadResult(mixItemTemplate.mContext, "0", position, mixItemTemplate.adData)
                    }
                    ad_cta_btn.setCurrentResume()
                    ad_cta_btn.setState(2)
                    ad_cta_btn.setProgress(percent)
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, throwable)
                    return
                }
            }
        }
        // Reached after every branch except 1 and the failed ones, ending any pending CTA click.
        try {
            mixItemTemplate.setPendingClick(false)
        } catch (throwable: Throwable) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    private fun applyCtaState(
        ctaBtn: DownloadProgressButton,
        mixItemTemplate: MixIconTemplateAd,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ) {
        // Re-applies the click tag and the text for the stored status, because this runs posted
        // and status may have changed since the build started.
        try {
            ctaBtn.setIsNormal(false)
            AdLogUtils.d(
                TAG,
                "setCallToActionView..." + mixItemTemplate.adData.getBtnText() + ", mStatus=" + mixItemTemplate.status
            )
            MixUtils.setOnActionListener(
                ctaBtn,
                ActionArea.ACTION_AREA_CTA,
                mixItemTemplate.adData,
                mixItemTemplate.clickListener,
                null
            )
            // Only status 2 restores the resume look here; every other stored status shows the
            // ad's button text until the next progress callback.
            if (mixItemTemplate.status == 2) {
                ctaBtn.setCurrentResume()
                ctaBtn.setState(2)
            } else {
                ctaBtn.setCurrentText(mixItemTemplate.adData.getBtnText())
                ctaBtn.setState(0)
            }
            // 应用调用方通过 templateAdViewAttributes 传入的 CTA 图标文字字号
            if (templateAdViewAttributes != null) {
                val btnTextSizeUnit = templateAdViewAttributes.buttonTextSizeUnit
                val btnIconTextSize = templateAdViewAttributes.buttonIconTextSize
                if (btnIconTextSize != Float.MAX_VALUE) {
                    ctaBtn.setIconTextSize(btnTextSizeUnit, btnIconTextSize)
                }
            }
            // Replays the last stored percent, so a rebuilt view shows the progress already
            // reached.
            ctaBtn.setProgress(mixItemTemplate.progress)
        } catch (throwable: Throwable) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    companion object {
        private const val TAG = "MixTemplateIconAd"

    }
}
