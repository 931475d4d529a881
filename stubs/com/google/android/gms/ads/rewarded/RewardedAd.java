// Stand-in for the Google Mobile Ads SDK: rewarded ad; show grants one reward of type "reward".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {
    /**
     * Fixed for every unit, unlike the real SDK, which returns the unit's configured amount and
     * type.
     */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answer(new RewardedAd(adUnitId), callback);
    }

    public RewardItem getRewardItem() {
        return REWARD;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAndReport(activity, listener == null ? null : () -> listener.onUserEarnedReward(REWARD));
    }
}
