// Stand-in for the Yandex Mobile Ads SDK: banner view (a plain FrameLayout); impression when attached, click on performClick.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.YandexStandIn;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdEventListener listener;
    private volatile boolean loaded;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored in this stub, while the SDK lays the banner out by it.
     */
    public void setAdSize(BannerAdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        impressed = false;
        YandexStandIn.later(() -> {
            AdRequestError error = YandexStandIn.loadError(adUnitId);
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded();
                if (isAttachedToWindow()) {
                    reportImpression();
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    /**
     * A click on a loaded banner reports click, leaving and returning all at once in this stub,
     * while the SDK reports a return only when the user comes back.
     */
    @Override
    public boolean performClick() {
        if (loaded && listener != null) {
            listener.onAdClicked();
            listener.onLeftApplication();
            listener.onReturnedToApplication();
        }
        return super.performClick();
    }

    private synchronized void reportImpression() {
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onImpression(YandexStandIn.impression(adUnitId));
        }
    }
}
