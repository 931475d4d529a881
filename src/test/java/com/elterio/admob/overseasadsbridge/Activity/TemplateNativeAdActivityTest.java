package com.elterio.admob.overseasadsbridge.Activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateNativeAdActivityTest {
    @Test
    public void launcherStartsTheSdkAndHostsAdViews() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            TemplateNativeAdActivity activity = Robolectric.buildActivity(TemplateNativeAdActivity.class).setup().get();
            assertSame(activity, UnityPlayer.currentActivity);
            for (long end = System.currentTimeMillis() + 20_000;
                 !AdInitCallbacks.getHasInitComplete() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(AdInitCallbacks.getHasInitComplete());

            View banner = new View(activity);
            activity.AddViewByExternal(banner, new FrameLayout.LayoutParams(10, 10));
            assertSame(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    banner.getParent().getParent());
            activity.RemoveViewByExternal(banner);
            assertSame(null, banner.getParent());
        }
    }
}
