// Stand-in for the Vungle (Liftoff) SDK: banner view (a plain FrameLayout); impression when attached, click on performClick.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BannerAd ad;
    private final VungleAdSize adSize;
    private boolean impressed;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        this.ad = new BannerAd(context, placementId);
        this.adSize = adSize;
        setClickable(true);
    }

    public VungleAdSize getAdSize() {
        return adSize;
    }

    public BaseAdListener getAdListener() {
        return ad.getAdListener();
    }

    public void setAdListener(BannerAdListener listener) {
        ad.setAdListener(listener);
    }

    public void load() {
        impressed = false;
        ad.load();
    }

    /** Ends the banner: it no longer plays or reports. */
    public void finishAd() {
        ad.setAdListener(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && ad.canPlayAd()) {
            impressed = true;
            ad.reportImpression();
        }
    }

    @Override
    public boolean performClick() {
        if (ad.canPlayAd()) {
            ad.reportClick();
        }
        return super.performClick();
    }

    private static final class BannerAd extends BaseAd {
        BannerAd(Context context, String placementId) {
            super(context, placementId);
        }
    }
}
