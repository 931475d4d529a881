// Stand-in for the Vungle (Liftoff) SDK: banner view (a plain FrameLayout); impression when attached, click on performClick.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BannerAd ad;
    private boolean impressed;

    /**
     * The size argument is ignored and no creative is drawn, while the Vungle SDK's banner view
     * shows an ad of the given size.
     */
    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        this.ad = new BannerAd(context, placementId);
        setClickable(true);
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
        reportImpression();
    }

    private synchronized void reportImpression() {
        if (!impressed && ad.canPlayAd() && isAttachedToWindow()) {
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

    private final class BannerAd extends BaseAd {
        BannerAd(Context context, String placementId) {
            super(context, placementId);
        }

        @Override
        void onLoaded() {
            reportImpression();
        }
    }
}
