// Stand-in for the Vungle (Liftoff) SDK: rewarded ad; play grants the reward.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play(Context context) {
        playAndReport(true);
    }
}
