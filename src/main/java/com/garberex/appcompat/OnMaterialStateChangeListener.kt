/*
 * Callback for effect flag changes, with optional text for state dumps.
 */
package com.garberex.appcompat

/**
 * @hide
 *
 */
internal fun interface OnMaterialStateChangeListener {

    fun onMaterialStateChange(flag: Int, newState: Boolean)

    fun onDump(): CharSequence {
        return "$this"
    }
}
