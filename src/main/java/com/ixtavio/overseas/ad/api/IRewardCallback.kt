package com.ixtavio.overseas.ad.api

/**
 * Outcome of a rewarded ad: the reward was earned, or showing it failed.
 */
interface IRewardCallback {
    fun onReward()

    fun onFailed(msg: String?)
}
