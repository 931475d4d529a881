/*
 * Receives playback and mute events of an ad video. NONE ignores every event, so callers can pass
 * it instead of null.
 */
package com.ixtavio.overseas.ad.api

interface IVideoLifecycleListener {
    fun onVideoPlay()

    fun onVideoPause()

    fun onVideoStart()

    fun onVideoEnd()

    fun onVideoMute(isMute: Boolean)

    companion object {
        @JvmField
        val NONE: IVideoLifecycleListener = object : IVideoLifecycleListener {
            override fun onVideoPlay() {}
            override fun onVideoPause() {}
            override fun onVideoStart() {}
            override fun onVideoEnd() {}
            override fun onVideoMute(isMute: Boolean) {}
        }
    }
}
