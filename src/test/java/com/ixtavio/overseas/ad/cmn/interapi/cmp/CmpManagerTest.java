/*
 * Runs CmpManager's consent flow under Robolectric: init with consent options, show on an
 * activity, then compare the TC string in default shared preferences with the one in the callback
 * and in AppManager. It also checks AppManager's granted vendor ids. The second test passes false
 * as the last option and expects init to fail at once with ERR_NOT_SUPPORT_CMP. events is a
 * CopyOnWriteArrayList, so callbacks on any thread can append while the test thread reads it.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback;
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback;
import com.ixtavio.overseas.ad.api.params.CmpInitOptions;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Consent: CmpManager initialises the Usercentrics business, shows the first layer and the TC string reaches AppManager. */
@RunWith(RobolectricTestRunner.class)
public class CmpManagerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Before each test, ContextHelper is pointed at the Robolectric application and
        // AdInitCallbacks.init is called.
        Context app = RuntimeEnvironment.getApplication();
        ContextHelper.setAppContext(app);
        AdInitCallbacks.init();
    }

    /**
     * Polls up to 100 rounds. Each round advances the main looper 50 ms of virtual time and sleeps
     * 20 ms of real time, so both looper tasks and background work get a chance to run. After that
     * it fails, listing the events seen.
     */
    private void waitFor(String event) {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited for " + event + ", got " + events, events.contains(event));
    }

    @Test
    public void consentFlowStoresTheTcStringAndTheGrantedVendors() {
        // The last argument true makes isSupportCmp true here; the second test passes false.
        AppManager.getInstance().setCmpInitOptions(new CmpInitOptions("standin-settings", 0, true));
        assertTrue(CmpManager.isSupportCmp());

        CmpManager.initCmp(new ICmpInitCallback() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitErr(int code, String msg) {
                events.add("init error " + code);
            }
        });
        waitFor("init");
        assertTrue(CmpManager.isCmpReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmpManager.showCmp(activity, 3000, new ICmpFinishedCallback() {
            @Override
            public void onShouldCollectConsent(boolean shouldCollectConsent) {
                events.add("collect " + shouldCollectConsent);
            }

            @Override
            public void onTCFDataReady(String gdprStr, String gdprData) {
                events.add("tcf " + gdprStr);
            }

            @Override
            public void onShowSuccess() {
                events.add("shown");
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add("failure " + code);
            }
        });
        waitFor("shown");
        // IABTCF_TCString is the preference key the IAB TCF standard uses for the TC string. It
        // defaults to empty, and the empty case is rejected below.
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_TCString", "");
        // Waiting for this exact event ties the string reported by onTCFDataReady to the stored
        // preference value.
        waitFor("tcf " + stored);
        assertTrue(events.contains("collect true"));
        assertFalse(stored.isEmpty());
        assertEquals(stored, AppManager.getInstance().getTcString());
        assertEquals(List.of("stand-in-ads", "stand-in-analytics"), AppManager.getInstance().getVendorId());
    }

    @Test
    public void withoutEuOptionsTheCmpIsNotSupported() {
        AppManager.getInstance().setCmpInitOptions(new CmpInitOptions("standin-settings", 0, false));
        CmpManager.initCmp(new ICmpInitCallback() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitErr(int code, String msg) {
                events.add(msg);
            }
        });
        // No waiting is needed: the error message is already the only event once initCmp returns.
        assertEquals(List.of("ERR_NOT_SUPPORT_CMP"), events);
    }
}
