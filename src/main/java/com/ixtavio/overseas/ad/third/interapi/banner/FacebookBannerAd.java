/*
 * Wraps an Audience Network banner view so the shared ThirdBannerAd code can destroy it, read its
 * placement id, hand out the view and ask whether it was invalidated. Each SDK call sits in a try
 * block behind a null check. After destroy clears the view, these methods fall back to the request
 * id, null or false instead of throwing.
 */
package com.ixtavio.overseas.ad.third.interapi.banner;

import android.view.View;

import com.facebook.ads.AdView;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.third.interapi.ThirdBannerAd;

public class FacebookBannerAd extends ThirdBannerAd {
    private AdView adView;

    public FacebookBannerAd(AdView adView, int posType, int posStyle) {
        super(posType, posStyle);
        this.adView = adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Nulling the field after the SDK destroy makes getAdView return null and isAdValid
            // return false from then on, and a second destroy skips the SDK call.
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "destroy");
    }

    @Override
    public int getChannel() {
        return 2;
    }

    @Override
    public String getAdId() {
        // Starts from the request id, so a destroyed view or a failing SDK read still yields an
        // id.
        String adId = reqId;
        try {
            if (adView != null) {
                adId = adView.getPlacementId();
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdId=" + adId);
        return adId;
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean isAdValid() {
        boolean isValid = false;
        try {
            if (adView != null) {
                // Stays false when the view is gone or the SDK call throws.
                isValid = !adView.isAdInvalidated();
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        return isValid;
    }

    private static final String TAG = "FbBannerAd";
}
