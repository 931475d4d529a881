// Stand-in for the Pangle SDK: a reward an adapter reports.
package com.bytedance.sdk.openadsdk.mediation.adapter.reward;

public class PAGMRewardItem {
    public PAGMRewardItem(int rewardAmount, String rewardName) {
    }
}
