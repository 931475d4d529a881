package com.garberex.appcompat.spotlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;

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
        COUISpotLightEffect effect = new COUISpotLightEffect(intensities::add);

        effect.glow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, intensities.get(intensities.size() - 1), 0f);
        // The glow spring has no bounce, so the light never goes past full on its way up.
        for (float intensity : intensities) {
            assertTrue(intensity <= 1f);
        }
        assertTrue(intensities.size() > 10);

        effect.extinguish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, intensities.get(intensities.size() - 1), 0f);
    }

    @Test
    public void aBouncySpringOvershootsItsTargetBeforeComingToRestOnIt() {
        FloatValueHolder holder = new FloatValueHolder(0f);
        COUISpringAnimation spring = new COUISpringAnimation(holder);
        COUISpringForce force = new COUISpringForce();
        force.setBounce(0.5f);
        force.setResponse(0.3f);
        spring.setSpring(force);
        float[] max = {0f};
        boolean[] ended = {false};
        spring.addUpdateListener((animation, value, velocity) -> max[0] = Math.max(max[0], value));
        spring.addEndListener((animation, canceled, value, velocity) -> ended[0] = !canceled);

        spring.animateToFinalPosition(100f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(ended[0]);
        assertEquals(100f, holder.getValue(), 0f);
        assertTrue("max " + max[0], max[0] > 110f);
    }
}
