/*
 * Shows a Facebook rewarded video and reports the outcome to a reward callback. The callback from
 * show is kept until handleClose consumes it; the earned flag itself lives in the base.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.facebook.ads.RewardedVideoAd
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.third.interapi.ThirdRewardedAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * Facebook rewarded video. FacebookChannelLoader marks the reward as earned on completion and
 * calls handleClose when the video closes, which hands the result to the callback given to show.
 */
class FbRewardedAd(private var rewardedVideoAd: RewardedVideoAd?) :
    ThirdRewardedAd(ChannelPlacement.PosType.REWARDED.value, ChannelPlacement.PosStyle.FULL.value) {

    private var rewardCallback: IRewardCallback? = null

    override fun show(activity: Activity, rewardCallback: IRewardCallback?) {
        this.rewardCallback = rewardCallback
        val ad = rewardedVideoAd
        // The SDK show is called only for an ad that is loaded and not invalidated; otherwise the
        // callback fails at once.
        if (ad != null && ad.isAdLoaded && !ad.isAdInvalidated) {
            ad.show()
        } else {
            rewardCallback?.onFailed("ad not loaded")
        }
    }

    fun handleClose() {
        // The callback is cleared before it is called, so a repeated close reports nothing more.
        val callback = rewardCallback ?: return
        rewardCallback = null
        if (earnedReward) callback.onReward() else callback.onFailed("reward not earned")
    }

    override fun isLoaded(): Boolean = rewardedVideoAd?.isAdLoaded == true

    /**
     * A null ad counts as invalid, because null is not false.
     */
    override fun isAdValid(): Boolean = isLoaded() && rewardedVideoAd?.isAdInvalidated == false

    override fun getRawData(): Any? = rewardedVideoAd

    override fun getChannel(): Int = 2

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "facebook"

    override fun destroy() {
        super.destroy()
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
    }
}
