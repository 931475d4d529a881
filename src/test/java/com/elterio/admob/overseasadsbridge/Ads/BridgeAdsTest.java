/*
 * Runs an interstitial ad through the bridge from load to close, then preloads one and shows it
 * from memory. Its static helpers are imported by the other bridge tests: start launches the
 * activity and waits for SDK init, game records each callback as a string in seen, and
 * openStartedActivity and tapClose drive the ad page like a player would. Every wait goes through
 * waitFor, which fails with the events seen so far.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.pelmevex.bubblepop.BubblePopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeAdsTest {
    /**
     * Static and shared with the other bridge tests, so each test clears it itself where it needs
     * a fresh list.
     */
    static final List<String> seen = new ArrayList<>();

    @Test
    public void interstitialLoadsAndShowsForTheGame() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = start();
            InterstitialAd ad = InterstitialAd.getInstance();
            ad.Init(activity);
            ad.SetCallback(game());
            ad.reqInterstitialAd("900001");
            waitFor(() -> seen.contains("loaded"));
            assertTrue(seen.toString(), ad.isReady());
            ad.showInterstitialAd();
            // Showing only records an activity start, so the ad page must be built before its
            // expose can arrive.
            ActivityController<? extends Activity> page = openStartedActivity(activity);
            waitFor(() -> seen.contains("expose"));
            tapClose(page);
            waitFor(() -> seen.contains("close"));

            seen.clear(); // preload, then show from memory; until the preload lands, the game gets onAdError
            ad.proLoadAds(activity, "900001");
            // Held in a one-element array so the lambda can update it; it keeps show calls to at
            // most one per second while the preload is still loading.
            long[] next = {0};
            waitFor(() -> {
                if (!seen.contains("expose") && System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    // Each call made before the preload lands adds an error entry to seen, and the
                    // loop ends at the first expose.
                    ad.showProLoadInterstitialAd();
                }
                return seen.contains("expose");
            });
        }
    }

    /**
     * Kept static so the app-open resume test can pause, stop and restart the launcher itself.
     */
    static ActivityController<TemplateNativeAdActivity> app;

    static TemplateNativeAdActivity start() throws Exception {
        // Providers are installed before the activity is built, so they already exist when its
        // setup runs.
        BubblePopHost.installProviders();
        app = Robolectric.buildActivity(TemplateNativeAdActivity.class).setup();
        TemplateNativeAdActivity activity = app.get();
        waitFor(AdInitCallbacks::getHasInitComplete);
        return activity;
    }

    /** Robolectric only records a started activity: open it as Android would. */
    static ActivityController<? extends Activity> openStartedActivity(Activity from) throws Exception {
        Intent[] shown = {null};
        // The intent is fetched only while shown[0] is still null; once found it stays, so later
        // polls do not take the next started activity.
        waitFor(() -> shown[0] != null || (shown[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The class is looked up by the intent's component name, and setup runs it through resume
        // with that same intent.
        return Robolectric.buildActivity(Class.forName(shown[0].getComponent().getClassName()).asSubclass(Activity.class),
                shown[0]).setup();
    }

    /** Taps the ad page's close view, or the app-open ad's skip view, as a player would; the page goes away. */
    static void tapClose(ActivityController<? extends Activity> page) throws InterruptedException {
        View[] close = {null};
        // The close view may appear only after the page's content loads, so the search is repeated
        // until it is found.
        waitFor(() -> (close[0] = BubblePopHost.closeView(page.get().getWindow().getDecorView())) != null);
        close[0].performClick();
        waitFor(() -> page.get().isFinishing());
        // Finishing only marks the activity, so its lifecycle is driven to destroy here to remove
        // it as Android would.
        page.pause().stop().destroy();
    }

    static AdsCallback game() {
        return new AdsCallback() {
            @Override public void onAdLoaded() { seen.add("loaded"); }
            @Override public void onAdClose() { seen.add("close"); }
            @Override public void onAdDismissed() { seen.add("dismissed"); }
            // The code and message are part of the entry, so tests can filter errors by code.
            @Override public void onAdError(int code, String msg) { seen.add("error " + code + " " + msg); }
            @Override public void onAdExpose() { seen.add("expose"); }
            @Override public void onAdClick() { seen.add("click"); }
        };
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The message is seen's contents, so a timeout shows which callbacks did arrive.
        assertTrue(seen.toString(), BubblePopHost.runUntil(done));
    }
}
