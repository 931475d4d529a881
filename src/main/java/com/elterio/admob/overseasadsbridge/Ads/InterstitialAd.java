/*
 * Holds the shared state for interstitial ads and posts every load and show step to the UI thread.
 * Init sets both activity fields to the same activity. proLoadAds and showProLoadInterstitialAd
 * first switch uiActivity to Unity's current activity, so later posts go through that activity.
 * reqInterstitialAd discards the held ad and starts a load whose listener receives this instance
 * and the position id. isReady reports true only when the network is available and the held ad
 * exists and reports itself valid.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.unity3d.player.UnityPlayer;

import app.ads.InterstitialAdLoadListener;
import app.ads.InterstitialLoadTask;
import app.ads.InterstitialLoaderInitTask;
import app.ads.InterstitialPreloadTask;
import app.ads.InterstitialShowTask;

public class InterstitialAd {
    public static final InterstitialAd instance = new InterstitialAd();
    public AdsCallback callback;
    public Activity activity;
    public Activity uiActivity;
    public InterstitialAdLoader interstitialLoader;
    public IInterstitialAd interstitialAd;

    public static InterstitialAd getInstance() {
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
        // Checks run left to right, so with no network the ad is never queried.
        if (!NetworkUtils.isNetworkAvailable(uiActivity) || interstitialAd == null || !interstitialAd.isAdValid()) {
            Log.d("InterstitialAdActivity", "mInterstitialAd is null || mInterstitialAd is not isAdValid!");
            return false;
        }
        return true;
    }

    public void proLoadAds(Context context, String posId) {
        Activity usedActivity=UnityPlayer.currentActivity;
        // The field follows Unity's current activity; showInterstitialAd, which does not refresh
        // it, reuses the one last recorded by these methods or by Init.
        if (usedActivity!=uiActivity){
            uiActivity=usedActivity;
        }
        uiActivity.runOnUiThread(new InterstitialLoaderInitTask(this, context, posId));
    }


    public void reqInterstitialAd(String posId) {
        // Cleared first so isReady returns false from here until interstitialAd is assigned again.
        interstitialAd = null;

        // This local shadows the interstitialLoader field, which stays unchanged; the loader is
        // built on the Init activity, not on uiActivity.
        InterstitialAdLoader interstitialLoader = new InterstitialAdLoader(activity, posId, new InterstitialAdLoadListener(this, posId));
        // The test device list from Utils is attached to every request.
        ReqNativeAdParams reqNativeAdParams = new ReqNativeAdParams.Builder().setTestDeviceList(Utils.getTestDevices()).build();
        uiActivity.runOnUiThread(new InterstitialPreloadTask(interstitialLoader, reqNativeAdParams));
    }

    public void showInterstitialAd() {
        uiActivity.runOnUiThread(new InterstitialShowTask(this));
    }

    public void showProLoadInterstitialAd() {
        Activity usedActivity=UnityPlayer.currentActivity;
        if (usedActivity!=uiActivity){
            uiActivity=usedActivity;
        }
        uiActivity.runOnUiThread(new InterstitialLoadTask(this));
    }
}
