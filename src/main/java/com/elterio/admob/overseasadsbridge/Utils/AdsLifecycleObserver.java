package com.elterio.admob.overseasadsbridge.Utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;

/**
 * Watches the app's process lifecycle: each time the app comes to the foreground, the app-open ad
 * is shown again.
 */
public class AdsLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        AppOpenAd.getInstance().resumeShowAppOpenAd();
    }
}
