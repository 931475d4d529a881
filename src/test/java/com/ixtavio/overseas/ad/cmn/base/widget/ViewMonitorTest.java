/*
 * Drives the main looper in virtual time to check the exposure callbacks of an AdFrameLayout
 * monitor. The listener appends each callback to a list, and the whole list is compared after each
 * step. A visible report comes first, then one exposure after about a second in view and none
 * while the view stays visible. One covered report follows when the view goes GONE, and a new
 * exposure after it returns. Nothing is reported after closeViewMonitor.
 */
package com.ixtavio.overseas.ad.cmn.base.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixtavio.overseas.ad.api.IViewMonitorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Exposure monitoring of an ad root: one exposure per uncovered stretch, cover changes only on transitions. */
@RunWith(RobolectricTestRunner.class)
public class ViewMonitorTest {

    private final List<String> events = new ArrayList<>();

    private final IViewMonitorListener listener = new IViewMonitorListener() {
        @Override
        public void onExpose() {
            events.add("expose");
        }

        @Override
        public void isViewCover(boolean isCover) {
            events.add(isCover ? "covered" : "visible");
        }
    };

    /**
     * idleFor advances the main looper's clock and runs the tasks due within it; no real time
     * passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void exposesOnceAfterOneSecondVisibleAndAgainAfterBeingCovered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFrameLayout adRoot = new AdFrameLayout(activity);
        activity.setContentView(adRoot);
        // Runs the main-looper tasks left pending by setContentView before monitoring starts.
        idle(0);
        adRoot.openViewMonitor("pos-1", false, listener);

        // After 600 ms only the visible report is there; the exposure comes between 600 and 1100
        // ms of visibility.
        idle(600);
        assertEquals(List.of("visible"), events);
        idle(500);
        assertEquals(List.of("visible", "expose"), events);
        idle(2000);
        assertEquals("no second exposure while the view stays visible", List.of("visible", "expose"), events);

        adRoot.setVisibility(View.GONE);
        idle(1000);
        assertEquals(List.of("visible", "expose", "covered"), events);

        adRoot.setVisibility(View.VISIBLE);
        // 1100 ms of renewed visibility matches the time the first exposure needed.
        idle(1100);
        assertEquals(List.of("visible", "expose", "covered", "visible", "expose"), events);

        adRoot.closeViewMonitor();
        adRoot.setVisibility(View.GONE);
        idle(2000);
        assertEquals("a closed monitor reports nothing", 5, events.size());
    }
}
