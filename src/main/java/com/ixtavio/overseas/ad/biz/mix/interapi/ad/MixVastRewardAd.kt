/*
 * VAST rewarded ad that gets loading and display from MixVastAd, and adds its own log tag and a
 * public reward flag.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * VAST rewarded ad. Display comes from MixVastAd, with the reward callback passed straight
 * through.
 */
class MixVastRewardAd(adData: AdData) : MixVastAd(adData), IRewardedAd {

    private val logTag = "MixVastRewardAd"

    override fun getLogTag(): String {
        return logTag
    }

    override fun isLoaded(): Boolean {
        return super.isLoaded()
    }

    @JvmField
    var isEarnedReward = false

    override fun show(activity: Activity, rewardCallback: IRewardCallback?) {
        showVastAd(activity, rewardCallback)
    }

    override fun toString(): String {
        return "MixVastRewardAd(isEarnedReward=$isEarnedReward mAdListener=$mAdListener,adData=$adData)"
    }

}
