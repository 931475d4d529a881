/*
 * Wraps a myTarget banner view for the shared ThirdBannerAd code. It forwards destroy to the view
 * and reads the slot id as the ad id. Validity is a one-hour window from the base class's
 * startTime and does not depend on the view.
 */
package com.ixtavio.overseas.ad.third.interapi.banner;

import android.view.View;

import com.my.target.ads.MyTargetView;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.third.interapi.ThirdBannerAd;

public class MyTargetBannerAd extends ThirdBannerAd {

    private MyTargetView myTargetView;

    public MyTargetBannerAd(MyTargetView myTargetView, int posType, int posStyle) {
        super(posType, posStyle);
        this.myTargetView = myTargetView;
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Clearing the field after destroy makes getAdView return null and keeps getAdId on
            // the request id, and a repeated destroy skips the SDK call.
            if (myTargetView != null) {
                myTargetView.destroy();
                myTargetView = null;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "destroy");
    }

    @Override
    public int getChannel() {
        return 8;
    }

    @Override
    public String getAdId() {
        String adId = reqId;
        try {
            if (myTargetView != null) {
                // Uses the view's slot id; falls back to the request id when the view is null or
                // reading fails.
                adId = String.valueOf(myTargetView.getSlotId());
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdId=" + adId);
        return adId;
    }

    @Override
    public String getAdSource() {
        return "mytarget";
    }


    @Override
    public View getAdView() {
        return myTargetView;
    }

    @Override
    public boolean isAdValid() {
        // Only elapsed time counts: with startTime 30 minutes back, 1,800,000 < 3,600,000 gives
        // true, even after destroy has cleared the view.
        long cur = System.currentTimeMillis();
        //一小时有效
        return cur - startTime < 60 * 60 * 1000;
    }

    private static final String TAG = "MtBanner";
}
