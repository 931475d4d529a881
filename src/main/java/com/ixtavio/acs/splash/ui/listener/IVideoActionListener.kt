/*
 * Callbacks of splash video playback: error codes, start and end.
 */
package com.ixtavio.acs.splash.ui.listener

interface IVideoActionListener {
    fun onPlayError(what: Int, extra: Int)

    fun onPlayStart()

    fun onPlayEnd()
}
