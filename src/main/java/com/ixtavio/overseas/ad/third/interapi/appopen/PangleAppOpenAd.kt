/*
 * Wraps a Pangle PAGAppOpenAd for the shared ad layer. showAd attaches an inner interaction
 * callback that reports clicks, exposure and dismissal to the ad listener. Revenue figures such as
 * ad network names, ecpm and ap are read on demand from the ad's pagRevenueInfo and are never
 * stored here, so exposure is recorded as soon as the ad shows, with no waiting. The ad counts as
 * valid for 36 hours from startTime.
 */
package com.ixtavio.overseas.ad.third.interapi.appopen

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadCallback
import com.ixtavio.overseas.ad.api.IThirdMediationAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpm
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpmForReport
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpm
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpmForReport
import com.ixtavio.overseas.ad.third.interapi.ThirdAppOpenAd

class PangleAppOpenAd(ad: PAGAppOpenAd, loadCallback: PAGAppOpenAdLoadCallback?) :
    ThirdAppOpenAd(ChannelPlacement.PosType.APP_OPEN.value, ChannelPlacement.PosStyle.FULL.value, ad), IThirdMediationAd {

    private var pagAppOpenAd: PAGAppOpenAd = ad
    /**
     * Held only until destroy sets it to null.
     */
    private var loadCallback: PAGAppOpenAdLoadCallback? = loadCallback

    private val logTag = "PgAppOpenAd"
    override fun getAdTag(): String = logTag

    override fun showAd(activity: Activity) {
        try {
            if (isLoaded && !activity.isFinishing) {
                AdLogUtils.i(getAdTag(), "show AppOpenAd success!")
                // The interaction callback is set before show so that events from this display
                // reach it.
                pagAppOpenAd.adInteractionListener = PangleInteractionCallback(this)
                pagAppOpenAd.show(activity)
            } else {
                AdLogUtils.e(getAdTag(), "show AppOpenAd error!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(getAdTag(), "", e)
        }
    }

    /**
     * Listener failures are caught so that super.destroy and clearing loadCallback still happen;
     * pagAppOpenAd itself is kept.
     */
    override fun destroy() {
        try {
            adListener.onAdDismissed()
            adListener.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(getAdTag(), e )
        }
        super.destroy()
        loadCallback = null
        AdLogUtils.d(getAdTag(), "destroy AppOpenAd !!! >>")
    }

    inner class PangleInteractionCallback(private val owner: PangleAppOpenAd) :
        PAGAppOpenAdInteractionCallback() {
        override fun onAdClicked() {
            EventReportUtils.reportClick(owner) // 记录点击日志
            adListener.onAdClick()
            this@PangleAppOpenAd.logOnAdClicked()
        }

        override fun onAdDismissed() {
            // destroy already notifies dismiss and close; after it the listener is IAdListener.NONE,
            // so the calls below notify no one.
            destroy()
            adListener.onAdDismissed()
            adListener.onAdClose()
            // Log the close event.
            this@PangleAppOpenAd.logOnAdDismissed()
        }

        override fun onAdReturnRevenue(info: PAGAdEcpmInfo?) {
            super.onAdReturnRevenue(info)
        }

        override fun onAdShowFailed(pagErrorModel: PAGErrorModel) {
            super.onAdShowFailed(pagErrorModel)
        }

        override fun onAdShowed() {
            // Exposure is recorded at once, with whatever revenue info the SDK holds at this
            // moment.
            EventReportUtils.recordAdExpEvent(owner)
            adListener.onAdExpose()
            this@PangleAppOpenAd.logOnAdShowedExposed()
            // The revenue dump is handed to AdLogUtils.delayAsyncLog as a block, so pagRevenueInfo
            // is read when that block runs, not at show time.
            AdLogUtils.delayAsyncLog {
                // get revenue info
                val pagRevenueInfo: PAGRevenueInfo? = pagAppOpenAd?.pagRevenueInfo
                // Empty when the revenue info or its win entry is missing.
                val winEcpm = pagRevenueInfo?.winEcpm?.adnName ?: ""
                OverseasAdLoaderLogger.d(
                    getAdTag(),
                    "setAdInteractionListener onAdShowed \n" +
                        "OVERSEAS_AD:AD_EXPOSE:\n" +
                        "     placementId:${placementId}\n" +
                        "     reqId:${reqId} chaiId:$chainId\n" +
                        "     adRequestType:${adRequestType}\n" +
                        "     mediation  :${winEcpm}\n" +
                        "     responseInfo: pagRevenueInfo:${pagRevenueInfo} " +
                        "winEcpm:${pagRevenueInfo?.winEcpm?.let{with(PangleChannelLoader) { it.toStr() }} } " +
                        "showEcpm:${pagRevenueInfo?.showEcpm?.let{ with(PangleChannelLoader) { it.toStr() }
                        } }"
                )
            }


        }
    }


    /**
     * IAd  >>
     */
    override fun getAdId(): String = this.reqId
    override fun getAdSource(): String = "pangle"
    override fun getChannel(): Int = 7
    /**
     * The win cpm is multiplied by 100 and truncated to Int, so a cpm of 1.25 gives 125. Missing
     * info or a conversion error yields 0, and any 0, including a real zero cpm, falls back to the
     * base class value.
     */
    override fun getAp(): Int {
        var ap = try {
            pagAppOpenAd?.pagRevenueInfo?.winEcpm?.cpm?.toDouble()?.times(100)?.toInt() ?: 0
        } catch (e: Throwable) {
            AdLogUtils.e(getAdTag(), "getEcpm", e)
            0
        }
        if (ap == 0) {
            ap = super.getAp()
        }
        AdLogUtils.d(getAdTag(), "getAp:$ap")
        return ap
    }

    /**
     * Empty string when pagRevenueInfo has no show entry; the ecpm getters below delegate to
     * extension functions imported from the pro package.
     */
    override fun getShowAdn(): String {
        return pagAppOpenAd.pagRevenueInfo?.showEcpm?.adnName ?: ""
    }

    override fun getShowEcpm(): Float = pagAppOpenAd.getShowEcpm()

    /**
     * do expose before ecpm default to null
     */
    override fun getShowEcpmForReport(): String = pagAppOpenAd.getShowEcpmForReport()

    override fun getWinAdn(): String {
        return pagAppOpenAd.pagRevenueInfo?.winEcpm?.adnName ?: ""
    }

    override fun getWinEcpm(): Int = pagAppOpenAd.getWinEcpm()

    override fun getWinEcpmForReport(): String = pagAppOpenAd.getWinEcpmForReport()

    /**
     * 36 * 1000 * 60 = 2,160,000 still fits in Int, and the final * 60L gives 129,600,000 ms
     * counted from startTime.
     */
    override fun isAdValid(): Boolean {
        //pangle app open ad can't be used after 36 hours.
        return System.currentTimeMillis() - startTime < 36 * 1000 * 60 * 60L
    }

    /**
     * pagAppOpenAd has a non-null type, so in effect only the 36-hour age check decides.
     */
    override fun isLoaded() = pagAppOpenAd != null && isAdValid

    override fun isVideo() = false


}
