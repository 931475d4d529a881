/*
 * Holds the shared state for rewarded ads and posts each load and show step to the UI thread of
 * the activity given to Init. reqRewardAd discards the held ad and starts a load whose session
 * object receives this instance and the position id. isReady reports true only with network access
 * and a held ad that reports itself valid. Unlike the interstitial class, uiActivity is never
 * refreshed from Unity's current activity.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import app.ads.AdLoadTask;
import app.ads.RewardedAdSession;
import app.ads.RewardedLoadTask;
import app.ads.RewardedPreloadTask;
import app.ads.RewardedShowTask;

public class RewardedAd {
    public static final RewardedAd instance = new RewardedAd();
    public AdsCallback callback;
    public RewardedAdLoader loader;
    public IRewardedAd rewardedAd;
    public Activity activity;
    public Activity uiActivity;
    public String posId;

    public static RewardedAd getInstance() {
        return instance;
    }

    public void Init(Activity activity) {
        this.activity = activity;
        this.uiActivity = activity;
    }

    public void SetCallback(AdsCallback adsCallback) {
        this.callback = adsCallback;
    }

    public boolean isReady() {
        // Network is checked first, so the ad is not queried while offline.
        if (!NetworkUtils.isNetworkAvailable(uiActivity) || rewardedAd == null || !rewardedAd.isAdValid()) {
            Log.d("RewardedAdActivity", "mIRewardedAd is null || mIRewardedAd is not isAdValid!");
            return false;
        }
        return true;
    }

    public void proLoadAds(Context context, String posId) {
        // Uses uiActivity as set by Init; Init must have run or this call throws.
        uiActivity.runOnUiThread(new RewardedPreloadTask(this, context, posId));
    }

    public void reqRewardAd(String posId) {
        // Cleared first so isReady returns false until rewardedAd is assigned again.
        rewardedAd = null;
        // This local shadows the loader field, which is left unchanged.
        RewardedAdLoader loader = new RewardedAdLoader(
                activity,
                posId,
                new RewardedAdSession(this, posId)
        );
        ReqNativeAdParams reqNativeAdParams = new ReqNativeAdParams.Builder().setTestDeviceList(Utils.getTestDevices()).build();
        uiActivity.runOnUiThread(new AdLoadTask(loader, reqNativeAdParams));
    }

    public void showProLoadRewardAd() {
        uiActivity.runOnUiThread(new RewardedLoadTask(this));
    }

    public void showRewardAd() {
        uiActivity.runOnUiThread(new RewardedShowTask(this));
    }
}
