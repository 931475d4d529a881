/*
 * Extends the Unity player activity so that the ad SDK is started when the activity is created,
 * and offers two methods that move ad views in and out of its overlay frame on the UI thread. The
 * SDK's init callbacks only log; nothing here waits for them. Configuration changes are passed on
 * to the TemplateAds singleton.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;
import com.elterio.admob.overseasadsbridge.R;
import com.ixtavio.overseas.ad.api.AdLoaderManager;
import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. It starts the ad SDK and lays a frame over the player view, into
 * which TemplateAds adds and removes its banner views.
 */
public class TemplateNativeAdActivity extends UnityPlayerActivity {
    private static final String TAG = "TemplateNativeAdActivity";
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adContainer is set only here, so AddViewByExternal and RemoveViewByExternal rely on
        // onCreate having run first.
        adContainer = new FrameLayout(this);
        addContentView(adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // App id, region, brand and the download key pair all come from string resources; the
        // download config also carries this app's own package name.
        InitParams initParams = new InitParams.Builder(this)
                .setAppId(getString(R.string.ads_app_id))
                .setRegion(getString(R.string.ads_region))
                .setBrand(getString(R.string.ads_brand))
                .setOapsDownloadConfig(new OapsDownloadConfig(getString(R.string.ads_oaps_key),
                        getString(R.string.ads_oaps_secret), getPackageName()))
                .build();
        // None of these callbacks reaches the game, so it is never told that init finished.
        AdLoaderManager.getInstance().init(initParams, new IInitCallback() {
            @Override
            public void onStrategyInitComplete() {
                Log.d(TAG, "onStrategyInitComplete");
            }

            @Override
            public void onChannelInitComplete(int channel, ChannelAppInfoData channelAppInfoData) {
                Log.d(TAG, "onChannelInitComplete: " + channel);
            }

            @Override
            public void onMixAdInitComplete() {
                Log.d(TAG, "onMixAdInitComplete");
            }

            @Override
            public void onInitComplete() {
                Log.i(TAG, "SDK init complete");
            }
        });
    }

    public void AddViewByExternal(View view, FrameLayout.LayoutParams params) {
        // runOnUiThread runs the change at once on the UI thread and posts it from any other
        // thread, so an off-thread caller returns before the view is actually added.
        runOnUiThread(() -> adContainer.addView(view, params));
    }

    public void RemoveViewByExternal(View view) {
        runOnUiThread(() -> adContainer.removeView(view));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on only after the player activity has handled the change itself.
        TemplateAds.getInstance().onConfigurationChanged(newConfig);
    }
}
