/*
 * Holds the process-wide state for app-open ads and drives their loading and showing from
 * whichever thread calls it. Init must run first, because it sets both activity fields and the
 * executor that the request methods rely on. reqAppOpenAd makes a one-off load with default
 * parameters and a listener that receives this instance and a start time. resumeReqAppOpenAd makes
 * a cache-only load, stores its loader in the shared field, and is guarded by the requesting flag.
 * Each load or show step is posted to the UI thread as a task that receives either the loader or
 * this instance.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.entry.api.AppOpenAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.ads.AppOpenAdLoadListener;
import app.ads.AppOpenAdLoadTask;
import app.ads.AppOpenAdResumeTask;
import app.ads.AppOpenLoadListener;
import app.ads.AppOpenLoadTask;
import app.ads.LifecycleRegisterTask;

public class AppOpenAd {
    /**
     * Eagerly created singleton; every caller shares these public fields, so listeners and tasks
     * that get this instance read and write the same state.
     */
    public static final AppOpenAd instance = new AppOpenAd();

    public int requestCount = 0;
    /**
     * No method in this class clears this flag, so after the first call resumeReqAppOpenAd returns
     * early until another caller sets it back to false.
     */
    public boolean requesting = false;//重复调用标记
    public boolean useCache = true;
    public AppOpenAdLoader loader;
    public IAppOpenAd appOpenAd;
    public boolean adReady;
    public boolean resumeShown;

    public String posId;
    public Activity activity;
    public Activity uiActivity;
    public AdsCallback callback;
    public ScheduledExecutorService executor;

    public static AppOpenAd getInstance() {
        return instance;
    }

    public void Init(Activity activity) {
        uiActivity = activity;
        this.activity = activity;
        executor = Executors.newSingleThreadScheduledExecutor();
        // The hook reads the executor field when the process shuts down, so it stops whichever
        // executor the most recent Init created.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // 关闭计时器
            executor.shutdown();
        }));
        // runOnUiThread runs the task immediately when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(new LifecycleRegisterTask());

    }

    public void SetCallback(AdsCallback adsCallback) {
        this.callback = adsCallback;
    }

    public void SetPosId(String posId) {
        this.posId = posId;
    }

    public boolean isReady() {
        if (appOpenAd == null || !appOpenAd.isAdValid()) {
            Log.d("AppOpenAdActivity", "mInterstitialAd is null || mInterstitialAd is not isAdValid!");
            return false;
        }
        return true;
    }

    public void reqAppOpenAd() {
        // Captured before the loader is built and handed to the listener together with this
        // instance.
        long startTime = System.currentTimeMillis();

        // Kept in a local variable rather than the loader field; the task gets this loader
        // directly.
        AppOpenAdLoader spalshLoader = new AppOpenAdLoader(
                activity, posId, new AppOpenLoadListener(this, startTime)
        );
        // No request type is set here, unlike the cache-only request in resumeReqAppOpenAd.
        ReqNativeAdParams params = new ReqNativeAdParams.Builder().build();
        uiActivity.runOnUiThread(new AppOpenLoadTask(spalshLoader, params));
    }

    public void resumeReqAppOpenAd() {
        if (requesting) {
            return;
        }
        // Set before the task is posted, so a second call made before the load finishes returns at
        // the check above.
        requesting = true;
        loader = new AppOpenAdLoader(activity, posId, new AppOpenAdLoadListener(this));
        ReqNativeAdParams params = new ReqNativeAdParams.Builder().setAdRequestType(AdRequestType.REQUEST_ONLY_USE_CACHE).build();
        // The task receives this instance rather than the loader, so it works from the loader
        // field assigned just above.
        uiActivity.runOnUiThread(new AppOpenAdLoadTask(this, params));
    }


    public void resumeShowAppOpenAd() {
        uiActivity.runOnUiThread(new AppOpenAdResumeTask(this));
    }
}
