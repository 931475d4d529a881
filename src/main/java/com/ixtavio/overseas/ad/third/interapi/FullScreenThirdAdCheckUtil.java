/*
 * Answers whether the activity at the top of the stack, as returned by ActivityStackHelper,
 * belongs to a third-party full-screen ad SDK. topActivityIsFullScreenAd first asks
 * topActivityIsOpenAd and then adds one extra activity class. Each type test sits in its own try
 * block, so a check that throws is logged and skipped while the remaining checks still run.
 */
package com.ixtavio.overseas.ad.third.interapi;

import android.app.Activity;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity;
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public final class FullScreenThirdAdCheckUtil {
    public static final FullScreenThirdAdCheckUtil INSTANCE = new FullScreenThirdAdCheckUtil();
    private static final String TAG = "FullScreenAdCheckUtil";

    private FullScreenThirdAdCheckUtil() {
    }

    /**
     * True when topActivityIsOpenAd matches or the top activity is an AppLovin full-screen
     * activity; otherwise false.
     */
    public final boolean topActivityIsFullScreenAd() {
        if (topActivityIsOpenAd()) {
            return true;
        }
        Activity topActivity = ActivityStackHelper.getTopActivity();
        // Catching Throwable also covers errors such as NoClassDefFoundError, which arise when the
        // SDK class cannot be loaded at run time.
        try {
            if (topActivity instanceof AppLovinFullscreenActivity) {
                return true;
            }
        } catch (Throwable e) {
            AdLogUtils.e(TAG, "admob  ad ", e);
        }
        return false;
    }

    /**
     * Checks Pangle open-ad and landing-page activities, Vungle's AdActivity and
     * AdMobSdkUtil.isAdActivity, in that order, and stops at the first match. A null top activity
     * fails every instanceof test.
     */
    public final boolean topActivityIsOpenAd() {
        Activity topActivity = ActivityStackHelper.getTopActivity();
        try {
            if (topActivity instanceof TTAppOpenAdActivity) {
                return true;
            }
        } catch (Throwable e) {
            AdLogUtils.e(TAG, "pangle  ad ", e);
        }
        try {
            if (topActivity instanceof TTLandingPageActivity) {
                return true;
            }
        } catch (Throwable e2) {
            AdLogUtils.e(TAG, "pangle landing  ad ", e2);
        }
        try {
            if (topActivity instanceof com.vungle.ads.internal.ui.AdActivity) {
                return true;
            }
        } catch (Throwable e3) {
            AdLogUtils.e(TAG, "vungle  ad ", e3);
        }
        try {
            if (AdMobSdkUtil.isAdActivity((Object) topActivity)) {
                return true;
            }
        } catch (Throwable e4) {
            AdLogUtils.e(TAG, "admob  ad ", e4);
        }
        return false;
    }
}
