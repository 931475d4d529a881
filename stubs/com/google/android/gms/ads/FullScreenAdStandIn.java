// Stand-in for the Google Mobile Ads SDK: what its full-screen ads share (app-open, interstitial, rewarded).
package com.google.android.gms.ads;

import android.app.Activity;

/** Show reports showed, impression, paid value, click, the reward (rewarded ads) and dismissal, in that order. */
public abstract class FullScreenAdStandIn {
    private final String adUnitId;
    private final ResponseInfo responseInfo = AdStandIn.responseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void showAndReport(Activity activity, Runnable reward) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity == null) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0,
                        shown ? "The ad has already been shown." : "No activity to show the ad in.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(AdStandIn.paidValue(adUnitId));
        }
        // A click and then a dismissal are reported on every show, with no user action, unlike the
        // real SDK, where they follow the user's tap and close.
        if (callback != null) {
            callback.onAdClicked();
        }
        if (reward != null) {
            reward.run();
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** Answers the load callback: the ad, or the no-fill error for a unit id marked "fail". */
    protected static <T extends FullScreenAdStandIn> void answer(T ad, AdLoadCallback<T> callback) {
        // The callback runs before load returns; the real SDK calls back later.
        LoadAdError error = AdStandIn.loadError(ad.getAdUnitId());
        if (error != null) {
            callback.onAdFailedToLoad(error);
        } else {
            callback.onAdLoaded(ad);
        }
    }
}
