// Stand-in for the Pangle SDK: show callback of an adapter's rewarded ad.
package com.bytedance.sdk.openadsdk.mediation.adapter.reward;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;

public interface PAGMRewardAdCallback extends PAGMAdCallback {
    void onUserEarnedReward(PAGMRewardItem rewardItem);

    void onUserEarnedRewardFail(PAGMErrorModel error);
}
