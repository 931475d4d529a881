package com.elterio.admob.overseasadsbridge.Ads;

import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.game;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.openStartedActivity;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.seen;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.start;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.tapClose;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

import localserver.LocalServer;

/** In a JVM of its own: the SDK's singletons hold one start per process. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRewardedTest {
    @Test
    public void rewardArrivesWhenTheVideoEndsAndAPreloadedAdShowsFromMemory() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = start();
            ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            RewardedAd ad = RewardedAd.getInstance();
            ad.Init(activity);
            ad.SetCallback(game());
            ad.reqRewardAd("900002");
            waitFor(() -> seen.contains("loaded"));
            assertTrue(seen.toString(), ad.isReady());
            ad.showRewardAd();
            // when the video ends the game gets the ad's close and the reward, which the bridge also reports as onAdClose
            ActivityController<? extends Activity> video = openStartedActivity(activity);
            waitFor(() -> seen.contains("expose") && Collections.frequency(seen, "close") >= 2);
            tapClose(video);

            seen.clear(); // preload, then show from memory; until the preload lands, the game gets onAdError
            ad.proLoadAds(activity, "900002");
            long[] next = {0};
            waitFor(() -> {
                if (!seen.contains("expose") && System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    ad.showProLoadRewardAd();
                }
                return seen.contains("expose");
            });
            // its video ends with the reward too, which the game gets as onAdClose
            video = openStartedActivity(activity);
            waitFor(() -> seen.contains("close"));
            tapClose(video);
        }
    }
}
