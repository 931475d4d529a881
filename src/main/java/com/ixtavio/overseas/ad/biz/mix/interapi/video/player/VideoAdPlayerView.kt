/*
 * Wraps a MediaPlayer drawing onto a TextureView and turns its state into listener calls on the
 * main thread. setAdData picks the source, then prepareAndPlay builds a fresh player, arms a load
 * timeout and starts playback once prepared. After that a repeating runnable polls the position to
 * report progress and quartiles. pause, resume and stop act only between start and completion, and
 * a stop before the end is reported as a skip. fail cancels pending runnables and reports the
 * error, release drops the player, and the surface follows the texture's lifetime.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * Plays a video ad's media (the downloaded file when there is one, else its url) on a texture,
 * and tells its listeners: loaded, started, progress (fraction, quartile reached so far, position)
 * with each quartile once, paused, resumed, skipped (stopped before the end), completed, or an error
 * (including not loading within the load timeout).
 */
class VideoAdPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), TextureView.SurfaceTextureListener {

    private val textureView = TextureView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    /**
     * Timeout and progress runnables run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var source: String? = null
    private var loadTimeoutMs = 10_000L
    private var started = false
    private var completed = false
    /**
     * Quartiles reported so far, 0 to 3; reset for each prepareAndPlay.
     */
    private var quartile = 0
    private var muted = false

    private var onAdLoaded: () -> Unit = {}
    private var onAdStart: () -> Unit = {}
    private var onAdComplete: () -> Unit = {}
    private var onAdError: (Int, String) -> Unit = { _, _ -> }
    private var onAdSkip: (Long) -> Unit = {}
    private var onProgressChanged: (Float, Int, Long) -> Unit = { _, _, _ -> }
    private var onQuartileReached: (Int) -> Unit = {}
    private var onAdPaused: () -> Unit = {}
    private var onAdResumed: () -> Unit = {}

    init {
        textureView.surfaceTextureListener = this
    }

    fun setOnAdLoaded(l: () -> Unit) { onAdLoaded = l }
    fun setOnAdStart(l: () -> Unit) { onAdStart = l }
    fun setOnAdComplete(l: () -> Unit) { onAdComplete = l }
    fun setOnAdError(l: (Int, String) -> Unit) { onAdError = l }
    fun setOnAdSkip(l: (Long) -> Unit) { onAdSkip = l }
    fun setOnProgressChanged(l: (Float, Int, Long) -> Unit) { onProgressChanged = l }
    fun setOnQuartileReached(l: (Int) -> Unit) { onQuartileReached = l }
    fun setOnAdPaused(l: () -> Unit) { onAdPaused = l }
    fun setOnAdResumed(l: () -> Unit) { onAdResumed = l }

    /**
     * False when the ad has no video to play.
     */
    fun setAdData(adData: AdData): Boolean {
        val info = adData.videoInfo ?: return false
        // The cached file wins; an empty string in either place counts as absent.
        source = info.ext["localPath"]?.takeIf { it.isNotEmpty() } ?: info.videoUrl.takeIf { it.isNotEmpty() }
        return source != null
    }

    fun setLoadTimeoutMs(ms: Long) {
        loadTimeoutMs = ms
    }

    /**
     * Remote media is read by the platform player, which keeps its own network timeouts.
     */
    fun setHttpConnectTimeoutMs(ms: Int) {}

    fun setHttpReadTimeoutMs(ms: Int) {}

    private val loadTimeout = Runnable { fail(ERROR_LOAD_TIMEOUT, "video not loaded in ${loadTimeoutMs}ms") }

    private val progress = object : Runnable {
        override fun run() {
            val p = player ?: return
            // While the duration is unknown the loop stops without reposting; resume or a new
            // prepare starts it again.
            val duration = p.duration.takeIf { it > 0 } ?: return
            val position = p.currentPosition.toLong()
            val fraction = position.toFloat() / duration
            // Catches up: a jump from 10% to 80% between two ticks reports quartiles 1, 2 and 3 in
            // order within one tick.
            while (quartile < 3 && fraction >= (quartile + 1) * 0.25f) {
                quartile++
                onQuartileReached(quartile)
            }
            onProgressChanged(fraction, quartile, position)
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun prepareAndPlay() {
        val path = source ?: return fail(ERROR_NO_SOURCE, "no video")
        // Drops any earlier player and its pending runnables before state is reset.
        release()
        started = false
        completed = false
        quartile = 0
        try {
            player = MediaPlayer()
            player?.apply {
                setDataSource(path)
                // Without a texture yet, onSurfaceTextureAvailable attaches the surface later.
                surface?.let { setSurface(it) }
                // Carries over a mute choice made before the player existed.
                setVolume(if (muted) 0f else 1f, if (muted) 0f else 1f)
                setOnPreparedListener {
                    // Cancels the load timeout first so it cannot fire after playback begins.
                    handler.removeCallbacks(loadTimeout)
                    onAdLoaded()
                    it.start()
                    started = true
                    onAdStart()
                    handler.post(progress)
                }
                setOnCompletionListener {
                    completed = true
                    handler.removeCallbacks(progress)
                    onAdComplete()
                }
                setOnErrorListener { _, what, extra ->
                    fail(what, "player error $what/$extra")
                    // Returning true tells MediaPlayer the error was handled, so the completion
                    // listener is not called for it.
                    true
                }
                prepareAsync()
            }
            // Armed after prepareAsync; if onPrepared does not come within loadTimeoutMs, fail
            // reports ERROR_LOAD_TIMEOUT.
            handler.postDelayed(loadTimeout, loadTimeoutMs)
        } catch (e: Exception) {
            release()
            fail(ERROR_NO_SOURCE, e.message ?: "cannot play")
        }
    }

    private fun fail(code: Int, message: String) {
        // Only cancels the runnables and reports; the player itself stays until release.
        handler.removeCallbacks(loadTimeout)
        handler.removeCallbacks(progress)
        onAdError(code, message)
    }

    fun pause() {
        val p = player ?: return
        // Ignored before start, after completion and when already paused, so onAdPaused fires once
        // for each actual pause.
        if (started && !completed && p.isPlaying) {
            p.pause()
            handler.removeCallbacks(progress)
            onAdPaused()
        }
    }

    fun resume() {
        val p = player ?: return
        if (started && !completed && !p.isPlaying) {
            p.start()
            handler.post(progress)
            onAdResumed()
        }
    }

    /**
     * Stopping before the end counts as a skip at the current position.
     */
    fun stop() {
        val p = player ?: return
        handler.removeCallbacks(progress)
        handler.removeCallbacks(loadTimeout)
        if (started && !completed) {
            // The position is taken before stop, so the skip reports where playback was.
            val position = getCurrentPlaybackPositionMs()
            p.stop()
            // Marks the play finished so later pause, resume and stop do nothing.
            completed = true
            onAdSkip(position)
        }
    }

    fun setPlaybackMuted(muted: Boolean) {
        this.muted = muted
        player?.setVolume(if (muted) 0f else 1f, if (muted) 0f else 1f)
    }

    /**
     * currentPosition throws IllegalStateException in some player states; those give 0.
     */
    fun getCurrentPlaybackPositionMs(): Long = try {
        player?.currentPosition?.toLong() ?: 0L
    } catch (e: IllegalStateException) {
        0L
    }

    fun release() {
        handler.removeCallbacks(progress)
        handler.removeCallbacks(loadTimeout)
        player?.release()
        player = null
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture).also { player?.setSurface(it) }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // Detaches the player before the surface is released under it.
        player?.setSurface(null)
        surface?.release()
        surface = null
        // true lets the TextureView release the texture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

    companion object {
        private const val PROGRESS_INTERVAL_MS = 250L
        /**
         * Negative codes for this view's own failures; fail also passes MediaPlayer's what codes
         * through.
         */
        const val ERROR_NO_SOURCE = -1
        const val ERROR_LOAD_TIMEOUT = -2
    }
}
