package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.interapi.ThirdRewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAd

/**
 * Rewarded ad of AppLovin MAX (channel 9) or Yandex (channel 12). The loader marks the reward as
 * earned; when the ad closes it calls resetEarnedReward (MAX) or release (Yandex), which hands the
 * result to the callback given to show and clears the flag.
 */
class RewardedThirdAd private constructor(
    private var sdkAd: Any?,
    private val channel: Int,
    private val source: String,
    posType: Int,
    posStyle: Int
) : ThirdRewardedAd(posType, posStyle) {

    private var rewardCallback: IRewardCallback? = null

    constructor(maxRewardedAd: MaxRewardedAd, posType: Int, posStyle: Int) :
        this(maxRewardedAd, 9, "applovin", posType, posStyle)

    constructor(rewardedAd: RewardedAd) : this(
        rewardedAd, 12, "yandex",
        ChannelPlacement.PosType.REWARDED.value, ChannelPlacement.PosStyle.FULL.value
    )

    override fun show(activity: Activity, rewardCallback: IRewardCallback?) {
        this.rewardCallback = rewardCallback
        when (val ad = sdkAd) {
            is MaxRewardedAd -> if (ad.isReady) ad.showAd(activity) else rewardCallback?.onFailed("ad not ready")
            is RewardedAd -> ad.show(activity)
            else -> rewardCallback?.onFailed("ad not loaded")
        }
    }

    fun setRewarded(rewarded: Boolean) {
        setEarnedReward(rewarded)
    }

    /** The ad has closed: the callback hears whether the reward was earned, then the flag is cleared. */
    fun resetEarnedReward() {
        val callback = rewardCallback ?: return
        rewardCallback = null
        AdLogUtils.d("RewardedThirdAd", "$source reward result earned:$earnedReward")
        if (earnedReward) callback.onReward() else callback.onFailed("reward not earned")
        setEarnedReward(false)
    }

    fun release() {
        resetEarnedReward()
    }

    override fun isLoaded(): Boolean = when (val ad = sdkAd) {
        is MaxRewardedAd -> ad.isReady
        else -> ad != null
    }

    override fun getRawData(): Any? = sdkAd

    override fun getChannel(): Int = channel

    override fun getAdSource(): String = source

    override fun getAdId(): String = reqId

    override fun isAdValid(): Boolean = isLoaded()

    override fun destroy() {
        super.destroy()
        (sdkAd as? MaxRewardedAd)?.destroy()
        sdkAd = null
    }
}
