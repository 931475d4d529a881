// Stand-in for the myTarget SDK: interstitial ad; show reports display, click, video completion and dismissal.
package com.my.target.ads;

import android.content.Context;
import com.my.target.common.MyTargetStandIn;
import com.my.target.common.models.IAdLoadingError;

public class InterstitialAd {
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public InterstitialAdListener getListener() {
        return listener;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once from the slot id alone, before load returns; the real SDK requests the ad
     * over the network and calls back later.
     */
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

    public void show() {
        InterstitialAdListener l = listener;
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
        l.onVideoCompleted(this);
        l.onDismiss(this);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onFailedToShow(InterstitialAd ad);
    }
}
