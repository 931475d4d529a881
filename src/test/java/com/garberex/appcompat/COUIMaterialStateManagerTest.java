/*
 * Checks that the singleton COUIMaterialStateManager reads its material effects from system
 * settings once it is registered, and tells its listeners. Each test starts on a device with
 * material version 40.2, animation level 2 and the app feature switched on. Power saving must turn
 * the effects off even when their own settings are on. The observers are unregistered and the
 * version reset after each test, because the manager and the cached version outlive it.
 */
package com.garberex.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.oplus.os.OplusBuild;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class COUIMaterialStateManagerTest {
    /**
     * Both observer flags together, so one call registers or unregisters both.
     */
    private static final int BOTH = COUIMaterialStateManager.FLAG_MATERIAL_STROKE | COUIMaterialStateManager.FLAG_MATERIAL_BLUR;

    /**
     * The same instance for every test, which is why teardown must unregister what a test
     * registered.
     */
    private final COUIMaterialStateManager manager = COUIMaterialStateManager.INSTANCE;
    private Context context;
    private ContentResolver resolver;

    @Before
    public void materialDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // A ROM of material version 40.2, a mid animation level and the app feature switched on.
        setRomVersion(40, 2);
        ShadowSystemProperties.override("persist.sys.oplus.anim_level", "2");
        Settings.Global.putInt(resolver, "com.oplus.appcompat.texture_effect.Enable", 1);
    }

    @After
    public void unregister() throws Exception {
        manager.unregisterMaterialStateObserver(BOTH);
        // Version 0.0 is written back so later tests do not run on a material ROM by accident.
        setRomVersion(0, 0);
    }

    private static void setRomVersion(int version, int subVersion) throws Exception {
        OplusBuild.VERSION.SDK_VERSION = version;
        OplusBuild.VERSION.SDK_SUB_VERSION = subVersion;
        // COUIEffectVersionUtil keeps the version it read first.
        Field cachedVersion = COUIEffectVersionUtil.class.getDeclaredField("OSVersionCode");
        cachedVersion.setAccessible(true);
        // The cached field is overwritten with -1 so a version cached by an earlier test is not
        // kept.
        cachedVersion.setInt(null, -1);
    }

    @Test
    public void effectsFollowTheirSystemSettingsAndPowerSavingTurnsThemOff() {
        // Blur is switched on and stroke off, so one effect from each state is checked.
        Settings.System.putInt(resolver, "system_material_blur_enable", 1);
        Settings.System.putInt(resolver, "system_material_stroke_enable", 0);
        List<String> heard = new ArrayList<>();
        OnMaterialStateChangeListener listener = (flag, on) -> heard.add(flag + "=" + on);
        manager.addOnMaterialStateChangedListener(listener);
        // Cleared after adding the listener, so only notifications caused by registration are
        // compared.
        heard.clear();

        manager.registerMaterialStateObserver(context, BOTH);

        assertTrue(manager.isFeatureEnabled());
        assertTrue(manager.isBlurEffectEnable());
        // The spotlight effect is on although no setting for it was written in this test.
        assertTrue(manager.isSpotLightEffectEnable());
        assertFalse(manager.isStrokeEffectEnable());
        // Exactly two notifications, in this order, each reporting its flag on; the stroke effect,
        // which stays off, sends none.
        assertEquals(List.of("2=true", "4=true"), heard);

        manager.unregisterMaterialStateObserver(BOTH);
        // Power saving is switched on while unregistered, so registering again reads it along with
        // the effect settings.
        Settings.Global.putInt(resolver, "low_power", 1);
        heard.clear();
        manager.registerMaterialStateObserver(context, BOTH);

        // Blur now reads off although its own setting is still 1.
        assertFalse(manager.isBlurEffectEnable());
        assertEquals(List.of("2=false", "4=false"), heard);
        manager.removeOnMaterialStateChangedListener(listener);
        // The listener and power saving are reset, since both would outlive the test.
        Settings.Global.putInt(resolver, "low_power", 0);
    }
}
