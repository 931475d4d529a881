/*
 * Checks that the bridge's app-open ad shows as a splash, closes, and shows again after the
 * launcher goes to the background and returns. It uses the launcher controller that start leaves
 * in BridgeAdsTest.app to move the app between background and foreground. Then it waits for a new
 * ad page to be started and closes that one too.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.app;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.game;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.openStartedActivity;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.seen;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.start;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.tapClose;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import localserver.LocalServer;

/** In a JVM of its own: the SDK's singletons hold one start per process. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAppOpenResumeTest {
    @Test
    public void splashClosesAndTheAdShowsAgainWhenTheAppReturnsToTheForeground() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = start();
            AppOpenAd appOpen = AppOpenAd.getInstance();
            appOpen.SetPosId("900003");
            appOpen.SetCallback(game());
            appOpen.Init(activity);
            appOpen.reqAppOpenAd();
            // Requesting the app-open ad starts its splash page, which is built here so its expose
            // can arrive.
            ActivityController<? extends Activity> splash = openStartedActivity(activity);
            waitFor(() -> seen.contains("expose"));
            tapClose(splash);
            waitFor(() -> seen.contains("close"));
            // Cleared so that the waits below only match events from the second showing.
            seen.clear();

            // the first return after a close is let pass; a later one shows the ad taken from the cache
            for (int i = 0; i < 4 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                // Pausing and stopping the launcher acts as the app leaving the foreground;
                // restart and resume bring it back.
                app.pause().stop();
                app.restart().resume();
                // The main looper is advanced in 20 ms steps, with real sleeps so work off the
                // main thread can finish, for up to about two seconds per cycle.
                for (int t = 0; t < 100 && shadowOf(activity).peekNextStartedActivity() == null; t++, Thread.sleep(20)) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
            }
            // The recorded start is the ad page shown again, and it is opened as the splash was.
            ActivityController<? extends Activity> shownAgain = openStartedActivity(activity);
            waitFor(() -> seen.contains("expose"));
            tapClose(shownAgain);
            waitFor(() -> seen.contains("close"));
        }
    }
}
