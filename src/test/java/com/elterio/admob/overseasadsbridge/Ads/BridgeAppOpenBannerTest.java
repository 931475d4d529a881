package com.elterio.admob.overseasadsbridge.Ads;

import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.game;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.seen;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.start;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.waitFor;
import static org.junit.Assert.assertTrue;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** In a JVM of its own: the SDK's singletons hold one start per process. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAppOpenBannerTest {
    @Test
    public void appOpenAndBannerLoadForTheGame() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = start();
            AppOpenAd appOpen = AppOpenAd.getInstance();
            appOpen.SetPosId("900003");
            appOpen.SetCallback(game());
            appOpen.Init(activity);
            appOpen.reqAppOpenAd();
            waitFor(() -> seen.contains("loaded"));
            seen.clear();

            TemplateAds banner = TemplateAds.getInstance();
            banner.Init(activity);
            banner.SetCallback(game());
            banner.reqTemplateAd("900004");
            waitFor(() -> seen.contains("loaded"));
            assertTrue(seen.toString(), banner.addedView != null && banner.addedView.getParent() != null);
        }
    }

}
