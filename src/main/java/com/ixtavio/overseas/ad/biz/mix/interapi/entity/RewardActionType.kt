package com.ixtavio.overseas.ad.biz.mix.interapi.entity

/**
 * What earned the reward of a rewarded video ad; value is what the reward report carries.
 */
enum class RewardActionType(val value: Int) {
    NotReward(0),
    RewardWhenAdPlayFinish(1),
    RewardWhenAdClick(2),
}
