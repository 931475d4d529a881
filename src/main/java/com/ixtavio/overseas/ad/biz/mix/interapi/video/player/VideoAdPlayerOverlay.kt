/*
 * Draws five text labels over the video in four corners and turns their clicks into the callbacks
 * set by the owner. setTiming and updateProgress keep the remaining-seconds and skip labels in
 * step with playback, and showCompleteState swaps them for the close label. Mute and pause/play
 * keep their own toggled state and pass it out. The overlay itself reports a video click only
 * while intercepting and not suppressed.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The controls over a playing video ad: the seconds left, a skip button that counts down to the
 * skip offset, mute, pause/play (when the ad allows pausing) and, after the end, a close button.
 * A click elsewhere on the video is a video click unless suppressed.
 */
class VideoAdPlayerOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * 12 dp in pixels, e.g. 24 at density 2; used for margins and label padding.
     */
    private val margin = (12 * resources.displayMetrics.density).toInt()
    private val remaining = label(Gravity.TOP or Gravity.START)
    private val skip = label(Gravity.TOP or Gravity.END)
    private val mute = label(Gravity.BOTTOM or Gravity.START).apply { text = "Mute" }
    private val pausePlay = label(Gravity.BOTTOM or Gravity.END).apply { text = "Pause"; visibility = View.GONE }
    /**
     * Shares the top-end corner with skip and shows only once showCompleteState has hidden skip.
     */
    private val close = label(Gravity.TOP or Gravity.END).apply { text = "Close"; visibility = View.GONE }

    private var skipOffsetSec = 0
    private var durationSec = 0
    private var muted = false
    private var paused = false
    private var suppressRootClick = false
    private var needInterceptClick = false

    private var onSkip: () -> Unit = {}
    private var onPlay: () -> Unit = {}
    private var onPause: () -> Unit = {}
    private var onVideo: () -> Unit = {}
    private var onMuteToggle: (Boolean) -> Unit = {}
    private var onCompleteClose: () -> Unit = {}

    init {
        // Ignored when the ad has no skip offset or the countdown has not reached it, since
        // updateProgress disables the label until then.
        skip.setOnClickListener { if (skipOffsetSec > 0 && skip.isEnabled) onSkip() }
        close.setOnClickListener { onCompleteClose() }
        mute.setOnClickListener {
            muted = !muted
            mute.text = if (muted) "Unmute" else "Mute"
            onMuteToggle(muted)
        }
        pausePlay.setOnClickListener {
            paused = !paused
            pausePlay.text = if (paused) "Play" else "Pause"
            if (paused) onPause() else onPlay()
        }
        // setOnClickListener also makes the overlay clickable until setNeedInterceptClick decides.
        setOnClickListener { if (needInterceptClick && !suppressRootClick) onVideo() }
    }

    private fun label(gravity: Int) = TextView(context).also {
        it.setTextColor(Color.WHITE)
        it.setBackgroundColor(0x99000000.toInt())
        it.setPadding(margin / 2, margin / 4, margin / 2, margin / 4)
        // Each label is added as it is created, so later properties draw above earlier ones where
        // corners overlap.
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity).apply {
            setMargins(margin, margin, margin, margin)
        })
    }

    fun setOnSkipClick(l: () -> Unit) { onSkip = l }
    fun setOnPlayClick(l: () -> Unit) { onPlay = l }
    fun setOnPauseClick(l: () -> Unit) { onPause = l }
    fun setOnVideoClick(l: () -> Unit) { onVideo = l }
    fun setOnMuteToggle(l: (Boolean) -> Unit) { onMuteToggle = l }
    fun setOnCompleteCloseClick(l: () -> Unit) { onCompleteClose = l }

    fun setSuppressRootClick(suppress: Boolean) {
        suppressRootClick = suppress
    }

    fun setNeedInterceptClick(intercept: Boolean) {
        needInterceptClick = intercept
        // When not intercepting, the overlay is not clickable, so touches outside the labels reach
        // the views below.
        isClickable = intercept
    }

    fun setPauseSupport(support: Boolean) {
        // showCompleteState hides it at the end; a later call here would show it again.
        pausePlay.visibility = if (support) View.VISIBLE else View.GONE
    }

    /**
     * Seconds; a skip offset of 0 means the ad cannot be skipped.
     */
    fun setTiming(skipOffsetSec: Int, durationSec: Int) {
        this.skipOffsetSec = skipOffsetSec
        this.durationSec = durationSec
        skip.visibility = if (skipOffsetSec > 0) View.VISIBLE else View.GONE
        // Resets the labels to the start of playback.
        updateProgress(0L)
    }

    fun updateProgress(positionMs: Long) {
        // Whole seconds, rounded down: with duration 30, offset 5 and position 3700 ms, elapsed is
        // 3, showing 27s and Skip in 2 with skip disabled; from 5000 ms it shows Skip and is
        // enabled.
        val elapsed = (positionMs / 1000L).toInt()
        remaining.text = "${(durationSec - elapsed).coerceAtLeast(0)}s"
        val wait = skipOffsetSec - elapsed
        skip.isEnabled = wait <= 0
        skip.text = if (wait > 0) "Skip in $wait" else "Skip"
    }

    fun showCompleteState() {
        skip.visibility = View.GONE
        pausePlay.visibility = View.GONE
        remaining.visibility = View.GONE
        close.visibility = View.VISIBLE
    }
}
