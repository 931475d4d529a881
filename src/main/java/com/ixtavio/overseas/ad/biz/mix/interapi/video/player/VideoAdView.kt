/*
 * Plays one video ad inside a FrameLayout built from an inflated layout: a player, a cover image,
 * a control overlay, a delayed loading indicator and a companion end card shown as an image or a
 * WebView. bindAdData wires the overlay, shows the cover or schedules the loading indicator, and
 * waits for AdMaterialPreparer within a deadline. Only then, on the UI thread, does it attach the
 * player callbacks and start playback. Every player callback is posted to the UI thread and
 * forwarded to the tracker and the PlaybackListener. On completion the view shows either the first
 * non-IFrame companion or the last video frame. The generation counters bindGeneration and
 * companionLoadGen let late async results detect that release or a newer load has replaced them.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.video.player

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.VideoAdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.CompanionAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.AdMaterialPreparer
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.BoundVideoAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.MaterialErrorMapper
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.VideoAdLogGuard
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.VideoAdTracker
import com.ixtavio.overseas.ad.biz.mix.interapi.video.player.media.VideoDurationReader
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread

class VideoAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Tag passed to every VideoAdLogGuard call, paired with the current posId.
     */
    private val logTag = VideoAdLogUtils.tag("VideoAdView")
    /**
     * Set once in init from the inflated layout; lateinit lets them be non-null fields without
     * constructor arguments.
     */
    private lateinit var videoPlayer: VideoAdPlayerView
    private lateinit var coverView: ImageView
    private lateinit var overlay: VideoAdPlayerOverlay
    private lateinit var loadingView: View

    /**
     * Set in bindAdData and cleared in release; posted callbacks check it for null to detect a
     * view that was released while they were queued.
     */
    private var playbackListener: PlaybackListener? = null
    /**
     * Cleared in release and replaced by applyLocalParsedDuration with a copy holding the parsed
     * duration; end-card paths return early when it is null.
     */
    private var boundVideoAdData: BoundVideoAdData? = null

    /**
     * Used only to tag log lines; reset to null by release.
     */
    private var posId: String? = null
    /**
     * Rebuilt in bindAdData and applyLocalParsedDuration; every use is a safe call, so tracking
     * events arriving after release are dropped.
     */
    private var tracker: VideoAdTracker? = null
    /**
     * Kept so that applyLocalParsedDuration can rebuild the tracker with the same page-entry time
     * that bindAdData used.
     */
    private var pageEnteredElapsedMs: Long = 0

    /** Bump on [bindAdData] and [release]; used to drop stale async local-duration callbacks. */
    private var bindGeneration: Int = 0

    /** Remote cover URL; null when empty. */
    private var remoteCoverUrl: String? = null

    /** True after the player's ad start callback. */
    private var playbackStarted: Boolean = false

    /**
     * Set by markPlaybackReadyAndHideLoading on load or start; the delayed loading runnable checks
     * it so the indicator never appears after the player is ready.
     */
    private var playbackReady = false
    /**
     * Holds the runnable posted on loadingView so that cancelPendingLoadingShow can remove it;
     * null when nothing is queued.
     */
    private var pendingLoadingShow: Runnable? = null

    /** 仅 UI 层降噪：与 [VideoAdTracker]/回调进度同源，只在「秒」变化时打 verbose。 */
    private var lastProgressSecond: Long = -1L

    /** True once the player reported completion. */
    private var adComplete: Boolean = false
    /**
     * Read-only view of adComplete for the host; it becomes true before onAdComplete is delivered.
     */
    val isAdComplete: Boolean get() = adComplete

    /** 首个 companion 结束卡是否展示中（与播放结束时选择「尾帧」或「结束卡」互斥）。 */
    private var showingCompanion: Boolean = false
    /**
     * Read by WebView and Glide callbacks so that a late page or image result is dropped once the
     * end card has been dismissed or has failed.
     */
    val showingCompanionEndCard: Boolean get() {
        return showingCompanion
    }

    /** 结束卡 WebView 引用，release 时销毁。 */
    private var companionWebView: WebView? = null

    /** 落地页拦截仅在结束卡页首次加载完成后开启。 */
    private var linkInterceptReady: Boolean = false

    /** 本轮结束卡展示是否已判定失败（主框架加载错误、HTTP >= 400、超时等）。 */
    private var companionLoadFailed: Boolean = false

    /** 同一轮结束卡是否已上报 impression，避免重复上报。 */
    private var companionTrackReported: Boolean = false

    /** 当前 companion WebView 页是否已加载完成（onPageFinished），用于恢复 UI 与加载超时判断。 */
    private var companionPageReady: Boolean = false

    /** Bumped per WebView companion load; stale onPageFinished callbacks after a failure are ignored. */
    private var companionLoadGen: Int = 0

    /**
     * Runnable posted on this view by scheduleCompanionWebViewLoadTimeout;
     * cancelCompanionLoadTimeout removes it from the queue and clears this field.
     */
    private var companionLoadTimeout: Runnable? = null

    /**
     * [bindGeneration] for which [cachedCompanions] was built by [filterCompanions];
     * avoids re-filtering within the same bind.
     */
    private var companionsKey = -1
    /**
     * The filtered companion list for the bind recorded in companionsKey; only getCompanions2
     * writes it.
     */
    private var cachedCompanions: List<CompanionAdData> = emptyList()

    /**
     * Host callbacks, all delivered on the UI thread because every source is posted. onVideoClick
     * comes from the overlay, intercepted WebView navigation and the WebView cover; onAdError also
     * reports material preparation failures with the preparer's code.
     */
    interface PlaybackListener {
        fun onAdLoaded()
        fun onAdStart()
        fun onAdComplete()
        fun onAdError(code: Int, message: String)
        fun onAdSkip()
        fun onVideoClick()
        fun onSkipClick()
        fun onCompleteClose()
        fun onCompanionEngaged(adData: AdData, companion: CompanionAdData)
        fun onProgress(progress: Float, quartile: Int, currentPositionMs: Long)
        fun onQuartileReached(quartile: Int)
        fun onAdPaused()
        fun onPlaybackEnded()
        fun onAdResumed()
    }

    /**
     * attachToRoot is true, so the layout's children become children of this FrameLayout and the
     * findViewById calls below resolve against them.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_video_ad_view,
            this,
            true
        )

        videoPlayer = findViewById(R.id.videoPlayer)!!
        coverView = findViewById(R.id.iv_cover)!!
        overlay = findViewById(R.id.playerOverlay)!!
        loadingView = findViewById(R.id.ll_loading)!!

        // The indicator starts hidden; only the delayed runnable from scheduleDelayedLoadingShow
        // makes it visible.
        loadingView.visibility = View.GONE
    }

    /**
     * Gives the target size for Glide's override on static end cards. Before layout the player
     * reports 0×0, so the display size is used instead; coerceAtLeast(1) keeps both dimensions
     * positive.
     */
    private fun getVideoSize(): Pair<Int, Int> {
        val w = videoPlayer.width
        val h = videoPlayer.height
        return if (w > 0 && h > 0) {
            w to h
        } else {
            // 回退到屏幕尺寸
            val metrics = resources.displayMetrics
            val screenW = metrics.widthPixels.coerceAtLeast(1)
            val screenH = metrics.heightPixels.coerceAtLeast(1)
            screenW to screenH
        }
    }

    /**
     * Used only when there is no cover image. Showing the indicator 500 ms late avoids a flash
     * when playback starts quickly. Any earlier pending show is removed first, so at most one
     * runnable is ever queued.
     */
    private fun scheduleDelayedLoadingShow() {
        VideoAdLogGuard.info(logTag, "scheduleDelayedLoadingShow delayMs=500", posId)
        loadingView.visibility = View.GONE
        cancelPendingLoadingShow()
        val r = Runnable {
            // Clears the field before anything else, so a later cancelPendingLoadingShow finds
            // nothing to remove and logs nothing.
            pendingLoadingShow = null
            val activity = context as? Activity
            // Skips the show if the player became ready during the delay or the hosting Activity
            // is finishing. A non-Activity context only checks readiness.
            if (playbackReady || (activity != null && activity.isFinishing)) {
                return@Runnable
            }
            loadingView.visibility = View.VISIBLE
            VideoAdLogGuard.info(logTag, "loadingView visible (delayed)", posId)
        }
        pendingLoadingShow = r
        // The runnable is posted on loadingView, and cancelPendingLoadingShow removes it through
        // that same view.
        loadingView.postDelayed(r, 500L)
    }

    fun pausePlayback() {
        VideoAdLogGuard.info(logTag, "pausePlayback", posId)
        videoPlayer.pause()
    }

    /**
     * Ends the session. Incrementing both generations makes queued duration results and WebView
     * page callbacks stale. Clearing the listener makes a pending preparation result skip
     * playback. A companionsKey of -1 forces re-filtering on the next bind.
     */
    fun release() {
        VideoAdLogGuard.info(logTag, "release showingCompanion=$showingCompanion companionWebView=${companionWebView != null}", posId)
        bindGeneration++
        cancelPendingLoadingShow()
        cancelCompanionLoadTimeout()
        companionsKey = -1
        cachedCompanions = emptyList()
        companionPageReady = false
        companionLoadGen++
        companionWebView?.apply {
            try {
                stopLoading()
                (parent as? ViewGroup)?.removeView(this)
                destroy()
            } catch (e: Exception) {
                VideoAdLogGuard.error(logTag, "companion WebView destroy", e, posId)
            }
        }
        companionWebView = null
        linkInterceptReady = false
        // The player is released after the WebView teardown, and the listener, data, posId and
        // tracker are cleared last, so logs above still carry the posId.
        videoPlayer.release()
        playbackListener = null
        boundVideoAdData = null
        posId = null
        tracker = null
    }

    /**
     * 播放完成后恢复结束 UI：展示中的 companion 结束卡，或最后一帧（隐藏封面）。
     * 须在 [bindAdData] 之后调用。
     */
    fun restorePlaybackCompleteUi() {
        // Rebuilds the finished-state UI, for example after the host re-attaches, without
        // replaying any tracking. It returns early when no listener or bound data exist, so it
        // does nothing before bindAdData or after release.
        VideoAdLogGuard.info(logTag, "restorePlaybackCompleteUi enter listener=${playbackListener != null} " +
                "boundVideoAdData=${boundVideoAdData != null} showingCompanion=$showingCompanion " +
                "isAdComplete=$adComplete remoteCover=${!remoteCoverUrl.isNullOrEmpty()}", posId)
        playbackListener ?: return
        boundVideoAdData ?: return
        // When an end card was active, the container is shown again. The WebView and its click
        // cover become visible only if the page had already finished; otherwise they stay hidden
        // and the pending timeout or onPageFinished decides.
        if (showingCompanion) {
            val companion = getCompanions2().firstOrNull()
            // Root clicks are suppressed so taps on the end card do not reach the overlay's
            // video-click handler.
            overlay.setSuppressRootClick(true)
            coverView.visibility = View.GONE
            if (companion != null && companion.resourceUrl.isNotBlank()) {
                findViewById<View>(R.id.fl_companion_endcard)!!.apply {
                    visibility = View.VISIBLE
                    if (companionPageReady) {
                        this@VideoAdView.findViewById<WebView>(R.id.wv_companion)!!.visibility = View.VISIBLE
                        fillContainerBlack(this)
                        boundVideoAdData?.adData?.let { showCompanionOverlay(it) }
                    }
                }
                VideoAdLogGuard.info(logTag, "restorePlaybackCompleteUi: companion end card visible " +
                        "${VideoAdLogUtils.formatCompanionDisplayPayloadForLog(companion)} " +
                        VideoAdLogUtils.summarizeCompanionsForLog(listOf(companion)), posId)
                return
            }
            // The first companion has a blank URL or is absent, so the end-card flags are reset
            // and the code falls through to the last-frame state below.
            showingCompanion = false
            overlay.setSuppressRootClick(false)
            hideCompanionEndCard()
            VideoAdLogGuard.warn(logTag, "restorePlaybackCompleteUi: first companion invalid, fallback to lastFrame", posId)
        }
        // Last-frame state: root clicks are enabled again and the cover is hidden, so the final
        // decoded video frame stays visible.
        overlay.setSuppressRootClick(false)
        coverView.visibility = View.GONE
        VideoAdLogGuard.info(logTag, "restorePlaybackCompleteUi: last frame (TextureView), cover hidden", posId)
    }

    fun resumePlayback() {
        VideoAdLogGuard.info(logTag, "resumePlayback", posId)
        videoPlayer.resume()
    }

    /**
     * Returns false without changing any state when the player rejects adData. Otherwise it resets
     * per-bind state and starts async preparation. One deadline of now + loadTimeoutMs is shared
     * by material preparation and the player's load timeout: with 5000 ms and 1800 ms of
     * preparation, the player gets about 3200 ms.
     */
    fun bindAdData(
        adData: AdData,
        boundVideoAdData: BoundVideoAdData,
        loadTimeoutMs: Long,
        httpConnectTimeoutMs: Int,
        httpReadTimeoutMs: Int,
        listener: PlaybackListener,
        pageEnteredElapsedRealtimeMs: Long
    ): Boolean {
        val posIdLocal = adData.posId
        if (!videoPlayer.setAdData(adData)) {
            VideoAdLogGuard.warn(
                logTag,
                "bindPlayback aborted: setAdData=false ${VideoAdLogUtils.identityMsg(adData)}",
                posIdLocal
            )
            return false
        }
        // The new generation is captured so that async duration results from this bind can be
        // matched against later binds or release.
        val gen = ++bindGeneration
        playbackListener = listener
        this.boundVideoAdData = boundVideoAdData
        posId = adData.posId
        pageEnteredElapsedMs = pageEnteredElapsedRealtimeMs
        tracker = VideoAdTracker(boundVideoAdData, pageEnteredElapsedRealtimeMs)
        // Per-bind playback flags are reset so that a reused view does not carry readiness, start
        // or completion over from an earlier ad.
        playbackReady = false
        playbackStarted = false
        adComplete = false
        lastProgressSecond = -1L
        VideoAdLogGuard.info(
            logTag,
            "bindPlayback enter ${VideoAdLogUtils.identityMsg(adData)} " +
                "duration=${boundVideoAdData.duration}s skipOffset=${boundVideoAdData.skipOffset} " +
                "loadTimeoutMs=$loadTimeoutMs httpConnectMs=$httpConnectTimeoutMs httpReadMs=$httpReadTimeoutMs " +
                "hasRemoteCover=${adData.videoInfo.coverUrl.isNotBlank()} pauseSupport=${adData.videoInfo.pauseSupport}",
            posIdLocal
        )

        // Skip offset and duration (seconds) come from the bound data; applyLocalParsedDuration
        // may later replace the duration.
        overlay.setTiming(boundVideoAdData.skipOffset, boundVideoAdData.duration)
        overlay.setNeedInterceptClick(true)
        overlay.setPauseSupport(adData.videoInfo.pauseSupport)
        overlay.setOnVideoClick { listener.onVideoClick() }
        // Pause and play go straight to the player; the player's own paused/resumed callbacks then
        // drive tracking and the listener.
        overlay.setOnPauseClick { videoPlayer.pause() }
        overlay.setOnPlayClick { videoPlayer.resume() }
        // The player is stopped before the host is told, for both close-after-complete and skip.
        overlay.setOnCompleteCloseClick {
            videoPlayer.stop()
            listener.onCompleteClose()
        }
        overlay.setOnMuteToggle { muted -> videoPlayer.setPlaybackMuted(muted) }
        overlay.setOnSkipClick {
            videoPlayer.stop()
            listener.onSkipClick()
        }

        val deadlineElapsed = SystemClock.elapsedRealtime() + loadTimeoutMs
        // An empty coverUrl becomes null. With no cover, the delayed loading indicator is
        // scheduled. With a cover, Glide shows it until onAdStart clears the request.
        remoteCoverUrl = adData.videoInfo.coverUrl.takeIf { it.isNotEmpty() }
        if (remoteCoverUrl.isNullOrEmpty()) {
            scheduleDelayedLoadingShow()
        } else {
            coverView.visibility = View.VISIBLE
            Glide.with(this)
                .load(remoteCoverUrl)
                .fitCenter()
                .into(coverView)
        }
        val appContext = context.applicationContext
        // Clamped at zero so a negative wait is never passed; for example a loadTimeoutMs of 0
        // gives waitMs 0.
        val waitMs = (deadlineElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        VideoAdLogGuard.info(logTag, "bindPlayback prepareAdDataForPlayback waitMs=$waitMs deadlineElapsedMs=$deadlineElapsed", posIdLocal)
        // The result may arrive on any thread; post moves the handling to the UI thread. The
        // checks run in order: released view, material error, detached view, then playback.
        AdMaterialPreparer.prepare(appContext, adData, waitMs) { prepareErrorCode, errorMessage ->
            post {
                if (gen != bindGeneration) return@post
                val l = playbackListener
                if (l == null) {
                    VideoAdLogGuard.warn(logTag, "prepareAdDataForPlayback post: playbackListener=null skip prepareErrorCode=$prepareErrorCode", posIdLocal)
                    return@post
                }
                // A non-zero code is a failure. It is reported even if the view is detached, and
                // an empty message falls back to the mapped error's message.
                if (prepareErrorCode != 0) {
                    val mapped = MaterialErrorMapper.fromCode(prepareErrorCode)
                    val msg = errorMessage.ifEmpty { mapped.message }
                    VideoAdLogGuard.warn(logTag, "prepareAdDataForPlayback material error code=$prepareErrorCode -> onAdError", posIdLocal)
                    MaterialErrorMapper.report(mapped)
                    l.onAdError(prepareErrorCode, msg)
                    return@post
                }
                // A detached view does not start playback and does not report an error.
                if (!isAttachedToWindow) {
                    VideoAdLogGuard.warn(logTag, "prepareAdDataForPlayback post: not attached skip", posIdLocal)
                    return@post
                }
                // Callbacks are registered before prepareAndPlay, so no early player event is
                // missed.
                attachPlaybackListeners(adData, posIdLocal, gen)
                // The remaining time is recomputed because preparation and the post both used part
                // of the shared deadline.
                val remainingMs = (deadlineElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
                videoPlayer.setLoadTimeoutMs(remainingMs)
                videoPlayer.setHttpConnectTimeoutMs(httpConnectTimeoutMs)
                videoPlayer.setHttpReadTimeoutMs(httpReadTimeoutMs)
                VideoAdLogGuard.info(logTag, "prepareAdDataForPlayback PLAY remainingLoadTimeoutMs=$remainingMs -> prepareAndPlay", posIdLocal)
                videoPlayer.prepareAndPlay()
            }
        }
        return true
    }

    /**
     * Reads the duration of the file at ext "localPath" on a short-lived thread after playback start,
     * then [post]s it to update [boundVideoAdData], [VideoAdTracker], [AdData.videoDuration] and the overlay.
     */
    private fun scheduleAsyncLocalDurationRefresh(adData: AdData, posId: String?, bindGen: Int) {
        // Does nothing unless the video info's ext map has a non-empty localPath.
        val path = adData.videoInfo.ext?.get("localPath")
        if (path.isNullOrEmpty()) {
            VideoAdLogGuard.info(
                logTag,
                "scheduleAsyncLocalDurationRefreshAfterStart: no ext.localPath, skip async parse ${VideoAdLogUtils.identityMsg(adData)}",
                posId,
            )
            return
        }
        val threadName = "video-ad-local-duration"
        // The file check and metadata read run on their own non-daemon thread, so the UI thread
        // never waits on them.
        thread(start = true, isDaemon = false, name = threadName) {
            val f = File(path)
            if (!f.isFile || f.length() == 0L) {
                VideoAdLogGuard.warn(
                    logTag,
                    "async local duration: file missing or empty pathSuffix=${path.takeLast(64)}",
                    posId,
                )
                return@thread
            }
            val durationMs = VideoDurationReader.readDurationMs(path, posId)
            if (durationMs <= 0L) {
                VideoAdLogGuard.warn(
                    logTag,
                    "async local duration: invalid METADATA duration pathSuffix=${path.takeLast(64)}",
                    posId,
                )
                return@thread
            }
            // Milliseconds are rounded to the nearest second with a floor of 1. For example, 14600
            // ms gives (14600+500)/1000 = 15, and 400 ms gives 0, which is raised to 1.
            val sec = ((durationMs + 500L) / 1000L).toInt().coerceAtLeast(1)
            post {
                // A bind or release after this thread started has changed bindGeneration, so the
                // result belongs to an old session and is dropped.
                if (bindGen != bindGeneration) {
                    VideoAdLogGuard.info(
                        logTag,
                        "async local duration: stale session sec=$sec bindGen=$bindGen gen=$bindGeneration, skip apply",
                        posId,
                    )
                    return@post
                }
                if (playbackListener == null) return@post
                applyLocalParsedDuration(sec, adData, posId, "after_playback_start_async")
            }
        }
    }

    /**
     * Replaces the bound data with a copy holding the new duration and rebuilds the tracker from
     * it. It also writes the duration into the shared AdData, so holders of that object see the
     * parsed value. The overlay is re-timed and refreshed at the current position, so the
     * countdown changes at once.
     */
    private fun applyLocalParsedDuration(sec: Int, adData: AdData, posId: String?, reason: String) {
        if (sec <= 0) return
        val bound = boundVideoAdData ?: return
        VideoAdLogGuard.info(
            logTag,
            "applyLocalParsedDurationSec: reason=$reason sec=$sec prevDuration=${bound.duration}s " +
                "${VideoAdLogUtils.identityMsg(adData)}",
            posId,
        )
        val merged = bound.copy(duration = sec)
        boundVideoAdData = merged
        tracker = VideoAdTracker(merged, pageEnteredElapsedMs)
        adData.videoInfo = adData.videoInfo.copy(duration = sec)
        adData.videoDuration = sec
        overlay.setTiming(merged.skipOffset, sec)
        overlay.updateProgress(videoPlayer.getCurrentPlaybackPositionMs())
    }

    /**
     * Every callback posts to the UI thread and reads playbackListener and tracker when it runs,
     * so events after release hit null fields and are dropped.
     */
    private fun attachPlaybackListeners(adData: AdData, posId: String?, bindGen: Int) {
        VideoAdLogGuard.info(logTag, "attachPlaybackListeners: register player callbacks ${VideoAdLogUtils.identityMsg(adData)}", posId)
        videoPlayer.setOnAdLoaded {
            post {
                VideoAdLogGuard.info(logTag, "onAdLoaded ${VideoAdLogUtils.identityMsg(adData)}", posId)
                markPlaybackReadyAndHideLoading()
                playbackListener?.onAdLoaded()
            }
        }
        videoPlayer.setOnAdStart {
            post {
                VideoAdLogGuard.info(logTag, "onAdStart ${VideoAdLogUtils.eventMsg("video_ad_view_on_ad_start", adData)}", posId)
                playbackStarted = true
                markPlaybackReadyAndHideLoading()
                // Clearing the Glide request cancels any in-flight cover load, so a late cover
                // cannot appear over the playing video.
                Glide.with(coverView).clear(coverView)
                coverView.visibility = View.GONE
                // Start is tracked before impression, and both before the host's onAdStart.
                tracker?.trackStart()
                tracker?.trackImpression()
                playbackListener?.onAdStart()
                // The local-duration refresh is scheduled only once playback has started, carrying
                // the generation captured in bindAdData.
                scheduleAsyncLocalDurationRefresh(adData, posId, bindGen)
            }
        }
        videoPlayer.setOnAdComplete {
            post {
                VideoAdLogGuard.info(logTag, "onAdComplete ${VideoAdLogUtils.eventMsg("video_ad_view_on_ad_complete", adData)}", posId)
                // Completion is flagged before the listener runs, so isAdComplete already reads
                // true inside onAdComplete.
                adComplete = true
                playbackListener?.onAdComplete()
                tracker?.trackComplete()
                playbackListener?.onPlaybackEnded()
                // The end state is chosen after the host's callbacks; the overlay then switches to
                // its complete state.
                applyPlaybackEndState(adData, coverView, overlay)
                overlay.showCompleteState()
            }
        }
        videoPlayer.setOnAdError { errorCode, errorMessage ->
            post {
                VideoAdLogGuard.error(
                    logTag,
                    "onAdError ${VideoAdLogUtils.identityMsg(adData)} code=$errorCode msg=$errorMessage",
                    posId,
                )
                // An error cancels the delayed loading show and hides the indicator, so it cannot
                // appear over the error UI.
                cancelPendingLoadingShow()
                loadingView.visibility = View.GONE
                playbackListener?.onAdError(errorCode, errorMessage)
            }
        }
        videoPlayer.setOnAdSkip { currentMs ->
            post {
                VideoAdLogGuard.info(logTag, "onAdSkip positionMs=$currentMs ${VideoAdLogUtils.identityMsg(adData)}", posId)
                cancelPendingLoadingShow()
                loadingView.visibility = View.GONE
                // The skip position is stored before trackSkip, so the skip event can use it.
                tracker?.setSkipPositionMs(currentMs)
                tracker?.trackSkip()
                playbackListener?.onAdSkip()
            }
        }
        videoPlayer.setOnProgressChanged { progress, quartile, currentMs ->
            post {
                // Integer division makes whole seconds: 12999 ms gives 12. Only the log is limited
                // to once per second; the overlay and listener update on every tick.
                val sec = currentMs / 1000L
                if (sec != lastProgressSecond) {
                    lastProgressSecond = sec
                    if (VideoAdLogGuard.isEnabled()) {
                        AdLogUtils.d(
                            VideoAdLogGuard.formatTag(logTag, posId),
                            "onVideoProgress positionMs=$currentMs progress=${"%.3f".format(Locale.US, progress)} quartile=$quartile",
                        )
                    }
                }
                overlay.updateProgress(currentMs)
                playbackListener?.onProgress(progress, quartile, currentMs)
            }
        }
        videoPlayer.setOnQuartileReached { quartile ->
            post {
                VideoAdLogGuard.info(logTag, "onQuartileReached quartile=$quartile", posId)
                tracker?.trackQuartile(quartile)
                playbackListener?.onQuartileReached(quartile)
            }
        }
        videoPlayer.setOnAdPaused {
            post {
                VideoAdLogGuard.info(logTag, "onAdPaused", posId)
                tracker?.trackPause()
                playbackListener?.onAdPaused()
            }
        }
        videoPlayer.setOnAdResumed {
            post {
                VideoAdLogGuard.info(logTag, "onAdResumed", posId)
                // The cover is hidden on resume only after playback has started, so a resume
                // before the first frame keeps the cover.
                if (playbackStarted) {
                    coverView.visibility = View.GONE
                }
                tracker?.trackResume()
                playbackListener?.onAdResumed()
            }
        }
    }

    /**
     * 播放结束后：首个 companion 的 resourceUrl 非空时展示结束卡，否则回退最后一帧。
     */
    private fun applyPlaybackEndState(adData: AdData, coverView: ImageView, overlay: VideoAdPlayerOverlay) {
        // Only the first companion after IFrame filtering is considered; a blank resourceUrl falls
        // back to the last frame.
        boundVideoAdData ?: return
        val companions = getCompanions2()
        val first = companions.firstOrNull()
        if (first != null && first.resourceUrl.isNotBlank()) {
            showingCompanion = true
            overlay.setSuppressRootClick(true)
            coverView.visibility = View.GONE
            renderCompanionEndCard(adData, first)
            VideoAdLogGuard.info(
                logTag,
                "applyPlaybackCompleteEndState endState=companion type=${first.resourceType} " +
                    "${VideoAdLogUtils.formatCompanionDisplayPayloadForLog(first)} " +
                    "${VideoAdLogUtils.summarizeCompanionsForLog(listOf(first))} " +
                    VideoAdLogUtils.identityMsg(adData),
                adData.posId,
            )
            return
        }
        if (first != null) {
            VideoAdLogGuard.warn(logTag, "endState first companion has empty resourceUrl, fallback to lastFrame", adData.posId)
        }
        showingCompanion = false
        overlay.setSuppressRootClick(false)
        hideCompanionEndCard()
        coverView.visibility = View.GONE
        VideoAdLogGuard.info(logTag, "endState=lastVideoFrame (TextureView), no cover after playback", adData.posId)
    }

    /**
     * companion WebView：允许 JS + DOM Storage，混合内容兼容模式。
     */
    private fun configureCompanionWebView(wv: WebView) {
        // HTML end cards get JavaScript and DOM storage. Compatibility mode lets the WebView
        // decide which insecure subresources a secure page may load.
        wv.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * A black container sits behind a loaded end card; hideCompanionEndCard makes it transparent
     * again.
     */
    private fun fillContainerBlack(container: View) {
        container.setBackgroundColor(Color.BLACK)
    }

    private fun clearContainerBackground(container: View) {
        container.setBackgroundColor(Color.TRANSPARENT)
    }

    /** 剔除 IFrame（resourceType=2），不参与结束卡展示。 */
    private fun filterCompanions(source: List<CompanionAdData>, posId: String?): List<CompanionAdData> {
        if (source.isEmpty()) return source
        var droppedIframeCount = 0
        val out = ArrayList<CompanionAdData>(source.size)
        source.forEachIndexed { index, companion ->
            if (companion.resourceType == 2) {
                droppedIframeCount++
                val urlPreview = companion.resourceUrl.let { u ->
                    if (u.length > 256) u.substring(0, 256) + "…(truncated) urlLen=${u.length}" else u
                }
                VideoAdLogGuard.info(
                    logTag,
                    "companion IFrame not displayed, dropped: index=$index resourceType=${companion.resourceType} " +
                        "slot=${companion.width}x${companion.height} resourceUrl=$urlPreview",
                    posId,
                )
            } else {
                out.add(companion)
            }
        }
        if (droppedIframeCount > 0) {
            VideoAdLogGuard.info(
                logTag,
                "companion IFrame filter done: droppedCount=$droppedIframeCount KeptForEndCard=${out.size} " +
                    "original=${source.size}",
                posId,
            )
        }
        return out
    }

    /**
     * Filters at most once per bind. For example, after bind generation 3 the first call filters
     * and sets companionsKey to 3, and later calls return the cache. Release sets the key to -1,
     * which never matches a generation.
     */
    private fun getCompanions2(): List<CompanionAdData> {
        val bound = boundVideoAdData ?: return emptyList()
        if (companionsKey != bindGeneration) {
            companionsKey = bindGeneration
            cachedCompanions = filterCompanions(bound.adData.videoInfo.companions, posId)
        }
        return cachedCompanions
    }

    /**
     * For log lines only: a 300-character URL becomes its first 220 characters followed by
     * "...(300chars)".
     */
    private fun shortenUrl(url: String): String =
        if (url.length > 220) "${url.take(220)}...(${url.length}chars)" else url

    /**
     * Each client captures the companionLoadGen of its own load, so callbacks from a replaced load
     * can tell they are stale.
     */
    private fun createCompanionWebViewClient(
        adData: AdData,
        companion: CompanionAdData,
        loadGen: Int,
    ): WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest,
        ): Boolean {
            if (VideoAdLogGuard.isEnabled()) {
                AdLogUtils.d(
                    VideoAdLogGuard.formatTag(logTag, adData.posId),
                    "shouldOverrideUrlLoading WebResourceRequest: method:${request.method} " +
                        "isForMainFrame:${request.isForMainFrame} url:${request.url}",
                )
            }
            // Only main-frame navigations can be intercepted; subframe navigation proceeds
            // normally.
            if (!request.isForMainFrame) return false
            return shouldInterceptCompanionNavigation(adData, companion, request.url?.toString().orEmpty())
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (VideoAdLogGuard.isEnabled()) {
                AdLogUtils.d(
                    VideoAdLogGuard.formatTag(logTag, adData.posId),
                    "shouldOverrideUrlLoading WebResourceRequest: url:$url",
                )
            }
            // Older platform versions call this string-only variant, which has no frame
            // information, so every URL goes through the intercept check.
            return shouldInterceptCompanionNavigation(adData, companion, url.orEmpty())
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?,
        ) {
            // No-op; main-frame errors are handled by the request-based callback below
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError,
        ) {
            // Only main-frame errors fail the end card; failures of subresources such as images or
            // scripts are ignored.
            if (request.isForMainFrame) {
                failCompanionWebView(
                    adData,
                    companion,
                    "webview_error: ${error.description} code=${error.errorCode}",
                )
            }
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse,
        ) {
            if (request.isForMainFrame) {
                val status = errorResponse.statusCode
                // Only main-frame statuses of 400 or above fail the end card: 404 fails, while 302
                // or 304 do not.
                if (status >= 400) {
                    failCompanionWebView(adData, companion, "webview_http: $status")
                }
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Three checks run in order: a newer load replaced this one, this round already
            // failed, or the end card was dismissed.
            if (loadGen != companionLoadGen) {
                VideoAdLogGuard.info(logTag, "companionWebView onPageFinished ignored (stale load) url=$url", adData.posId)
                return
            }
            if (companionLoadFailed) {
                VideoAdLogGuard.info(logTag, "companionWebView onPageFinished ignored (load failed) url=$url", adData.posId)
                return
            }
            if (!showingCompanionEndCard) {
                VideoAdLogGuard.info(logTag, "companionWebView onPageFinished ignored (dismissed) url=$url", adData.posId)
                return
            }

            // Prefers the WebView's current URL and falls back to the callback URL. A finish on
            // about:blank, which hideCompanionEndCard loads, is never treated as a loaded card.
            val pageUrl = view?.url.orEmpty().ifEmpty { url.orEmpty() }
            if (pageUrl.isNotBlank() && !pageUrl.equals("about:blank", ignoreCase = true)) {
                cancelCompanionLoadTimeout()
                companionPageReady = true
                val fl = findViewById<View>(R.id.fl_companion_endcard)!!
                fillContainerBlack(fl)
                view?.apply {
                    setBackgroundColor(Color.WHITE)
                    visibility = View.VISIBLE
                }
                showCompanionOverlay(adData)
                // Interception turns on only after the first real page finishes, so redirects or
                // scripted navigation during the initial load are not taken as clicks.
                linkInterceptReady = true
                VideoAdLogGuard.info(
                    logTag,
                    "companionWebView onPageFinished url=$pageUrl -> visible+linkInterceptReady " +
                        VideoAdLogUtils.identityMsg(adData),
                    adData.posId,
                )
                // The impression is reported 100 ms later, and only if the card is still showing
                // and no failure occurred in between.
                view?.postDelayed({
                    if (!companionLoadFailed && showingCompanionEndCard) {
                        reportCompanionShown(adData, companion)
                    }
                }, 100L)
            }
        }
    }

    /**
     * Returning true stops the WebView from navigating and turns the navigation into the host's
     * onVideoClick. Returning false lets the WebView navigate.
     */
    private fun shouldInterceptCompanionNavigation(
        adData: AdData,
        companion: CompanionAdData,
        url: String,
    ): Boolean {
        if (!linkInterceptReady) {
            return false
        }
        if (url.isBlank() || url.equals("about:blank", ignoreCase = true)) {
            return false
        }
        VideoAdLogGuard.info(
            logTag,
            "delegateCompanionWebViewNavigation intercept -> onMainVideoAreaClick " +
                VideoAdLogUtils.buildJumpTargetsLog(null, null, url) +
                " companionType=${companion.resourceType} " +
                VideoAdLogUtils.identityMsg(adData),
            adData.posId,
        )
        playbackListener?.onVideoClick()
        return true
    }

    private fun showCompanionOverlay(adData: AdData) {
        // This view lies over the WebView, so any tap on the loaded HTML card becomes
        // onVideoClick.
        findViewById<View>(R.id.v_companion_webview_overlay)!!.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                VideoAdLogGuard.info(
                    logTag,
                    "companionWebView overlay click -> onMainVideoAreaClick " + VideoAdLogUtils.identityMsg(adData),
                    adData,
                )
                playbackListener?.onVideoClick()
            }
        }
    }

    private fun hideCompanionOverlay() {
        findViewById<View>(R.id.v_companion_webview_overlay)!!.apply {
            visibility = View.GONE
            setOnClickListener(null)
        }
    }

    /** 取消结束卡 WebView 加载超时任务。 */
    private fun cancelCompanionLoadTimeout() {
        companionLoadTimeout?.let {
            removeCallbacks(it)
            VideoAdLogGuard.info(logTag, "cancelCompanionWebViewLoadTimeout", posId)
        }
        companionLoadTimeout = null
    }

    /** 取消延迟显示 loading 的任务。 */
    private fun cancelPendingLoadingShow() {
        // Logs only when something was queued; the remove and reset below are harmless when
        // nothing is queued.
        if (pendingLoadingShow != null) {
            VideoAdLogGuard.info(logTag, "cancelPendingLoadingShow", posId)
        }
        pendingLoadingShow?.let { loadingView.removeCallbacks(it) }
        pendingLoadingShow = null
    }

    /**
     * Called on both load and start; it is idempotent, since a second call only repeats the hide.
     */
    private fun markPlaybackReadyAndHideLoading() {
        VideoAdLogGuard.info(logTag, "markPlaybackReadyAndHideLoading", posId)
        playbackReady = true
        cancelPendingLoadingShow()
        loadingView.visibility = View.GONE
    }

    /**
     * Resets the page and intercept flags, removes the click cover, hides the container, image and
     * WebView, and loads about:blank to drop the old page. It does not change showingCompanion;
     * callers set that themselves.
     */
    private fun hideCompanionEndCard() {
        VideoAdLogGuard.info(logTag, "hideCompanionEndCard", posId)
        cancelCompanionLoadTimeout()
        companionPageReady = false
        linkInterceptReady = false
        hideCompanionOverlay()
        findViewById<View>(R.id.fl_companion_endcard)!!.also {
            clearContainerBackground(it)
            it.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_companion)!!.visibility = View.GONE
        findViewById<WebView>(R.id.wv_companion)!!.apply {
            visibility = View.GONE
            loadUrl("about:blank")
        }
    }

    /**
     * The timeout is cancelled before the guard, so a second error also clears any fresh timeout.
     * The guard makes sure only one failure per round reaches onCompanionDisplayFailed, and
     * posting defers that work out of the WebView callback.
     */
    private fun failCompanionWebView(adData: AdData, companion: CompanionAdData, reason: String) {
        cancelCompanionLoadTimeout()
        if (companionLoadFailed) {
            return
        }
        companionLoadFailed = true
        post {
            onCompanionDisplayFailed(adData, companion, reason)
        }
    }

    /** 结束卡资源无法展示时，退到视频最后一帧。 */
    private fun onCompanionDisplayFailed(adData: AdData, companion: CompanionAdData, reason: String) {
        // Does nothing if the end card was already dismissed. Otherwise it falls back to the last
        // video frame, the same state applyPlaybackEndState uses when there is no companion.
        if (!showingCompanion) {
            return
        }
        VideoAdLogGuard.warn(logTag, "companion display failed: $reason ${VideoAdLogUtils.identityMsg(adData)}", adData.posId)
        showingCompanion = false
        overlay.setSuppressRootClick(false)
        hideCompanionEndCard()
        coverView.visibility = View.GONE
    }

    private fun reportCompanionShown(adData: AdData, companion: CompanionAdData) {
        // Reports at most once per render round, and never after a failure or dismissal;
        // renderCompanionEndCard resets these flags.
        if (companionTrackReported || companionLoadFailed || !showingCompanion) {
            return
        }
        companionTrackReported = true
        // The index is the companion's position in the filtered list, and 0 if it is not found.
        var index = getCompanions2().indexOf(companion).let { if (it < 0) 0 else it }
        if (companion.tracks.isNotEmpty()) {
            VideoAdLogGuard.info(
                logTag,
                "companionEndCard structuredTrackRows ${VideoAdLogUtils.formatTrackDataListForLog(companion.tracks)}",
                adData.posId,
            )
        }
        tracker?.trackCompanionImpression(companion, index)
    }

    /**
     * Resets all per-round end-card flags before choosing a path. resourceType 1 is loaded as an
     * image, 3 as inline HTML, and any other type as a web page if its URL starts with http,
     * otherwise as an image.
     */
    private fun renderCompanionEndCard(adData: AdData, companion: CompanionAdData) {
        companionLoadFailed = false
        companionTrackReported = false
        linkInterceptReady = false
        companionPageReady = false
        cancelCompanionLoadTimeout()
        hideCompanionOverlay()
        val companionType = companion.resourceType
        AdLogUtils.delayAsyncLog{
            VideoAdLogGuard.info(
                logTag,
                "showCompanionEndCard resourceType=$companionType " +
                    "${VideoAdLogUtils.formatCompanionDisplayPayloadForLog(companion)} " +
                    "${VideoAdLogUtils.summarizeCompanionsForLog(listOf(companion))} " +
                    VideoAdLogUtils.identityMsg(adData),
                adData.posId,
            )
        }

        boundVideoAdData ?: return
        val fl = findViewById<View>(R.id.fl_companion_endcard)!!
        val iv = findViewById<ImageView>(R.id.iv_companion)!!
        val wv = findViewById<WebView>(R.id.wv_companion)!!
        // Stored for every path, so release destroys the WebView even when an image was shown.
        companionWebView = wv
        clearContainerBackground(fl)

        val endState: String
        val renderPath: String
        when (companionType) {
            1 -> {
                endState = "static_image"
                renderPath = "ImageView+Glide.fitCenter; fl visible after load ok; click -> onCompanionEngaged"
                // For images the container stays hidden until Glide delivers, so a failed load
                // never shows an empty card; a tap on the container goes to onCompanionEngaged.
                fl.visibility = View.GONE
                iv.visibility = View.VISIBLE
                wv.visibility = View.GONE
                fl.setOnClickListener { playbackListener?.onCompanionEngaged(adData, companion) }
                loadCompanionImage(adData, companion, fl, iv, companion.resourceUrl)
            }
            3 -> {
                endState = "html_webview"
                renderPath = "WebView INVISIBLE until onPageFinished; then overlay; maxWaitMs=$COMPANION_WEB_LOAD_TIMEOUT_MS; impression onPageFinished if no error"
                fl.visibility = View.VISIBLE
                iv.visibility = View.GONE
                wv.setBackgroundColor(Color.BLACK)
                // INVISIBLE rather than GONE keeps the WebView's layout size while the page loads;
                // onPageFinished makes it visible.
                wv.visibility = View.INVISIBLE
                configureCompanionWebView(wv)
                // Incrementing before the new client is created makes every earlier client's
                // onPageFinished and timeout stale.
                val loadGen = ++companionLoadGen
                wv.webViewClient = createCompanionWebViewClient(adData, companion, loadGen)
                wv.loadDataWithBaseURL(
                    "https://localhost/",
                    companion.resourceUrl,
                    "text/html",
                    "UTF-8",
                    null,
                )
                scheduleCompanionWebViewLoadTimeout(adData, companion, loadGen)
                // HTML cards take no container click; taps go through the click cover or
                // navigation interception instead.
                fl.setOnClickListener(null)
            }
            else -> {
                // The prefix check ignores case and also matches https URLs.
                if (companion.resourceUrl.startsWith("http", ignoreCase = true)) {
                    endState = "fallback_http_webview"
                    renderPath = "WebView INVISIBLE until onPageFinished; maxWaitMs=$COMPANION_WEB_LOAD_TIMEOUT_MS; impression onPageFinished if no error"
                    fl.visibility = View.VISIBLE
                    iv.visibility = View.GONE
                    wv.setBackgroundColor(Color.BLACK)
                    wv.visibility = View.INVISIBLE
                    configureCompanionWebView(wv)
                    val loadGen = ++companionLoadGen
                    wv.webViewClient = createCompanionWebViewClient(adData, companion, loadGen)
                    wv.loadUrl(companion.resourceUrl)
                    scheduleCompanionWebViewLoadTimeout(adData, companion, loadGen)
                    fl.setOnClickListener(null)
                } else {
                    endState = "fallback_non_http_image"
                    renderPath = "resourceType=$companionType ImageView+Glide; fl visible after load ok"
                    fl.visibility = View.GONE
                    iv.visibility = View.VISIBLE
                    wv.visibility = View.GONE
                    fl.setOnClickListener { playbackListener?.onCompanionEngaged(adData, companion) }
                    loadCompanionImage(adData, companion, fl, iv, companion.resourceUrl)
                }
            }
        }
        // Used only for the log line; an index of 0 stands in when the companion is not in the
        // filtered list.
        val filtered = getCompanions2()
        val index = filtered.indexOf(companion).let { if (it < 0) 0 else it }
        val total = filtered.size
        VideoAdLogGuard.info(
            logTag,
            VideoAdLogUtils.formatCompanionEndCardShowLine(
                companion,
                index,
                total,
                endState,
                renderPath,
            ),
            adData.posId,
        )
    }

    /**
     * companion 图片结束卡：Glide 加载到 ImageView，成功后显示容器。
     */
    private fun loadCompanionImage(
        adData: AdData,
        companion: CompanionAdData,
        container: View,
        iv: ImageView,
        url: String,
    ) {
        // The request is sized to the player, or to the screen before layout, and times out after
        // COMPANION_STATIC_LOAD_TIMEOUT_MS.
        val (targetW, targetH) = getVideoSize()
        Glide.with(this)
            .load(url)
            .fitCenter()
            .timeout(COMPANION_STATIC_LOAD_TIMEOUT_MS.toInt())
            .override(targetW, targetH)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    VideoAdLogGuard.warn(
                        logTag,
                        "companion static glide LOAD_FAIL posId=${adData.posId} " +
                            "override=${targetW}x${targetH} videoView=${videoPlayer.width}x${videoPlayer.height} url=${shortenUrl(url)} err=${e?.message ?: e}",
                        adData.posId,
                    )
                    // Returning false from the RequestListener lets Glide still deliver the result
                    // to the CustomTarget below; this listener only logs.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    VideoAdLogGuard.info(
                        logTag,
                        "companion static glide LOAD_OK posId=${adData.posId} " +
                            "override=${targetW}x${targetH} intrinsic=${resource.intrinsicWidth}x${resource.intrinsicHeight} " +
                            "dataSource=$dataSource url=${shortenUrl(url)} ${VideoAdLogUtils.identityMsg(adData)}",
                        adData.posId,
                    )
                    return false
                }
            })
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    // Posted so the view changes run on the UI thread, and dropped if the end card
                    // was dismissed while the image loaded.
                    post {
                        if (!showingCompanionEndCard) return@post
                        fillContainerBlack(container)
                        iv.setImageDrawable(resource)
                        container.visibility = View.VISIBLE
                        // The impression is reported only after the image is set and the container
                        // is visible.
                        reportCompanionShown(adData, companion)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    post {
                        // A failed image load falls back to the last frame through the same path
                        // as WebView failures.
                        onCompanionDisplayFailed(adData, companion, "glide_static: load failed")
                    }
                }
            })
    }

    companion object {
        /** companion 结束卡 WebView：超时内未加载完成则回退最后帧。 */
        private const val COMPANION_WEB_LOAD_TIMEOUT_MS = 2000L

        /** 静态图 companion 的 Glide 请求超时。 */
        private const val COMPANION_STATIC_LOAD_TIMEOUT_MS = 8000L
    }

    /**
     * Replaces any earlier timeout. When it fires, it does nothing if a newer load exists, the
     * round already failed or was dismissed, or the page became ready. For example, a finish at
     * 1500 ms cancels it, while no finish by 2000 ms fails the card.
     */
    private fun scheduleCompanionWebViewLoadTimeout(
        adData: AdData,
        companion: CompanionAdData,
        loadGen: Int,
    ) {
        cancelCompanionLoadTimeout()
        val r = Runnable {
            // The field is cleared first, since the runnable has already left the queue and must
            // not be removed again.
            companionLoadTimeout = null
            if (loadGen != companionLoadGen) return@Runnable
            if (companionLoadFailed || !showingCompanion) return@Runnable
            if (companionPageReady) return@Runnable
            VideoAdLogGuard.warn(
                logTag,
                "companion webView load wait exceeded ${COMPANION_WEB_LOAD_TIMEOUT_MS}ms, dismiss endcard " +
                    "(weak network or hung load) ${VideoAdLogUtils.identityMsg(adData)}",
                adData.posId,
            )
            failCompanionWebView(
                adData,
                companion,
                "webview_error: load_timeout after ${COMPANION_WEB_LOAD_TIMEOUT_MS}ms",
            )
        }
        companionLoadTimeout = r
        postDelayed(r, COMPANION_WEB_LOAD_TIMEOUT_MS)
        VideoAdLogGuard.info(
            logTag,
            "scheduleCompanionWebViewLoadTimeout loadGen=$loadGen waitMs=$COMPANION_WEB_LOAD_TIMEOUT_MS ${VideoAdLogUtils.identityMsg(adData)}",
            adData.posId,
        )
    }
}
