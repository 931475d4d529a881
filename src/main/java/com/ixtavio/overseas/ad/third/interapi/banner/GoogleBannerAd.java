/*
 * Wraps a Google Mobile Ads banner view and, through ThirdMediationAdExt, reports the value the
 * SDK sends with its paid event. The constructor registers a paid listener whose callback stores
 * the micros value, sets a flag and releases a one-shot latch. isAvailable waits on that latch, so
 * getShowEcpm and getShowEcpmForReport can be read after the value had its chance to arrive.
 * Validity is judged by elapsed time rather than asked of the SDK.
 */
package com.ixtavio.overseas.ad.third.interapi.banner;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.third.interapi.ThirdBannerAd;
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleBannerAd extends ThirdBannerAd implements ThirdMediationAdExt {
    private AdView adView;

    //默认值
    private final long initialEcpm = EcpmFormatter.INSTANCE.getInvalidEcpm();
    /**
     * Holds the EcpmFormatter sentinel until a paid event arrives; the two getShowEcpm methods
     * compare against initialEcpm to tell "no value yet" from a real one.
     */
    private long showEcpm = initialEcpm;

    /**
     * The flag is a fast path for isAvailable once a value came in. The latch below has a count of
     * one, so the first paid event releases every waiter; later events still overwrite showEcpm,
     * and their countDown does nothing.
     */
    private AtomicBoolean adValueBack = new AtomicBoolean(false);
    //计数器
    private CountDownLatch adValueLatch = new CountDownLatch(1);


    private void onAdValue(AdValue adValue) {
        // showEcpm is written before the flag is set and the latch is released, so a thread that
        // sees the flag or returns from await also sees this value.
        showEcpm = adValue.getValueMicros();
        adValueBack.set(true);
        adValueLatch.countDown();
        AdLogUtils.d(TAG, "mShowEcpmInDollarMicros = " + showEcpm);
    }

    public void registerPaidListener() {
        adView.setOnPaidEventListener(adValue -> {
            this.onAdValue(adValue);
        });
    }

    @Override
    public boolean isAvailable() {
        if (adValueBack.get()) {
            return true;
        }
        try {
            // Blocks the calling thread for up to the configured timeout, and an interrupt ends
            // the wait early. Either way the method returns true, so it only serves to give the
            // eCPM time to arrive.
            adValueLatch.await(EcpmFormatter.INSTANCE.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdLogUtils.d(TAG, "waitAdValueBack error " + e.getMessage());
        }
        //无论超时与否，都认为可用
        return true;
    }

    /**
     * adView must not be null, since registerPaidListener dereferences it at once.
     */
    public GoogleBannerAd(AdView adView, int posType, int posStyle) {
        super(posType, posStyle);
        this.adView = adView;
        registerPaidListener();
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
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
        return 1;
    }

    @Override
    public String getAdId() {
        String adId = reqId;
        try {
            if (adView != null) {
                String unitId = adView.getAdUnitId();
                // An empty or null unit id falls back to the request id.
                if (!TextUtils.isEmpty(unitId)) {
                    return unitId;
                }
                return adId;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdId=" + adId);
        return adId;
    }

    @Override
    public String getAdSource() {
        return "google";
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean isAdValid() {
        // Valid for one hour from the base class's startTime: 60*60*1000 = 3,600,000 ms, so an ad
        // started 3,599,999 ms ago is valid and one started 3,600,000 ms ago is not. The view
        // itself is not consulted.
        long cur = System.currentTimeMillis();
        //一小时有效
        return cur - startTime < 60 * 60 * 1000;
    }


    private static final String TAG = "GlBannerAd";

    /**
     * The winning-network fields are not tracked here; they return empty strings and 0.
     */
    @Override
    public String getWinAdn() {
        return "";
    }

    @Override
    public int getWinEcpm() {
        return 0;
    }

    @Override
    public String getWinEcpmForReport() {
        return "";
    }

    @Override
    public String getShowAdn() {
        return "";
    }

    @Override
    public float getShowEcpm() {
        // Returns 0 before any paid event; otherwise the stored micros are converted by
        // EcpmFormatter.
        return showEcpm == initialEcpm ? 0 : EcpmFormatter.INSTANCE.toEcpmValue(showEcpm);
    }

    @Override
    public String getShowEcpmForReport() {
        // Without a paid event the report string is EcpmFormatter's null label rather than "0",
        // which keeps a missing value apart from a zero price.
        return showEcpm == initialEcpm ? EcpmFormatter.INSTANCE.getNullEcpmLabel() : EcpmFormatter.INSTANCE.toEcpmValue(showEcpm) + "";
    }
}
