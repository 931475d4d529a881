/*
 * Checks that initializing the push bridge reports registration first and then the push time, both
 * with code 0, through the callback set beforehand.
 */
package com.elterio.OpushLibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpushBridgeTest {
    @Test
    public void initializeRegistersAndSetsPushTime() {
        List<String> results = new ArrayList<>();
        OpushBridge bridge = OpushBridge.getInstance();
        bridge.SetCallback((method, code, result) -> results.add(method + " " + code + " " + result));

        bridge.Initialize(RuntimeEnvironment.getApplication());
        // The bridge answers on the main looper; idling it runs those posted callbacks before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        // The expected message is built from the register ID that HeytapPushManager itself
        // returns.
        assertEquals("onRegister 0 register success registerId:" + HeytapPushManager.getRegisterID(), results.get(0));
        assertEquals("onSetPushTime 0 SetPushTime code=0,result:[0, 1, 2, 3, 4, 5, 6] 0:0-23:59", results.get(1));
    }
}
