// Stand-in for the Vungle (Liftoff) SDK: base of its ads; load answers later on the stand-in's thread.
package com.vungle.ads;

import android.content.Context;

public abstract class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;
    private volatile boolean loaded;
    private String creativeId;
    private String eventId;

    protected BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getEventId() {
        return eventId;
    }

    public Boolean canPlayAd() {
        return loaded;
    }

    public void load() {
        VungleStandIn.later(() -> {
            BaseAdListener listener = adListener;
            // A placement id that is null, empty or contains "fail" always gets no fill, whereas
            // the Vungle SDK's answer comes from its ad service.
            if (VungleStandIn.marked(placementId)) {
                if (listener != null) {
                    listener.onAdFailedToLoad(this, new VungleError(VungleStandIn.NO_FILL, "No fill for placement " + placementId));
                }
                return;
            }
            // Creative and event ids are made up here from the placement id and the clock rather
            // than taken from a served ad.
            creativeId = "creative-" + placementId;
            eventId = "event-" + System.nanoTime();
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
            onLoaded();
        });
    }

    void onLoaded() {
    }

    /** Start, impression, click, left application, the reward (rewarded ads) and end; a second play fails. */
    void playAndReport(boolean rewarded) {
        BaseAdListener listener = adListener;
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailedToPlay(this, new VungleError(304, "Ad is not playable"));
            }
            return;
        }
        loaded = false;
        if (listener == null) {
            return;
        }
        // Each play also reports a click and leaving the app with no user action, while the Vungle
        // SDK reports those only when the user taps the ad.
        listener.onAdStart(this);
        listener.onAdImpression(this);
        listener.onAdClicked(this);
        listener.onAdLeftApplication(this);
        if (rewarded && listener instanceof RewardedAdListener) {
            ((RewardedAdListener) listener).onAdRewarded(this);
        }
        listener.onAdEnd(this);
    }

    void reportImpression() {
        if (adListener != null) {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }

    void reportClick() {
        if (adListener != null) {
            adListener.onAdClicked(this);
            adListener.onAdLeftApplication(this);
        }
    }
}
