/*
 * Wraps a Vungle rewarded ad and also acts as its own IRewardCallback. At construction it hooks
 * itself into the loader's RewardAdListener, so playback reward and failure events reach this
 * object. It records the earned reward and forwards each event to whatever callback the latest
 * show() stored. Readiness comes from canPlayAd, and destroy drops the stored callback, so later
 * events are only logged.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.interapi.ThirdRewardedAd
import com.vungle.ads.RewardedAd

class VungleRewardedAd(
    private var vungleRewardedAd: RewardedAd?,
    private val adParams: ThirdAdParams,
    private val adWidth: Int,
    private val adHeight: Int
) : ThirdRewardedAd(adWidth, adHeight), IRewardCallback {

    /**
     * Set by show() and cleared by destroy(). While null, reward and failure events are logged but
     * go nowhere else.
     */
    private var rewardCallback: IRewardCallback? = null
    private val logTag = "VgRewardedAd"

    init {
        // Route the loader's reward events to this ad
        (vungleRewardedAd?.adListener as? VungleChannelLoader.RewardAdListener)?.iRewardCallback = this
    }

    override fun posTypeValue(): Int {
        return adWidth
    }

    override fun posStyleValue(): Int {
        return adHeight
    }

    override fun destroy() {
        AdLogUtils.d(logTag, "destroy() ===>  posId:${adParams.posId} ")
        rewardCallback = null
        super.destroy()
    }

    override fun getAdId(): String? {
        // Same fallback as the native wrapper: a null or empty creativeId gives reqId.
        val adId = if (vungleRewardedAd?.creativeId.isNullOrEmpty()) {
            reqId
        } else {
            vungleRewardedAd?.creativeId
        }
        AdLogUtils.d(logTag, "getAdId() ===> posId:${adParams.posId}  $adId")
        return adId
    }

    override fun getAdSource(): String? {
        return "vungle"
    }

    override fun getChannel(): Int {
        return 6
    }

    override fun isAdValid(): Boolean {
        // Validity and loaded state are the same canPlayAd check.
        return isLoaded()
    }

    override fun isLoaded(): Boolean {
        return vungleRewardedAd?.canPlayAd() == true
    }

    override fun onFailed(errMsg: String?) {
        AdLogUtils.d(logTag, "show onFailed() ===>  posId:${adParams.posId} errMsg:${errMsg} ")
        // A null message is passed on as "".
        rewardCallback?.onFailed(errMsg ?: "")
    }

    override fun onReward() {
        AdLogUtils.d(logTag, "show onReward() ===>  posId:${adParams.posId} ")
        // The earned flag is set before the callback runs, so a callback that reads it sees true.
        setEarnedReward(true)
        rewardCallback?.onReward()
    }

    override fun show(
        activity: Activity,
        rewardCallback: IRewardCallback?
    ) {
        AdLogUtils.d(logTag, "show() rewardAd ===>  posId:${adParams.posId} isLoaded:${isLoaded()} activity:${activity} rewardCallBack:${rewardCallback} ")
        try {
            // Stored before the loaded check, so the failure branch below also reaches this
            // callback.
            this.rewardCallback = rewardCallback
            // When the ad cannot play, the callback gets onFailed.
            if (isLoaded()) {
                vungleRewardedAd?.play(activity)
            } else {
                onFailed("ad cannot play")
            }
        } catch (e: Exception) {
            // An exception from play is only logged. The callback gets no onFailed for it.
            AdLogUtils.e(logTag, "show() rewardAd  error ===>  posId:${adParams.posId}  $e")
        }
    }
}
