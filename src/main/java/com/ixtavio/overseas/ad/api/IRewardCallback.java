package com.ixtavio.overseas.ad.api;

/**
 * Outcome of a rewarded ad: the reward was earned, or showing it failed.
 */
public interface IRewardCallback {
    void onReward();

    void onFailed(String msg);
}
