/*
 * Wraps a Google Mobile Ads AppOpenAd so the shared ad layer can show it, learn its paid-event
 * revenue and pass full-screen events to the ad listener. The constructor installs a paid-event
 * listener that stores the value in micros and opens a one-shot latch. isAvailable waits on that
 * latch, so the exposure report sent after an impression can carry the revenue. showAd attaches
 * the inner content callback before calling show, and that callback reports clicks, impressions,
 * dismissal and show failures. The ad counts as loaded only while it is non-null and younger than
 * four hours.
 */
package com.ixtavio.overseas.ad.third.interapi.appopen

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixtavio.overseas.ad.api.AdMobAppOpenAdStatus
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.ThirdAppOpenAd
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt.EcpmFormatter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GlAppOpenAd(private var appOpenAd: AppOpenAd?) :
    ThirdAppOpenAd(ChannelPlacement.PosType.APP_OPEN.value, ChannelPlacement.PosStyle.FULL.value, appOpenAd),
    ThirdMediationAdExt {

    private val logTag = "GlAppOpenAd"
    override fun getAdTag(): String {
        return logTag
    }

    /**
     * Sentinel from EcpmFormatter that means no paid event has arrived yet; the show-ecpm getters
     * compare against it to tell a missing value from a real one.
     */
    private val defaultEcpmMicros = EcpmFormatter.invalidEcpm
    private var showEcpmMicros = AtomicLong(defaultEcpmMicros)

    /**
     * The flag lets isAvailable skip the latch once a value is known. The latch has a count of
     * one, so the first paid event releases every waiter, and later events only overwrite the
     * stored micros.
     */
    private var adValueReceived = AtomicBoolean(false)
    private var adValueLatch = CountDownLatch(1)

    init {
        setPaidEventListener()
    }

    fun setPaidEventListener() {
        // The value is stored before the flag is set and the latch counted down, so a reader
        // released by either one sees the new micros; atomics are used because this can run on a
        // different thread from the reader.
        appOpenAd?.onPaidEventListener = OnPaidEventListener { paidEvent: AdValue ->
            AdLogUtils.d(getAdTag(), "thread = ${Thread.currentThread().name}")
            showEcpmMicros.set(paidEvent.valueMicros)
            adValueReceived.set(true)
            adValueLatch.countDown()
            AdLogUtils.d(getAdTag(), "mShowEcpmInDollarMicros = ${showEcpmMicros.get()}")
        }
    }

    /**
     * Blocks for up to EcpmFormatter.timeoutMillis when no paid event has come, and returns true
     * on every path, including timeout or a caught exception. The result only signals that waiting
     * is over, not that revenue is known; onAdImpression calls it on Dispatchers.IO so the
     * callback thread is not held.
     */
    override fun isAvailable(): Boolean {
        // 自动等待价格返回。
        if (adValueReceived.get()) {
            return true
        }
        try {
            adValueLatch.await(EcpmFormatter.timeoutMillis, TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            AdLogUtils.d(getAdTag(), "waitAdValueBack error = ${ex.message}")
        }
        return true
    }

    override fun showAd(activity: Activity) {
        try {
            // isLoaded covers both a released ad and the four-hour age limit; in those cases, or
            // when the activity is finishing, nothing is shown and only an error is logged.
            if (isLoaded && !activity.isFinishing) {
                // The content callback must be attached before show so that events from this
                // display reach it.
                appOpenAd?.let {
                    // Set the full screen callback
                    it.fullScreenContentCallback = GlAppOpenAdContentCallback(this)
                }
                // Show the ad.
                appOpenAd?.show(activity)
                // Stamped after show returns, so it marks when show was called, not when content
                // appeared.
                AdMobAppOpenAdStatus.setAppOpenAdShowTime(System.currentTimeMillis())
                AdLogUtils.i(getAdTag(), "show AppOpenAd success!")
            } else {
                AdLogUtils.e(getAdTag(), "show AppOpenAd error!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(getAdTag(), "", e)
        }
    }

    /**
     * Listener failures are caught so that super.destroy and releasing the AppOpenAd still run;
     * afterwards isLoaded is false.
     */
    override fun destroy() {
        try {
            adListener.onAdDismissed()
            adListener.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(getAdTag(), "", e)
        }
        super.destroy()
        appOpenAd = null
        AdLogUtils.d(getAdTag(), "destroy AppOpenAd !!! >>")
    }

    /**
     * IAd  >>
     */
    override fun getAdId(): String {
        return reqId
    }

    override fun getAdSource(): String {
        return "google"
    }

    override fun getChannel(): Int {
        return 1
    }

    override fun getShowAdn(): String {
        return super<ThirdMediationAdExt>.getShowAdn()
    }

    /**
     * Example: while the sentinel is still stored this returns 0F; once a paid event arrives the
     * micros are converted by EcpmFormatter.toEcpmValue.
     */
    override fun getShowEcpm(): Float {
        return if (showEcpmMicros.get() == defaultEcpmMicros) {
            0F
        } else {
            EcpmFormatter.toEcpmValue(showEcpmMicros.get())
        }
    }

    /**
     * do expose before ecpm default to null
     */
    override fun getShowEcpmForReport(): String {
        return if (showEcpmMicros.get() == defaultEcpmMicros) {
            EcpmFormatter.nullEcpmLabel
        } else {
            "${EcpmFormatter.toEcpmValue(showEcpmMicros.get())}"
        }
    }

    override fun getWinAdn(): String {
        return super<ThirdMediationAdExt>.getWinAdn()
    }

    override fun getWinEcpm(): Int {
        return super<ThirdMediationAdExt>.getWinEcpm()
    }

    override fun getWinEcpmForReport(): String {
        return super<ThirdMediationAdExt>.getWinEcpmForReport()
    }

    /**
     * 4 * 1000 * 60 * 60L = 14,400,000 ms counted from startTime; the trailing L makes the last
     * multiplication use Long.
     */
    override fun isAdValid(): Boolean {
        //google app open ad can't been used after 4 hours.
        return System.currentTimeMillis() - startTime < 4 * 1000 * 60 * 60L
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun isLoaded(): Boolean {
        return appOpenAd != null && isAdValid
    }

    inner class GlAppOpenAdContentCallback(private val glAppOpenAd: GlAppOpenAd) :
        FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            EventReportUtils.reportClick(glAppOpenAd)
            glAppOpenAd.adListener?.onAdClick()
            glAppOpenAd.logOnAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            super.onAdDismissedFullScreenContent()
            // destroy runs first, so the ad is already released and isLoaded is false by the time
            // the listener and logger hear of the dismissal.
            glAppOpenAd.destroy()
            glAppOpenAd.adListener?.onAdDismissed()
            glAppOpenAd.adListener?.onAdClose()

            // Log the close event.
            glAppOpenAd.logOnAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            // The SDK's code and message are passed on unchanged; the ad is not destroyed here.
            glAppOpenAd.adListener?.onAdError(adError.code, adError.message)
            AdLogUtils.i(
                getAdTag(),
                "onAdFailedToShowFullScreenContent...code=${adError.code}, msg=${adError.message}"
            )
        }

        override fun onAdImpression() {
            super.onAdImpression()
            // Exposure is recorded on an IO coroutine only after isAvailable has waited for the
            // paid value, while onAdExpose and the impression log below run at once without
            // waiting.
            CoroutineScope(Dispatchers.IO).launch {
                val startTime = System.currentTimeMillis()
                AdLogUtils.d(getAdTag(), "startTime = $startTime")
                isAvailable()
                val endTime = System.currentTimeMillis()
                AdLogUtils.d(getAdTag(), "cost Time = ${endTime - startTime}")
                EventReportUtils.recordAdExpEvent(glAppOpenAd)
            }

            glAppOpenAd.adListener?.onAdExpose()

            // Log the impression event.
            glAppOpenAd.logOnAdShowedExposed()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            AdLogUtils.i(getAdTag(), "onAdShowedFullScreenContent...")
        }

    }

}
