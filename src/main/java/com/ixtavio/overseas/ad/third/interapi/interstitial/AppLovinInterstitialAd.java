/*
 * Adapts an AppLovin MAX interstitial to ThirdInterstitialAd. Readiness comes from the SDK's
 * isReady, and show forwards to showAd only when the ad is ready. destroy releases the SDK object
 * after the base class. The base class always receives the interstitial position type, the full
 * style and the SDK object.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd;

public class AppLovinInterstitialAd extends ThirdInterstitialAd {

    /**
     * Final, so it stays set after destroy, and isLoaded then relies on whatever isReady reports.
     */
    private final MaxInterstitialAd maxInterstitialAd;

    public AppLovinInterstitialAd(MaxInterstitialAd maxInterstitialAd, int posType, int posStyle) {
        super(ChannelPlacement.PosType.INTERSTITIAL.getValue(), ChannelPlacement.PosStyle.FULL.getValue(), maxInterstitialAd);
        this.maxInterstitialAd = maxInterstitialAd;
    }

    /**
     * 资源释放
     **/
    @Override
    public void destroy() {
        super.destroy();
        AdLogUtils.d(TAG, "destroy InterstitialAd !!! >>");
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
    }

    /**
     * 获取渠道类型
     **/
    @Override
    public int getChannel() {
        return 9;
    }

    /**
     * 获取广告位id
     **/
    @Override
    public String getAdId() {
        // The ad id is the request id held by the base class, not one read from the SDK.
        return reqId;
    }

    /**
     * 获取广告源
     **/
    @Override
    public String getAdSource() {
        return "applovin";
    }

    /**
     * 广告是否有效
     **/
    @Override
    public boolean isAdValid() {
        // Validity equals readiness, so an ad that is not ready reports invalid.
        return isLoaded();
    }

    /**
     * 广告是否加载成功
     **/
    @Override
    public boolean isLoaded() {
        return maxInterstitialAd != null && maxInterstitialAd.isReady();
    }

    /**
     * 调用广告展示
     *
     * @param activity 展示的页面
     **/
    @Override
    public void show(Activity activity) {
        // When the ad is not ready the call only logs, and no listener callback fires, so callers
        // get no error event from here.
        if (isLoaded()) {
            maxInterstitialAd.showAd(activity);
            AdLogUtils.d(TAG, "show InterstitialAd  !!!!!!!! >>>");
        } else {
            AdLogUtils.d(TAG, "show InterstitialAd  !!!!!!!  applovin InterstitialAd is not loaded!");
        }
    }

    private static final String TAG = "MaxInterstitialAd";
}
