// Stand-in for the Google Mobile Ads SDK: banner view (a plain FrameLayout); impression when attached, click on performClick.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = AdStandIn.loadError(adUnitId);
        // A missing size becomes a load error here; the real AdView throws IllegalStateException
        // instead.
        if (error == null && adSize == null) {
            error = new LoadAdError(1, "Invalid request: ad size not set.", null);
        }
        if (error != null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
            return;
        }
        loaded = true;
        impressed = false;
        responseInfo = AdStandIn.responseInfo();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        if (isAttachedToWindow()) {
            reportImpression();
        }
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    @Override
    public boolean performClick() {
        if (loaded && adListener != null) {
            // Opened and closed follow the click at once; in the real SDK they mark the user
            // leaving the app and returning.
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
        return super.performClick();
    }

    private void reportImpression() {
        if (!loaded || impressed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(AdStandIn.paidValue(adUnitId));
        }
    }
}
