// Stand-in for the myTarget SDK: rewarded ad; show reports display, click, the reward and dismissal.
package com.my.target.ads;

import android.content.Context;
import com.my.target.common.MyTargetStandIn;
import com.my.target.common.models.IAdLoadingError;

public class RewardedAd {
    private final int slotId;
    private RewardedAdListener listener;
    private boolean loaded;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public RewardedAdListener getListener() {
        return listener;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        IAdLoadingError error = MyTargetStandIn.loadError(slotId);
        loaded = error == null;
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onNoAd(error, this);
        } else {
            listener.onLoad(this);
        }
    }

    /**
     * All callbacks, click and reward included, fire at once within this call with no user action;
     * in the real SDK they follow what the user does.
     */
    public void show() {
        RewardedAdListener l = listener;
        if (l == null) {
            return;
        }
        if (!loaded) {
            l.onFailedToShow(this);
            return;
        }
        loaded = false;
        l.onDisplay(this);
        l.onClick(this);
        l.onReward(new Reward("default"), this);
        l.onDismiss(this);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onFailedToShow(RewardedAd ad);
    }
}
