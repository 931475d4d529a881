/*
 * Holds a loaded Pangle interstitial and shows it through the shared interstitial base, reporting
 * exposure, click, dismissal and show failure to the ad listener. The interaction callback is
 * attached in show just before the SDK show call, so events flow only for ads shown through this
 * wrapper. destroy drops the SDK reference, after which isLoaded is false and the ad-network names
 * fall back to empty strings.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IThirdMediationAd
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpm
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpmForReport
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpm
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpmForReport
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd

/**
 * Pangle interstitial. Its interaction callback reports the show events, as PangleAppOpenAd's
 * does; the eCPM comes from the ad's revenue info.
 */
class InterstitialAdWrapper(private var pagInterstitialAd: PAGInterstitialAd?) :
    ThirdInterstitialAd(ChannelPlacement.PosType.INTERSTITIAL.value, ChannelPlacement.PosStyle.FULL.value, pagInterstitialAd),
    IThirdMediationAd {

    override fun show(activity: Activity) {
        // A destroyed or never-loaded wrapper returns silently, and the listener hears nothing.
        val ad = pagInterstitialAd ?: return
        ad.setAdInteractionCallback(object : PAGInterstitialAdInteractionCallback() {
            override fun onAdShowed() {
                // On showing, the exposure event, the exposure time for posId, the listener and
                // the log are fed in that order.
                EventReportUtils.recordAdExpEvent(this@InterstitialAdWrapper)
                AdFrequencyDelegate.recordAdExpTime(ContextHelper.getAppContext(), posId)
                adListener.onAdExpose()
                this@InterstitialAdWrapper.logOnAdShowedExposed()
            }

            override fun onAdClicked() {
                EventReportUtils.reportClick(this@InterstitialAdWrapper)
                adListener.onAdClick()
                this@InterstitialAdWrapper.logOnAdClicked()
            }

            override fun onAdDismissed() {
                // The listener is captured before destroy() runs, so both closing callbacks go to
                // the listener held when the dismissal arrived.
                val listener = adListener
                this@InterstitialAdWrapper.logOnAdDismissed()
                // The ad is released before the listener hears onAdDismissed and onAdClose, so a
                // listener that checks isLoaded then sees false.
                destroy()
                listener.onAdDismissed()
                listener.onAdClose()
            }

            override fun onAdShowFailed(error: PAGErrorModel) {
                // A failed show only reports the error; the ad is not destroyed, so isLoaded stays
                // true.
                adListener.onAdError(error.errorCode, error.errorMessage)
            }
        })
        ad.show(activity)
    }

    /**
     * Loaded only means the SDK object is still held; the SDK is not asked again.
     */
    override fun isLoaded(): Boolean = pagInterstitialAd != null

    override fun isAdValid(): Boolean = isLoaded()

    override fun getChannel(): Int = 7

    override fun getAdSource(): String = "pangle"

    override fun getAdId(): String = reqId

    override fun destroy() {
        super.destroy()
        pagInterstitialAd = null
    }

    /**
     * The network names come from the revenue info. They are empty when the ad, its revenue info
     * or the eCPM entry is null.
     */
    override fun getShowAdn(): String = pagInterstitialAd?.pagRevenueInfo?.showEcpm?.adnName ?: ""

    override fun getShowEcpm(): Float = pagInterstitialAd.getShowEcpm()

    override fun getShowEcpmForReport(): String = pagInterstitialAd.getShowEcpmForReport()

    override fun getWinAdn(): String = pagInterstitialAd?.pagRevenueInfo?.winEcpm?.adnName ?: ""

    override fun getWinEcpm(): Int = pagInterstitialAd.getWinEcpm()

    override fun getWinEcpmForReport(): String = pagInterstitialAd.getWinEcpmForReport()
}
