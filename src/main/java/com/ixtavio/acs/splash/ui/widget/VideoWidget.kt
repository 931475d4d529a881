package com.ixtavio.acs.splash.ui.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.VideoView
import com.ixtavio.acs.splash.ui.listener.IVideoActionListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File

/**
 * Plays a splash video from a local file in a [VideoView] and reports start, end and errors.
 */
class VideoWidget(context: Context) {
    var videoView: VideoView? = VideoView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
        private set
    private var listener: IVideoActionListener? = null

    /**
     * Sets the file to play and starts it once prepared. Returns false when the file is missing.
     */
    fun setVideoPath(path: String?): Boolean {
        val view = videoView ?: return false
        if (path.isNullOrEmpty() || !File(path).isFile) {
            AdLogUtils.w(TAG, "setVideoPath: no video file $path")
            return false
        }
        view.setOnPreparedListener { mp ->
            view.start()
            listener?.onPlayStart()
        }
        view.setOnCompletionListener { listener?.onPlayEnd() }
        view.setOnErrorListener { _, what, extra ->
            listener?.onPlayError(what, extra)
            true
        }
        view.setVideoPath(path)
        return true
    }

    fun setIVideoActionListener(listener: IVideoActionListener?) {
        this.listener = listener
    }

    /**
     * Stops the playback and lets go of the view; no callback follows.
     */
    fun endPlay() {
        listener = null
        videoView?.let {
            it.stopPlayback()
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.setOnErrorListener(null)
        }
        videoView = null
    }

    companion object {
        private const val TAG = "VideoWidget"
    }
}
