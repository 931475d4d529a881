/*
 * Shows an AdMob rewarded ad. The paid listener set at construction stores the eCPM micros and
 * opens a latch that isAvailable waits on. On impression, exposure reporting waits on that latch
 * inside an IO coroutine, so the exposure event carries the eCPM if it comes in time. The reward
 * callback is cleared after a reward, and destroy clears it when the ad is dismissed.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt
import com.ixtavio.overseas.ad.third.interapi.ThirdRewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * AdMob rewarded ad. Full-screen events go to the ad listener, the earned reward to the callback
 * given to show; the show eCPM comes from the paid event, as for GoogleInterstitialAd.
 */
class GoogleRewardedAd(private var rewardedAd: RewardedAd?) :
    ThirdRewardedAd(ChannelPlacement.PosType.REWARDED.value, ChannelPlacement.PosStyle.FULL.value),
    ThirdMediationAdExt {

    private val tag = "GlRewardedAd"
    private val showEcpm = AtomicLong(ThirdMediationAdExt.EcpmFormatter.invalidEcpm)
    private val adValueLatch = CountDownLatch(1)
    private var rewardCallback: IRewardCallback? = null

    init {
        rewardedAd?.setOnPaidEventListener { adValue ->
            showEcpm.set(adValue.valueMicros)
            adValueLatch.countDown()
        }
    }

    override fun isAvailable(): Boolean {
        try {
            adValueLatch.await(ThirdMediationAdExt.EcpmFormatter.timeoutMillis, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            AdLogUtils.d(tag, "isAdValueBack " + e.message)
        }
        return true
    }

    override fun show(activity: Activity, rewardCallback: IRewardCallback?) {
        val ad = rewardedAd
        // With no ad, the callback fails at once and is not stored.
        if (ad == null) {
            AdLogUtils.d(tag, "show RewardedAd: not loaded")
            rewardCallback?.onFailed("ad not loaded")
            return
        }
        this.rewardCallback = rewardCallback
        // The content callback is attached before show, so this show's impression and dismissal
        // reach the listener.
        ad.fullScreenContentCallback = ContentCallback()
        ad.show(activity) { reward ->
            AdLogUtils.d(tag, "onUserEarnedReward: $reward")
            setEarnedReward(true)
            // The callback is cleared after the reward, so the dismissal that follows no longer
            // reports a failure.
            this.rewardCallback?.onReward()
            this.rewardCallback = null
        }
    }

    override fun destroy() {
        super.destroy()
        rewardedAd = null
        rewardCallback = null
    }

    override fun getRawData(): Any? = rewardedAd

    override fun getChannel(): Int = 1

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "google"

    override fun isAdValid(): Boolean = isLoaded()

    override fun isLoaded(): Boolean = rewardedAd != null

    /**
     * The sentinel maps to 0. Any other micros value goes through the shared formatter.
     */
    override fun getShowEcpm(): Float {
        val value = showEcpm.get()
        return if (value == ThirdMediationAdExt.EcpmFormatter.invalidEcpm) 0f else ThirdMediationAdExt.EcpmFormatter.toEcpmValue(value)
    }

    override fun getShowEcpmForReport(): String {
        val value = showEcpm.get()
        return if (value == ThirdMediationAdExt.EcpmFormatter.invalidEcpm) ThirdMediationAdExt.EcpmFormatter.nullEcpmLabel
        else ThirdMediationAdExt.EcpmFormatter.toEcpmValue(value).toString()
    }

    private inner class ContentCallback : FullScreenContentCallback() {
        override fun onAdClicked() {
            EventReportUtils.reportClick(this@GoogleRewardedAd)
            adListener.onAdClick()
        }

        override fun onAdImpression() {
            adListener.onAdExpose()
            AdFrequencyDelegate.recordAdExpTime(ContextHelper.getAppContext(), posId)
            // isAvailable can block up to the latch timeout, so it runs on the IO dispatcher
            // rather than the calling thread. The exposure event is recorded after the wait either
            // way.
            CoroutineScope(Dispatchers.IO).launch {
                isAvailable()
                EventReportUtils.recordAdExpEvent(this@GoogleRewardedAd)
            }
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adListener.onAdError(adError.code, adError.message)
            // A failed show also fails the reward callback, but leaves both the callback and the
            // ad in place.
            rewardCallback?.onFailed(adError.message)
        }

        override fun onAdDismissedFullScreenContent() {
            val listener = adListener
            listener.onAdDismissed()
            listener.onAdClose()
            // If the reward was already delivered, the callback is null here, so only an
            // unrewarded close reports failure.
            rewardCallback?.onFailed("reward not earned")
            // Runs after the listener calls and clears both the ad and the callback.
            destroy()
        }
    }
}
