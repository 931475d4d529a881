/*
 * Exposes debug-tool settings to Java callers as static methods. Each method forwards straight to
 * the shared DebugToolConfig instance and returns its result unchanged. This object holds no state
 * of its own, so all reads and writes go through that one instance.
 */
package com.ixtavio.overseas.ad.api.inspect

import com.ixtavio.overseas.ad.internal.inspector.DebugToolConfig

object DebugInspector {
    @JvmStatic
    fun getSelectedSingleChannel():Int{
        return DebugToolConfig.instance.getSelectedSingleChannel()
    }

    @JvmStatic
    fun getSelectedSinglePosStyle(): Int {
        return DebugToolConfig.instance.getSelectedSinglePosStyle()
    }

    @JvmStatic
    fun getSelectedSinglePosType(): Int {
        return DebugToolConfig.instance.getSelectedSinglePosType()
    }

    @JvmStatic
    fun getSelectedSingleStyle(): Int {
        return DebugToolConfig.instance.getSelectedSingleStyle()
    }

    @JvmStatic
    fun hookAdPosData(posData: Any?){
        DebugToolConfig.instance.hookAdPosData(posData)
    }

    @JvmStatic
    fun isDebugToolAdPosHookAvailable(): Boolean {
        return DebugToolConfig.instance.isDebugToolAdPosHookAvailable()
    }


    @JvmStatic
    fun isIgnoreAdFrequency(): Boolean{
        return DebugToolConfig.instance.isIgnoreAdFrequency()
    }

    @JvmStatic
    fun isIgnoreUserProtection(): Boolean {
        return DebugToolConfig.instance.isIgnoreUserProtection()
    }

    @JvmStatic
    fun refreshStrategy(): Boolean {
        return DebugToolConfig.instance.refreshStrategy()
    }

    /**
     * The setters return the config's Boolean result as given; this wrapper neither checks nor
     * reinterprets it.
     */
    @JvmStatic
    fun setIgnoreAdFrequency(ignore:Boolean):Boolean{
        return DebugToolConfig.instance.setIgnoreAdFrequency(ignore)
    }

    @JvmStatic
    fun setIgnoreUserProtection(ignore: Boolean): Boolean {
        return DebugToolConfig.instance.setIgnoreUserProtection(ignore)
    }

    @JvmStatic
    fun setSelectedSingleChannel(channel: Int): Boolean {
        return DebugToolConfig.instance.setSelectedSingleChannel(channel)
    }

    @JvmStatic
    fun setSelectedSingleStyle(style: Int): Boolean {
        return DebugToolConfig.instance.setSelectedSingleStyle(style)
    }

    /**
     * This overload of setSelectedSingleStyle takes a position type and a style together and
     * forwards them to the combined setter, not the single-style one.
     */
    @JvmStatic
    fun setSelectedSingleStyle(posType: Int,posStyle: Int): Boolean {
        return DebugToolConfig.instance.setSelectedSinglePosTypeAndStyle(posType,posStyle)
    }


}
