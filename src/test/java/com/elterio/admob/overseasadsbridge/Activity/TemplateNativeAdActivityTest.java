/*
 * Drives the launcher activity under Robolectric against a local server. One test checks that it
 * starts the ad SDK and can host views added from outside; the other checks that a download ad's
 * click, made once init has finished, reaches the app market. The market is installed before each
 * test.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManagerTest;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.pelmevex.bubblepop.BubblePopHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.download.DownloadStatus;
import localmarket.MarketProvider;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateNativeAdActivityTest {
    /** The device has the app market (the SDK starts once per process, so every test's launcher sees it). */
    @Before
    public void installMarket() {
        OapsManagerTest.installMarket(RuntimeEnvironment.getApplication());
    }

    /**
     * runUntil returns false when the condition is not met in time, and the assertion turns that
     * into a test failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(BubblePopHost.runUntil(done));
    }

    @Test
    public void launcherStartsTheSdkAndHostsAdViews() throws Exception {
        // The server is closed by try-with-resources, even when an assertion fails.
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = Robolectric.buildActivity(TemplateNativeAdActivity.class).setup().get();
            // setup creates and resumes the activity; after that it is the activity UnityPlayer
            // treats as current.
            assertSame(activity, UnityPlayer.currentActivity);
            await(AdInitCallbacks::getHasInitComplete);

            View banner = new View(activity);
            activity.AddViewByExternal(banner, new FrameLayout.LayoutParams(10, 10));
            // The banner's grandparent is the content view, so the activity puts an extra layer
            // between the content frame and each external view.
            assertSame(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    banner.getParent().getParent());
            activity.RemoveViewByExternal(banner);
            // After removal the banner has no parent at all, not just an empty place in the extra
            // layer.
            assertSame(null, banner.getParent());
        }
    }

    @Test
    public void aDownloadAdsClickAfterTheLaunchersInitReachesTheMarket() throws Exception {
        // An ad that names a package, so the market request can be found by that name later.
        AdData ad = new AdData();
        ad.setTypeCode("2");
        ad.setStoreType(1);
        ad.setPkg("com.example.game");
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = Robolectric.buildActivity(TemplateNativeAdActivity.class).setup().get();
            // Download support for this ad is polled until it turns true, which needs the
            // launcher's SDK init to have finished.
            await(() -> OapsManager.getInstance().isSupportDownload(ad));

            // Requests left over from startup are dropped, so only the ones from this click are
            // searched.
            MarketProvider.requests.clear();
            new OapsActionStrategy(ad, false).onClickAction(activity, DownloadStatus.UNINITIALIZED.getValue(), ad);
            // Passes once any recorded market URI contains the ad's package name.
            await(() -> MarketProvider.requests.stream().anyMatch(uri -> uri.toString().contains("com.example.game")));
        }
    }
}
