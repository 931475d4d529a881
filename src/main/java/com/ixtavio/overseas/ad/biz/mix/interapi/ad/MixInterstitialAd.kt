/*
 * Shows an interstitial in four steps: register a listener proxy with InterstitialPicAdListener,
 * store this ad's data under posId, then start MixInterstitialAdActivity with that posId. Events
 * from the screen come back through adListenerProxy. The proxy first does each event's extra work
 * (click handling, exposure and frequency records, close reports), then passes the event on.
 * Exceptions from the caller's listener are logged and dropped. If the ad is not loaded, show does
 * nothing and tells no one.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdEventLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate

class MixInterstitialAd(adData: AdData) : MixBaseAd(adData), IMultipleAd, IInterstitialAd {

    val logTag = "MixInterstitialAd"

    /**
     * Reporting and click handling run before the caller's listener, so they happen even when no
     * listener is set or it throws.
     */
    private val adListenerProxy: IAdListener = object : IAdListener {
        override fun onAdClick() {
            AdEventLogger.logAdClicked(this@MixInterstitialAd)
            // Handles the click for the media action area with no delegate and the last flag
            // false, before the caller hears of it.
            MixAdClickActionUtil.onMixAdClick(ContextHelper.getAppContext(),ActionArea.ACTION_AREA_MEDIA, adData, null,false)
            try {
                adListener?.onAdClick()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }

        override fun onAdExpose() {
            AdEventLogger.logAdExpose(this@MixInterstitialAd)
            MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), adData)
            // Stores this exposure's time for posId through AdFrequencyDelegate, next to the
            // exposure report above.
            AdFrequencyDelegate.recordAdExpTime(ContextHelper.getAppContext(), posId)
            try {
                adListener?.onAdExpose()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }

        override fun onAdClose() {
            AdEventLogger.logAdClose(this@MixInterstitialAd)

            MixReportUtils.reportClose(ContextHelper.getAppContext(),adData)

            try {
                adListener?.onAdClose()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }

        }

        // Errors are only logged and passed on. No failed-exposure report is recorded here, unlike
        // the app-open ad.
        override fun onAdError(errorCode: Int, errorMsg: String?) {
            AdEventLogger.logAdError(this@MixInterstitialAd, errorCode, errorMsg)
            try {
                adListener?.onAdError(errorCode, errorMsg)
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }

        }

        override fun onAdDismissed() {
            AdEventLogger.logAdDismissed(this@MixInterstitialAd)
            try {
                adListener?.onAdDismissed()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }
    }

    override fun isLoaded(): Boolean {
        return adData != null && isAdValid()
    }

    /**
     * The proxy and data are registered before startActivity, so they are in place when the screen
     * starts. An ad that is not loaded is skipped silently, and exceptions are only logged.
     */
    override fun show(activity: Activity) {
        try {
            if (isLoaded()) {
                InterstitialPicAdListener.addAdListener(adListenerProxy)
                InterstitialPicAdListener.INSTANCE.adDataMap[posId] = adData
                val intent = Intent(activity, MixInterstitialAdActivity::class.java)
                intent.putExtra("adPos", posId)
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
        }
    }

    override fun destroy() {
        // Marks the ad destroyed before the base class runs its own teardown.
        mIsDestroy = true
        super.destroy()
    }

    override fun toString(): String {
        return "\n MixInterstitialAd{} ${super.toString()}"
    }
}
