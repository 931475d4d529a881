/*
 * Adapts an Audience Network interstitial to ThirdInterstitialAd. An ad counts as loaded and valid
 * only while the SDK says it is loaded and not invalidated, and show forwards to the SDK only in
 * that state. destroy releases the SDK object after the base class.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.third.interapi.ThirdInterstitialAd;

public class FacebookInterstitialAd extends ThirdInterstitialAd {

    private final InterstitialAd interstitialAd;

    public FacebookInterstitialAd(InterstitialAd interstitialAd) {
        // The base class always receives the interstitial position type, the full style and the
        // SDK object.
        super(ChannelPlacement.PosType.INTERSTITIAL.getValue(), ChannelPlacement.PosStyle.FULL.getValue(), interstitialAd);
        this.interstitialAd = interstitialAd;
    }

    /**
     * 资源释放
     **/
    @Override
    public void destroy() {
        super.destroy();
        // The field is final and stays set, so after this call isLoaded depends on the SDK's own
        // flags.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        AdLogUtils.d(TAG, "destroy InterstitialAd !!! >>");
    }

    /**
     * 获取渠道类型
     **/
    @Override
    public int getChannel() {
        return 2;
    }

    /**
     * 获取广告位id
     **/
    @Override
    public String getAdId() {
        return reqId;
    }

    /**
     * 获取广告源
     **/
    @Override
    public String getAdSource() {
        return "facebook";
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
        // Both SDK checks must pass, so an ad that loaded but was later invalidated reports false,
        // which also blocks show.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * 调用广告展示
     *
     * @param activity 展示的页面
     **/
    @Override
    public void show(Activity activity) {
        if (isLoaded()) {
            // The activity argument is unused, because the SDK's show takes none.
            interstitialAd.show();
            AdLogUtils.d(TAG, "show InterstitialAd  !!!!!!!! >>>");
        } else {
            AdLogUtils.d(TAG, "show InterstitialAd  !!!!!!!! facebook InterstitialAd is not loaded!");
        }
    }

    private static final String TAG = "FbInterstitialAd";
}
