/*
 * The activity lifecycle drives the player. onCreate reads the current ad from
 * GlobalVastAdListener and binds it to a new VideoAdView, with this activity as its
 * PlaybackListener. onPause and onResume pause and resume playback, and onDestroy releases the
 * view and the listener's state. The complete flag is set only by the completion callback and is
 * read only by the key handling.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.GlobalVastAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.CompanionAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.ad.BoundVideoAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.player.VideoAdView

/**
 * The page of a VAST video ad (interstitial or rewarded): plays the ad bound to
 * GlobalVastAdListener in a VideoAdView and hands every playback event to that listener. A click
 * opens the ad's landing page; the page closes after a skip, after the close button at the end,
 * or on an error.
 */
class MixVideoAdActivity : BaseFullScreenAdActivity(), VideoAdView.PlaybackListener {

    /**
     * Stays null when onCreate finds no ad, so the lifecycle calls below do nothing in that case.
     */
    private var videoAdView: VideoAdView? = null
    private var complete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad and its videoInfo must be set on GlobalVastAdListener before this page starts;
        // otherwise the error is reported and the page finishes right away.
        val ad = GlobalVastAdListener.getCurrentAd()
        val info = ad?.adData?.videoInfo
        if (ad == null || info == null) {
            GlobalVastAdListener.onAdError(ERROR_NO_AD, "no video ad to show")
            finish()
            return
        }
        val view = VideoAdView(this)
        videoAdView = view
        setContentView(view)
        val bound = BoundVideoAdData(ad.adData, info.videoUrl, info.duration, info.skipOffset, info.tracks, info.companions)
        // Uses 10 s for the load timeout and 5 s in two further timeout slots, with the current
        // elapsed-realtime clock as the start time. A false return reports an error through
        // onAdError, which also finishes the page.
        if (!view.bindAdData(ad.adData, bound, LOAD_TIMEOUT_MS, HTTP_TIMEOUT_MS, HTTP_TIMEOUT_MS, this, SystemClock.elapsedRealtime())) {
            onAdError(ERROR_NO_AD, "video ad cannot play")
        }
    }

    override fun onPause() {
        super.onPause()
        videoAdView?.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        videoAdView?.resumePlayback()
    }

    override fun onDestroy() {
        // Runs on every way out (skip, close, error or back after the end). Each path only
        // finishes the page, so exit is reported here once per activity instance, after the player
        // is released.
        videoAdView?.release()
        GlobalVastAdListener.onExit()
        GlobalVastAdListener.release()
        super.onDestroy()
    }

    /**
     * Back closes the page only once the video has ended.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !complete) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onAdLoaded() = GlobalVastAdListener.onAdLoaded()

    override fun onAdStart() = GlobalVastAdListener.onAdStart()

    override fun onAdComplete() {
        // From here on the back key is no longer swallowed.
        complete = true
        GlobalVastAdListener.onAdComplete()
    }

    override fun onAdError(code: Int, message: String) {
        GlobalVastAdListener.onAdError(code, message)
        finish()
    }

    override fun onAdSkip() = GlobalVastAdListener.onAdSkip()

    override fun onVideoClick() {
        val ad = GlobalVastAdListener.getCurrentAd() ?: return
        MixAdClickActionUtil.onMixAdClick(this, ActionArea.ACTION_AREA_VIDEO, ad.adData, null, false)
        // The click is marked on the ad object before the listener hears of it.
        ad.setClickReported()
        GlobalVastAdListener.onAdClick()
    }

    /**
     * A skip only finishes the page; unlike onCompleteClose it sends no onClose, and the exit
     * report comes from onDestroy.
     */
    override fun onSkipClick() = finish()

    override fun onCompleteClose() {
        GlobalVastAdListener.onClose()
        finish()
    }

    /**
     * Engaging a companion counts as a click on the video itself.
     */
    override fun onCompanionEngaged(adData: AdData, companion: CompanionAdData) = onVideoClick()

    /**
     * Progress, quartile and playback-end events are not forwarded to the listener.
     */
    override fun onProgress(progress: Float, quartile: Int, currentPositionMs: Long) {}

    override fun onQuartileReached(quartile: Int) {}

    override fun onAdPaused() = GlobalVastAdListener.onAdPause()

    override fun onPlaybackEnded() {}

    override fun onAdResumed() = GlobalVastAdListener.onAdResume()

    companion object {
        private const val LOAD_TIMEOUT_MS = 10_000L
        private const val HTTP_TIMEOUT_MS = 5_000
        private const val ERROR_NO_AD = 1402
    }
}
