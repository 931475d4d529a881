/*
 * Shows a myTarget rewarded ad; the base class is imported under an alias because it has this
 * class's simple name. The callback given to show waits in a field until handleDismiss reads the
 * base's earned flag and reports the outcome.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.my.target.ads.RewardedAd
import com.ixtavio.overseas.ad.third.interapi.ThirdRewardedAd as BaseThirdRewardedAd

/**
 * myTarget rewarded ad. MyTargetChannelLoader marks the reward as earned and calls handleDismiss
 * when the ad closes, which hands the result to the callback given to show.
 */
class ThirdRewardedAd(private var rewardedAd: RewardedAd?) :
    BaseThirdRewardedAd(ChannelPlacement.PosType.REWARDED.value, ChannelPlacement.PosStyle.FULL.value) {

    private var rewardCallback: IRewardCallback? = null

    override fun show(activity: Activity, rewardCallback: IRewardCallback?) {
        this.rewardCallback = rewardCallback
        val ad = rewardedAd
        // The activity is unused. A missing ad fails the callback at once, although the callback
        // stays stored.
        if (ad != null) ad.show() else rewardCallback?.onFailed("ad not loaded")
    }

    fun handleDismiss() {
        // The callback is cleared before it is called, so a second dismissal reports nothing. The
        // earned flag is not reset here.
        val callback = rewardCallback ?: return
        rewardCallback = null
        if (earnedReward) callback.onReward() else callback.onFailed("reward not earned")
    }

    override fun isLoaded(): Boolean = rewardedAd != null

    override fun isAdValid(): Boolean = isLoaded()

    override fun getRawData(): Any? = rewardedAd

    override fun getChannel(): Int = 8

    override fun getAdId(): String = reqId

    override fun getAdSource(): String = "mytarget"

    override fun destroy() {
        super.destroy()
        rewardedAd?.destroy()
        rewardedAd = null
    }
}
