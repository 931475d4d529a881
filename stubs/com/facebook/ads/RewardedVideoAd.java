// Stand-in for the Facebook Audience Network SDK: rewarded video ad; show completes the video (the reward).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAdStandIn<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void report(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onAdClicked(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
