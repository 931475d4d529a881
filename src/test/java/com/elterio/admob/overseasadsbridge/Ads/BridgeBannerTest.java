/*
 * Checks the bridge's banner against a running SDK and local server. A loaded banner's view must
 * sit at the bottom of the layer the launcher lays over its content frame. The second test needs
 * no SDK: a request with an empty position ID must not stop the next request from going through.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.game;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.seen;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.start;
import static com.elterio.admob.overseasadsbridge.Ads.BridgeAdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** In a JVM of its own: the SDK's singletons hold one start per process. */
@RunWith(RobolectricTestRunner.class)
public class BridgeBannerTest {
    @Test
    public void bannerLoadsAndItsViewIsPutOnTheLauncher() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = start();
            TemplateAds banner = TemplateAds.getInstance();
            banner.Init(activity);
            banner.SetCallback(game());
            // Loading alone puts the view on the launcher; no separate show call is made.
            banner.reqTemplateAd("900004");
            waitFor(() -> seen.contains("loaded"));
            // at the bottom of the frame that the launcher lays over the game
            assertSame(activity.findViewById(android.R.id.content), banner.addedView.getParent().getParent());
            // The cast holds only because the layer the banner is added to is a FrameLayout.
            assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.addedView.getLayoutParams()).gravity);
        }
    }

    @Test
    public void aRequestWithAnEmptyPosIdDoesNotBlockTheNextRequest() {
        // A plain activity with no SDK start and no server, since only the request bookkeeping is
        // under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateAds banner = new TemplateAds();
        banner.Init(activity);
        banner.reqTemplateAd("");
        banner.reqTemplateAd("900004");
        // The second request's ID is the one kept, so the empty request left nothing behind that
        // turned it away.
        assertEquals("900004", banner.placeholderIdText);
    }
}
