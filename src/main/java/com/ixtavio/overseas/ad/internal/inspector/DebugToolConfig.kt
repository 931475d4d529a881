package com.ixtavio.overseas.ad.internal.inspector

import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader

/**
 * The settings the debug assistant makes for this process: one channel or style to look at, and
 * whether to ignore the frequency cap and the new-user protection. 0 means nothing selected. No
 * debug tool that could rewrite ad positions is part of this build, so no hook is available.
 */
class DebugToolConfig private constructor() {
    @Volatile
    private var selectedSingleChannel = 0

    @Volatile
    private var selectedSinglePosType = 0

    @Volatile
    private var selectedSinglePosStyle = 0

    @Volatile
    private var selectedSingleStyle = 0

    @Volatile
    private var ignoreAdFrequency = false

    @Volatile
    private var ignoreUserProtection = false

    fun getSelectedSingleChannel(): Int = selectedSingleChannel

    fun getSelectedSinglePosType(): Int = selectedSinglePosType

    fun getSelectedSinglePosStyle(): Int = selectedSinglePosStyle

    fun getSelectedSingleStyle(): Int = selectedSingleStyle

    fun isIgnoreAdFrequency(): Boolean = ignoreAdFrequency

    fun isIgnoreUserProtection(): Boolean = ignoreUserProtection

    fun setSelectedSingleChannel(channel: Int): Boolean {
        selectedSingleChannel = channel
        return true
    }

    fun setSelectedSingleStyle(style: Int): Boolean {
        selectedSingleStyle = style
        return true
    }

    fun setSelectedSinglePosTypeAndStyle(posType: Int, posStyle: Int): Boolean {
        selectedSinglePosType = posType
        selectedSinglePosStyle = posStyle
        return true
    }

    fun setIgnoreAdFrequency(ignore: Boolean): Boolean {
        ignoreAdFrequency = ignore
        return true
    }

    fun setIgnoreUserProtection(ignore: Boolean): Boolean {
        ignoreUserProtection = ignore
        return true
    }

    /**
     * Fetches the strategy again now.
     */
    fun refreshStrategy(): Boolean {
        AdStrategyLoader.getInstance().refreshStrategy()
        return true
    }

    fun isDebugToolAdPosHookAvailable(): Boolean = false

    fun hookAdPosData(posData: Any?) {
    }

    companion object {
        @JvmStatic
        val instance = DebugToolConfig()
    }
}
