/*
 * Checks that the spotlight effect springs its intensity up to exactly 1 on glow and back to
 * exactly 0 on extinguish, sending every step of the spring to the callback it was given.
 */
package com.garberex.appcompat.spotlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class COUISpotLightEffectTest {

    @Test
    public void glowSpringsTheLightFullyOnAndExtinguishSpringsItOff() {
        List<Float> intensities = new ArrayList<>();
        // Every intensity the effect reports is kept, so both the end value and the path to it can
        // be checked.
        COUISpotLightEffect effect = new COUISpotLightEffect(intensities::add);

        effect.glow();
        // Two seconds of main-looper time is long enough for the spring to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, intensities.get(intensities.size() - 1), 0f);
        // The glow spring has no bounce, so the light never goes past full on its way up.
        for (float intensity : intensities) {
            assertTrue(intensity <= 1f);
        }
        // More than ten values shows the light moved through a spring and did not jump straight to
        // full.
        assertTrue(intensities.size() > 10);

        effect.extinguish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The last value after extinguish must be exactly 0, with no tolerance.
        assertEquals(0f, intensities.get(intensities.size() - 1), 0f);
    }
}
