/*
 * Material effects count as enabled only when the app-level switch is ON and the COUI library
 * reports both a material version and the feature as enabled. When the switch is OFF, the COUI
 * checks are never made.
 */
package com.ixtavio.overseas.ad.cmn.base

import com.garberex.appcompat.COUIMaterialEffect
import com.garberex.appcompat.COUIMaterialStateManager
import com.ixtavio.overseas.ad.api.MaterialEffectSwitch
import kotlin.jvm.JvmStatic

/**
 * Wrapper for observing the Material Design state.
 */
internal object MaterialEffectHelper {

    /**
     * Returns the Material Design on-off state.
     */
    @JvmStatic
    fun isMaterialEffectEnabled() = when (AppManager.getInstance().getMaterialEffectSwitch()) {
        MaterialEffectSwitch.ON -> COUIMaterialEffect.isMaterialVersion() && COUIMaterialStateManager.isFeatureEnabled()
        MaterialEffectSwitch.OFF -> false
    }

}
