/*
 * Adapts a Google Mobile Ads interstitial to ThirdInterstitialAd and reports its paid-event eCPM
 * through ThirdMediationAdExt. The constructor registers a paid listener that stores the micros
 * value and releases a one-shot latch. show installs a FullScreenCallback that turns SDK
 * full-screen events into listener calls, click reports and frequency records. On impression it
 * waits on the latch on an IO thread before recording the exposure event, so the report can carry
 * the eCPM if it arrived in time. Dismissal destroys the wrapper, which drops the SDK reference so
 * the ad counts as not loaded.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd;
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插屏对象统一封装
 **/
public class GoogleInterstitialAd extends ThirdInterstitialAd implements ThirdMediationAdExt {

    private InterstitialAd interstitialAd;

    //默认值
    private final long initialEcpm = EcpmFormatter.INSTANCE.getInvalidEcpm();
    /**
     * Holds the EcpmFormatter sentinel until a paid event arrives; the getShowEcpm methods compare
     * against initialEcpm to detect that.
     */
    private long showEcpm = initialEcpm;

    /**
     * The flag is the fast path for isAvailable. The latch below counts one, so only the first
     * paid event releases waiters, while later events still overwrite showEcpm.
     */
    private AtomicBoolean adValueBack = new AtomicBoolean(false);
    //计数器
    private CountDownLatch adValueLatch = new CountDownLatch(1);


    private void onAdValue(AdValue adValue) {
        // The value is stored before the flag and latch change, so threads that see either also
        // see it.
        showEcpm = adValue.getValueMicros();
        adValueBack.set(true);
        adValueLatch.countDown();
        AdLogUtils.d(TAG, "mShowEcpmInDollarMicros = " + showEcpm);
    }

    public void registerPaidListener() {
        interstitialAd.setOnPaidEventListener(adValue -> {
            this.onAdValue(adValue);
        });
    }

    @Override
    public boolean isAvailable() {
        if (adValueBack.get()) {
           return true;
        }
        try {
            // Blocks for up to the configured timeout, or less if interrupted, and the method
            // returns true in every case.
            adValueLatch.await(EcpmFormatter.INSTANCE.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdLogUtils.d(TAG, "isAdValueBack " + e.getMessage());
        }
        //无论超时与否，都认为可用
        return true;
    }

    /**
     * interstitialAd must not be null, since registerPaidListener dereferences it immediately.
     */
    public GoogleInterstitialAd(InterstitialAd interstitialAd) {
        super(ChannelPlacement.PosType.INTERSTITIAL.getValue(), ChannelPlacement.PosStyle.FULL.getValue(), interstitialAd);
        this.interstitialAd = interstitialAd;
        //注册ecpm回调
        registerPaidListener();
    }

    /**
     * 资源释放
     **/
    @Override
    public void destroy() {
        // Fires dismiss and close on the listener before releasing. If there is no listener, the
        // resulting exception is caught and logged, and the release still goes on.
        try {
            getAdListener().onAdDismissed();
            getAdListener().onAdClose();
        }catch (Exception e){
            AdLogUtils.e(TAG,e);
        }

        super.destroy();
        // Only the reference is dropped, and the SDK object gets no destroy call. With it null,
        // isLoaded and isAdValid turn false and show does nothing.
        interstitialAd = null;
        AdLogUtils.d(TAG, "destroy InterstitialAd !!! >>");
    }

    /**
     * 获取渠道类型
     **/
    @Override
    public int getChannel() {
        return 1;
    }

    /**
     * 获取广告位id
     **/
    @Override
    public String getAdId() {
        return getReqId();
    }

    /**
     * 获取广告源
     **/
    @Override
    public String getAdSource() {
        return "google";
    }

    /**
     * 广告是否有效
     **/
    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    /**
     * 广告是否加载成功
     **/
    @Override
    public boolean isLoaded() {
        // Loaded means the SDK object is still held, which is true from construction until
        // destroy.
        return interstitialAd != null;
    }

    /**
     * 调用广告展示
     *
     * @param activity 展示的页面
     **/
    @Override
    public void show(Activity activity) {
        if (isLoaded()) {
            // The callback is set before show so every full-screen event of this showing reaches
            // it. It keeps the application context, not the activity, for frequency recording.
            interstitialAd.setFullScreenContentCallback(new FullScreenCallback(activity.getApplicationContext(), this));
            interstitialAd.show(activity);
            AdLogUtils.d(TAG, "show InterstitialAd  !!!!!!!! >>>");
        } else {
            AdLogUtils.d(TAG, "show InterstitialAd  !!!!!!!!  google InterstitialAd is not loaded!");
        }
    }

    /**
     * Bridges the SDK's full-screen events for one showing to the owner's listener, the event
     * reports and frequency control.
     */
    private static class FullScreenCallback extends FullScreenContentCallback {
        private final Context appContext;
        private final GoogleInterstitialAd owner;

        public FullScreenCallback(Context applicationContext, GoogleInterstitialAd ad) {
            super();
            appContext = applicationContext;
            owner = ad;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (owner.getAdListener() != null) {
                owner.getAdListener().onAdClick();
            }
            AdLogUtils.d(TAG, "GlInterstitialAd onAdClicked");
            EventReportUtils.reportClick(owner);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // destroy already calls onAdDismissed and onAdClose on the listener, so a non-null
            // listener then gets onAdDismissed once more here.
            owner.destroy();
            if (owner.getAdListener() != null) {
                owner.getAdListener().onAdDismissed();
            }
            AdLogUtils.d(TAG, "GlInterstitialAd onAdDismissedFullScreenContent");
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            if (owner.getAdListener() != null) {
                // Passes the SDK error code and message through unchanged.
                owner.getAdListener().onAdError(adError.getCode(), adError.getMessage());
            }
            AdLogUtils.d(TAG, "GlInterstitialAd onAdFailedToShowFullScreenContent");
        }

        /**
         * Each impression notifies onAdExpose, schedules the eCPM wait and exposure report, and
         * records the exposure time for the owner's posId through AdFrequencyDelegate.
         */
        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (owner.getAdListener() != null) {
                owner.getAdListener().onAdExpose();
            }
            AdLogUtils.d(TAG, "GlInterstitialAd onAdImpression");
            // The wait runs on the IO pool because isAvailable can block for the whole timeout,
            // and this callback must return right away.
            ThreadPoolTool.io().execute(() -> waitForAdValue());
            //频控记录
            AdFrequencyDelegate.INSTANCE.recordAdExpTime(appContext, owner.posId);
        }

        /**
         * Waits for the paid value or the timeout, logs how long that took, then records the
         * exposure event, so the event reads getShowEcpm only after the value had its chance to
         * arrive.
         */
        private void waitForAdValue() {
            long start = System.currentTimeMillis();
            owner.isAvailable();
            AdLogUtils.d(TAG, "waitAdValueBack cost = " + (System.currentTimeMillis() - start));
            EventReportUtils.recordAdExpEvent(owner);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            AdLogUtils.d(TAG, "GlInterstitialAd onAdShowedFullScreenContent");

        }
    }

    private static final String TAG = "GlInterstitialAd";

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
        // Returns 0 until a paid event has replaced the sentinel.
        return showEcpm == initialEcpm? 0 : EcpmFormatter.INSTANCE.toEcpmValue(showEcpm);
    }

    @Override
    public String getShowEcpmForReport() {
        // Uses EcpmFormatter's null label instead of a number while no paid event has arrived.
        return showEcpm == initialEcpm? EcpmFormatter.INSTANCE.getNullEcpmLabel() : EcpmFormatter.INSTANCE.toEcpmValue(showEcpm) + "";
    }
}
