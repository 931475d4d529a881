// Stand-in for the AppLovin MAX SDK: what its full-screen ads share (interstitial, rewarded).
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;

/** Show reports displayed, revenue, click, the reward (rewarded ads) and hidden, in that order. */
public abstract class MaxFullscreenAdStandIn {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    MaxFullscreenAdStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    MaxAdListener listener() {
        return listener;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MaxError error = MaxStandIn.loadError(adUnitId);
        if (error != null) {
            loadedAd = null;
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, error);
            }
            return;
        }
        loadedAd = new MaxStandIn.Ad(adUnitId, format);
        if (listener != null) {
            listener.onAdLoaded(loadedAd);
        }
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(Activity activity) {
        MaxAd ad = loadedAd;
        // The SDK calls back as the ad is shown and later closed; here every callback runs
        // synchronously before showAd returns.
        if (ad == null || activity == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad == null ? new MaxStandIn.Ad(adUnitId, format) : ad, MaxStandIn.displayError());
            }
            return;
        }
        loadedAd = null;
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        // Every show reports a click, whereas the SDK reports one only when the user taps the ad.
        if (listener != null) {
            listener.onAdClicked(ad);
        }
        onShown(ad);
        if (listener != null) {
            listener.onAdHidden(ad);
        }
    }

    void onShown(MaxAd ad) {
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
