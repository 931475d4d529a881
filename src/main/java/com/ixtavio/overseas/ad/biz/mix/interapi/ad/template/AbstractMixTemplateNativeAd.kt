/*
 * Wraps one IAdData as a native template ad. It routes clicks to a download or open strategy and
 * turns download and install progress into download-button states and report events.
 * buildTemplateView sets the screen-lock flag and calls initActionStrategy, which picks a strategy
 * and registers one progress listener with it. That listener records the status and posts it to
 * updateDownloadButton on the button's view. On API 29 and later, the host activity's pause and
 * resume detach and reattach the listener. destroy stops the view monitor, unbinds the lifecycle,
 * releases the strategy and reports close unless mIsDestroy is already set.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractNativeTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.BrowserActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.DownloadProgressListener
import com.ixtavio.overseas.ad.biz.mix.interapi.action.NormalActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdEventLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import java.lang.ref.WeakReference

/**
 * When adData is null, the superclass gets the UNKNOWN pos type and style, and every getter below
 * falls back to an empty string, zero or false.
 */
abstract class AbstractMixTemplateNativeAd(context: Context, private val adData: IAdData?) :
    AbstractNativeTemplateAd(context, adData?.posType ?: ChannelPlacement.PosType.UNKNOWN_TYPE.value, adData?.posStyle ?: ChannelPlacement.PosStyle.UNKNOWN_STYLE.value),
    IViewMonitorListener,
    IMixAd {

    /**
     * Set only by initActionStrategy and cleared by destroy; while it is null, a CTA click does
     * nothing except call onAdClick.
     */
    private var actionStrategy: ActionStrategy? = null
    /**
     * Last status delivered by the progress listener, using the codes listed above
     * updateDownloadButton. It is passed to performClick so the strategy can act on the current
     * state.
     */
    protected var downloadStatus: Int = -1
        private set
    private var downloadPercent: Float = 0.0f
    /**
     * The same instance is used for every unregister, register, pause and release call, so the
     * strategy can match it.
     */
    private var progressCallback: DownloadProgressListener? = null
    private var adRootView: AdFrameLayout? = null
    /**
     * Sent with reportClose in destroy; it stays 0 unless a subclass calls setCloseReason.
     */
    private var closeReason: Int = 0
    /**
     * Set by a CTA click and cleared at the end of updateDownloadButton. Status 1 and thrown
     * errors return before that point, so the flag survives them.
     */
    private var pendingCtaClick: Boolean = false
    private val clickListener = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            try {
                // Views without an ActionArea tag count as ACTION_AREA_UNKNOWN and take the
                // non-CTA branch.
                var actionArea = ActionArea.ACTION_AREA_UNKNOWN
                val tag = v.tag
                if (tag != null && tag is ActionArea) {
                    actionArea = tag
                }
                if(AdLogUtils.isAdLogOpen()){
                    AdEventLogger.logAdClicked(this@AbstractMixTemplateNativeAd,actionArea,"actionStrategy:$actionStrategy")
                }

                // Only the CTA area goes through the strategy, using the current downloadStatus.
                // Every other area goes to MixAdClickActionUtil with the template delegate.
                if (ActionArea.ACTION_AREA_CTA == actionArea) {
                    pendingCtaClick = true
                    val strategy = actionStrategy
                    strategy?.performClick(mContext, downloadStatus, getAdData())
                } else {
                    MixAdClickActionUtil.onMixAdClick(
                        mContext,
                        actionArea,
                        getAdData(),
                        mMixAdActionTemplateDelegate,
                        needCheckScreenLock
                    )
                }
                // Called after either branch, including when no strategy exists.
                onAdClick()
            } catch (e: Exception) {
                AdLogUtils.w("AbstractMixTemplateNativeAd", "onViewClickListener...", e)
            }
        }
    }

    private fun closeViewMonitor() {
        adRootView?.closeViewMonitor()
    }

    override fun buildTemplateView(context: Context): View {
        // Null attributes leave needCheckScreenLock at its previous value.
        return buildTemplateView(context, null)
    }

    override fun buildTemplateView(context: Context, attributes: TemplateAdViewAttributes?): View {
        attributes?.let {
            // Scene 4 turns the screen-lock check on, and any other scene turns it off.
            needCheckScreenLock = attributes.scene == 4
        }
        initActionStrategy(context, needCheckScreenLock)
        return super.buildTemplateView(context, attributes)
    }

    private var activityRef: WeakReference<Activity>? = null
    private fun initActionStrategy(context: Context, needCheckScreenLock: Boolean) {
        try {
            // Reset so that the first status from the new strategy is never dropped as a repeat.
            downloadStatus = -1
            AdLogUtils.d("AbstractMixTemplateNativeAd", "oapsActionStrategy --> mMixAdActionTemplateDelegate>>$mMixAdActionTemplateDelegate")
            // Detaches the old listener from the old strategy before it is replaced, so a rebuild
            // leaves no stale registration.
            actionStrategy?.unregister(adData?.pkg, progressCallback)
            // A template delegate always wins. Without one, Oaps is used if it supports download
            // for this ad, and NormalActionStrategy is the fallback.
            if (mMixAdActionTemplateDelegate != null) {
                actionStrategy = BrowserActionStrategy(adData, mMixAdActionTemplateDelegate, needCheckScreenLock)
            } else if (OapsManager.getInstance().isSupportDownload(adData)) {
                actionStrategy = OapsActionStrategy(adData, needCheckScreenLock)
            } else {
                actionStrategy = NormalActionStrategy(adData, needCheckScreenLock)
            }
            val proCallback = DownloadProgressListener { status, code, percent ->
                AdLogUtils.d("AbstractMixTemplateNativeAd", "onProgressCallback...status>>$status, percent>>$percent")
                // With no button, nothing is posted, but the status and percent below are still
                // recorded.
                mDownloadButton?.let {
                    val currentStatus = downloadStatus
                    // repeated status is ignored except for downloading, init, failed and paused
                    if (currentStatus == status && status != 0 && status != -1 && status != 8 && status != 2) {
                        AdLogUtils.d("AbstractMixTemplateNativeAd", "has sam currentStatus>>$currentStatus")
                        return@DownloadProgressListener
                    }
                    // Posted through the button's view because updateDownloadButton changes views.
                    it.post { updateDownloadButton(status, code, percent, needCheckScreenLock) }
                }
                downloadStatus = status
                downloadPercent = percent
            }
            this.progressCallback = proCallback
            // Unregistering first keeps the same listener from being registered twice.
            actionStrategy?.unregister(adData?.pkg,progressCallback)
            actionStrategy?.register(adData?.pkg, progressCallback)

            // Lifecycle pause and resume handling is available only when the ad is built with an
            // Activity context.
            if (context is Activity) {
                bindActivityLifecycle(context)
            } else {
                AdLogUtils.w("AbstractMixTemplateNativeAd", "context is not activity, can not register oaps!")
            }
        } catch (e: Exception) {
            AdLogUtils.w("AbstractMixTemplateNativeAd", "buildTemplateView:", e)
        }
    }

    private fun bindActivityLifecycle(activity: Activity) {
        // Below API 29 the activity-level lifecycle registration is skipped, so the listener is
        // never paused. Binding a new activity unbinds the previous one first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unbindActivityLifecycle()
            // Held weakly so the ad never keeps the activity alive.
            activityRef = WeakReference(activity)
            activity.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d("AbstractMixTemplateNativeAd", "bindActivityLifecycle...activity=$activity")
        }
    }

    private fun unbindActivityLifecycle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val activity = activityRef?.get()
            // Reads the activity before clearing the reference, because it is needed to
            // unregister.
            activityRef?.clear()
            activityRef = null
            activity?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d("AbstractMixTemplateNativeAd", "unBindActivityLifecycle...activity=$activity")
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Pausing the listener while the activity is in the background is paired with
        // re-registering it in onActivityResumed.
        override fun onActivityPaused(activity: Activity) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivityPaused...")
            try {
                val strategy = actionStrategy
                strategy?.pause(getAdData()?.pkg,progressCallback)
            } catch (e: Exception) {
                AdLogUtils.w("AbstractMixTemplateNativeAd", "onActivityPaused:", e)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivityResumed...")
            try {
                val strategy = actionStrategy
                strategy?.register(getAdData()?.pkg, progressCallback)
            } catch (e: Exception) {
                AdLogUtils.w("AbstractMixTemplateNativeAd", "onActivityResumed:", e)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivityStarted...")
        }

        override fun onActivityDestroyed(activity: Activity) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivityDestroyed...")
        }

        override fun onActivityStopped(activity: Activity) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivityStopped...")
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivityCreated...")
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "onActivitySaveInstanceState...")
        }
    }

    override fun destroy() {
        try {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "destroy..." + adData?.pkg)
            // The monitor is closed before the strategy is released, so no view callbacks reach a
            // half-torn-down ad.
            closeViewMonitor()

            unbindActivityLifecycle()

            actionStrategy?.let {
                // Released with the same listener that was registered, then both references are
                // nulled so later callbacks find no strategy.
                it.release(adData?.pkg, progressCallback)
                actionStrategy = null
                progressCallback = null
            }
            animClickListener = null
            // Checked before super.destroy so close is reported only while mIsDestroy is still
            // false.
            if (!mIsDestroy) {
                MixReportUtils.reportClose(mContext, adData, closeReason)
            }
            adData?.destroy()
            super.destroy()
        } catch (e: Exception) {
            AdLogUtils.d("AbstractMixTemplateNativeAd", "destroy..." + e.stackTrace.contentToString())
        }
    }

    /**
     * Subclasses attach this listener to views whose tag carries their ActionArea.
     */
    protected fun getClickListener(): View.OnClickListener = clickListener

    protected fun setCloseReason(closeReason: Int) {
        this.closeReason = closeReason
    }

    fun getAdData(): IAdData? = adData

    protected fun getDownloadPercent(): Float = downloadPercent


    /**
     * Runs only while adRootView is null. If the cast to AdFrameLayout fails, the field stays null
     * and the next call tries again.
     */
    protected fun bindViewMonitor() {
        if (adRootView == null) {
            adRootView = templateAdViewImpl?.adRootView as? AdFrameLayout
            adRootView?.openViewMonitor(getPosId(), needCheckAdViewCoverInsert(), this)
        }
    }

    override fun generateAdViewRootContainer(context: Context): ViewGroup? {
        return null
    }

    override fun getAdId(): String = adData?.id ?: ""

    override fun getAdReqId(): String = adData?.reqId ?: ""

    override fun getAdUrl(): String {
        // Brand ads take their URL from AcsAdUtils, and all others use the download URL from
        // MixUtils.
        return if (adData?.isBrandAd == true) {
            AcsAdUtils.getAdUrl(adData)
        } else {
            MixUtils.getDownloadUrl(adData)
        }
    }

    override fun getAppInfo(): AppInfo? = adData?.appInfo

    override fun getChainId(): String = adData?.chainId ?: ""

    override fun getChannel(): Int = 5

    override fun getCreative(): Int = adData?.creative ?: 0

    /**
     * Resolves to getMediaReqId, so the custom and media request ids are the same value.
     */
    override fun getCustomReqId(): String = mediaReqId

    override fun getEcpm(): Long = adData?.ecpm ?: 0L

    override fun getMediaReqId(): String = adData?.mediaReqId ?: ""

    override fun getPkg(): String = adData?.pkg ?: ""

    override fun getPosId(): String = adData?.posId ?: ""

    override fun getRawAdData(): IAdData? = adData

    /**
     * Same value as getAdReqId.
     */
    override fun getReqId(): String = getAdReqId()

    override fun getTraceId(): String = adData?.traceId ?: ""

    /**
     * Falls back to 1 rather than 0 when adData is null.
     */
    override fun getUiType(): Int = adData?.uiType ?: 1

    override fun isAdValid(): Boolean = adData?.isAdValid ?: false

    override fun isViewCover(viewcover: Boolean) {

    }

    override fun onExpose() {
        var posId = ""
        try {
            posId = getPosId()
            AdEventLogger.logAdExpose(this)
            // Exposure events and frequency time are recorded only when adData exists. onAdExpose
            // still runs either way.
            adData?.let {
                MixReportUtils.recordAdExpEvent(mContext, adData)
                AdFrequencyDelegate.recordAdExpTime(mContext,posId)
            }
            // The view monitor is stopped after exposure.
            closeViewMonitor()
            onAdExpose()
        } catch (e: Exception) {
            // Failures are logged later through delayAsyncLog, with posId captured before the
            // error.
            AdLogUtils.delayAsyncLog {
                AdLogUtils.e(
                    "AbstractMixTemplateNativeAd",
                    "onExpose err!! ===> posId:$posId", e
                )
                val adData = getAdData()
                AdLogUtils.e(
                    "AbstractMixTemplateNativeAd",
                    "onExpose err!! ===> posId:$posId" + " adData:" + adData
                )
            }
        }
    }

    /**
     * Ensures reportDownload is sent once per download run; status -1 resets it.
     */
    private var downloadReported = false
    /**
     * Last status passed to updateDownloadButton, including 1, unlike downloadStatus which is set
     * from the listener. It decides which result report a later status sends.
     */
    private var shownStatus: Int = -1

    // status: -1 init, 0 downloading, 1 waiting, 2 paused, 3 downloaded, 4 installing, 5 installed, 8 failed
    private fun updateDownloadButton(
        status: Int,
        errCode: Int,
        percent: Float,
        needCheckScreenLock: Boolean
    ) {
        // Saved before shownStatus is overwritten. Status 1 is recorded here but changes no view.
        val previousStatus = shownStatus
        shownStatus = status
        if (status == 1) {
            return
        }
        try {
            // Back to the initial state: the button shows the ad's button text and the download
            // report is re-armed.
            if (status == -1) {
                downloadReported =false
                mDownloadButton.setCurrentText(adData?.btnText ?: "")
                mDownloadButton.setState(0)
                if (pendingCtaClick) {
                    //如果流程未结束触发了CTA点击，重新触发一次
                    if (actionStrategy != null && actionStrategy is OapsActionStrategy && !ConnMgrTool.isNetAvailable(mContext)) {
                        pendingCtaClick = false
                        MixAdClickActionUtil.onMixAdClick(
                            mContext,
                            ActionArea.ACTION_AREA_CTA,
                            adData,
                            null,
                            needCheckScreenLock
                        )
                    }
                }
            } else if (status == 0) {
                mDownloadButton.setProgressText("", percent)
                mDownloadButton.progress = percent
                mDownloadButton.setState(1)
                // For example, three 0 updates at 10, 40 and 70 percent send one reportDownload
                // and move the progress three times.
                if (!downloadReported) {
                    downloadReported = true
                    MixReportUtils.reportDownload(mContext, adData)
                }
            } else if (status == 2) {
                mDownloadButton.setCurrentResume()
                mDownloadButton.setState(2)
                mDownloadButton.progress = percent
            } else if (status == 3) {
                mDownloadButton.progress = percent
                mDownloadButton.setState(3)
                MixReportUtils.reportDownloadResult(mContext, "1", errCode, adData)
            } else if (status == 4) {
                // Entering 4 from any other status first reports download success; repeated 4s do
                // not, but reportInstall is sent each time.
                if (previousStatus != 4) {
                    MixReportUtils.reportDownloadResult(mContext, "1", errCode, adData)
                }
                mDownloadButton.setCurrentInstalling()
                mDownloadButton.progress = percent
                mDownloadButton.setState(3)
                MixReportUtils.reportInstall(mContext, adData)
            } else if (status == 5) {
                mDownloadButton.setCurrentTextOpen()
                mDownloadButton.progress = percent
                mDownloadButton.setState(3)
                // Install success is reported on every 5 received.
                MixReportUtils.reportInstallRes(mContext, "1", 0, adData)
            } else if (status == 8) {
                // A failure right after 4 counts as an install failure. After any status except 8
                // it counts as a download failure, and 8 followed by 8 reports nothing.
                if (previousStatus == 4) {
                    MixReportUtils.reportInstallRes(mContext, "0", errCode, adData)
                } else if (previousStatus != 8) {
                    MixReportUtils.reportDownloadResult(mContext, "0", errCode, adData)
                }
                mDownloadButton.setCurrentResume()
                mDownloadButton.setState(2)
                mDownloadButton.progress = percent
            }
        } catch (e: Throwable) {
            AdLogUtils.e("AbstractMixTemplateNativeAd", e)
            return
        }
        // Reached only when no branch threw, so a pending CTA click ends after any handled status
        // except 1.
        pendingCtaClick = false
    }

    companion object
}
