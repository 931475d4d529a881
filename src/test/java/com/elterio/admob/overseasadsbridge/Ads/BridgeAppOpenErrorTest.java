/*
 * Checks how the bridge's app-open ad handles failure. A request for a position ID the server does
 * not know must give the game exactly six errors, the first failure and five retries, and nothing
 * else. A failure with the retries used up and no callback set must not start another retry.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.game;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.seen;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.start;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;
import com.ixtavio.overseas.ad.cmn.base.ErrorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ads.AppOpenLoadListener;
import localserver.LocalServer;

/** In a JVM of its own: the SDK's singletons hold one start per process. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAppOpenErrorTest {
    @Test
    public void unknownPosIdIsAnsweredWithOnAdErrorAndRetriedFiveTimes() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = start();
            AppOpenAd appOpen = AppOpenAd.getInstance();
            appOpen.SetPosId("999999");
            appOpen.SetCallback(game());
            appOpen.Init(activity);
            appOpen.reqAppOpenAd();
            // The first request plus five retries give six entries.
            waitFor(() -> seen.size() >= 6);
            // The looper keeps running for about two more seconds, so a seventh retry would have
            // time to show up before the counts are checked.
            for (int t = 0; t < 100; t++, Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals(seen.toString(), 6, seen.stream().filter(s -> s.startsWith("error 30000")).count());
            // The size check makes sure no other callback, such as loaded, arrived alongside the
            // six errors.
            assertEquals(seen.toString(), 6, seen.size());
        }
    }

    @Test
    public void aFailedLoadWithNoCallbackSetIsOnlyLogged() {
        // Built directly, with no callback set and no SDK start.
        AppOpenAd appOpen = new AppOpenAd();
        // its five retries are used up, so the failure only goes to the callback
        appOpen.requestCount = 5;
        new AppOpenLoadListener(appOpen, System.currentTimeMillis()).onError(new ErrorResult(30000, "no ad"));
        // The count is unchanged, so no retry was started, and the missing callback caused no
        // exception.
        assertEquals(5, appOpen.requestCount);
    }
}
