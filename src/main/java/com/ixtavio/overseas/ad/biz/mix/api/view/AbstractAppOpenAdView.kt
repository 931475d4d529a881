package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AppOpenAdHolder
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * The page of an own app-open ad: the ad's content (image, video or web page, built by the
 * subclass when the view is attached, and rebuilt on a configuration change), an "Ad" logo, a
 * skip button counting down the ad's seconds, and a call-to-action button when the ad has a
 * button text. Once shown, the exposure is recorded and the countdown starts; skipping, the end of
 * the countdown or a jump ends the show, which tells the page to close. Events go to the page's
 * listener through AppOpenAdHolder (index 1).
 */
abstract class AbstractAppOpenAdView(context: Context, protected val adData: AdData) : FrameLayout(context) {

    val initViewTime = System.currentTimeMillis()

    protected var countDownHandler: Handler? = Handler(Looper.getMainLooper())

    protected var skipTextView: TextView? = null

    protected var topLogoView: View? = null

    private var ctaView: TextView? = null

    private var built = false

    private var shown = false

    private var ended = false

    private var secondsLeft = if (adData.countDown > 0) adData.countDown else DEFAULT_COUNT_DOWN

    abstract fun getTAG(): String

    open fun createContentView(width: Int, height: Int): View? = createView(width, height)

    open fun createView(width: Int, height: Int): View? = null

    /**
     * The content again, after a configuration change.
     */
    open fun buildContentView(width: Int, height: Int): View? = createLayoutView(width, height)

    open fun createLayoutView(width: Int, height: Int): View? = null

    open fun onAdShown() = onShow()

    open fun onShow() {}

    open fun onRefresh() {}

    open fun setupCtaClick() {}

    open fun hideSkipAndLogo() {}

    fun getCtaView(): View? = ctaView

    fun getEndShow(): Boolean = ended

    open fun isValid(): Boolean = adData.isAdValid()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (built) return
        built = true
        val metrics = resources.displayMetrics
        val content = createContentView(metrics.widthPixels, metrics.heightPixels)
        if (content == null) {
            AppOpenAdHolder.dispatchAdError(1, 1402, "app open ad content is null")
            return
        }
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addChrome()
        setupCtaClick()
        onAdShown()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (!built || ended) return
        val metrics = resources.displayMetrics
        val content = buildContentView(metrics.widthPixels, metrics.heightPixels) ?: return
        removeAllViews()
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addChrome()
        setupCtaClick()
        onRefresh()
    }

    private fun addChrome() {
        val margin = (16 * resources.displayMetrics.density).toInt()
        topLogoView = TextView(context).apply {
            text = "Ad"
            setTextColor(Color.WHITE)
            setBackgroundColor(0x80000000.toInt())
            setPadding(margin / 4, 0, margin / 4, 0)
        }.also {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START).apply {
                setMargins(margin, margin * 2, margin, margin)
            })
        }
        skipTextView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            setPadding(margin / 2, margin / 4, margin / 2, margin / 4)
            text = skipText()
            setOnClickListener { endShow() }
        }.also {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
                setMargins(margin, margin * 2, margin, margin)
            })
        }
        ctaView = adData.btnText?.takeIf { it.isNotBlank() }?.let { btnText ->
            TextView(context).apply {
                text = btnText
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(0xFF2F6BF5.toInt())
                setPadding(margin, margin / 2, margin, margin / 2)
            }.also {
                addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
                    bottomMargin = margin * 4
                })
            }
        }
    }

    private fun skipText() = "${adData.skipText?.takeIf { it.isNotBlank() } ?: "Skip"} $secondsLeft"

    /**
     * The content is on screen: records the exposure once and starts the countdown.
     */
    fun notifyShown() {
        if (shown || ended) return
        shown = true
        AdLogUtils.i(getTAG(), "notifyShown, cost after init = ${System.currentTimeMillis() - initViewTime}")
        MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), adData)
        AppOpenAdHolder.dispatchAdExpose(1)
        countDownHandler?.postDelayed(countDown, 1000)
    }

    /**
     * A web page that renders itself tells the view here.
     */
    fun onAdRendered() = notifyShown()

    private val countDown = object : Runnable {
        override fun run() {
            if (ended) return
            secondsLeft--
            if (secondsLeft <= 0) {
                endShow()
            } else {
                skipTextView?.text = skipText()
                countDownHandler?.postDelayed(this, 1000)
            }
        }
    }

    /**
     * The ad leaves for its landing page.
     */
    fun handleJump() {
        hideSkipAndLogo()
        endShow()
    }

    /**
     * Ends the show once: stops the countdown and closes the page.
     */
    fun endShow() {
        if (ended) return
        ended = true
        countDownHandler?.removeCallbacksAndMessages(null)
        AppOpenAdHolder.dispatchAdClose(1)
        AppOpenAdHolder.dispatchAdDismissed(1)
    }

    open fun destroy() {
        ended = true
        countDownHandler?.removeCallbacksAndMessages(null)
        countDownHandler = null
    }

    companion object {
        private const val DEFAULT_COUNT_DOWN = 5
    }
}
