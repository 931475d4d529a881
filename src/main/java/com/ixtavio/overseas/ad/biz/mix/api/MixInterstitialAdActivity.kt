/*
 * Shows a full-screen picture interstitial ad for the placement named by the "adPos" intent extra,
 * looking its data up in the shared ad-data map of InterstitialPicAdListener.INSTANCE. onCreate
 * sets up the window and reads the ad fields, then builds the views and starts view monitoring on
 * the frame. It also launches an IO coroutine that loads the image with Glide, crops it to the
 * screen when needed, and adds the image, close button and ad logo on the main thread. Exposure,
 * clicks and closes are reported to the same listener. onDestroy cancels loading, releases the
 * Glide request and reports dismissal before destroying the listener.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.InterstitialPicAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo
import com.heytap.ad.show.gateway.overseas.ActionArea
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MixInterstitialAdActivity : BaseFullScreenAdActivity(), IViewMonitorListener {
    private val TAG = "MixInterstitialAdActivity"
    private lateinit var adFrameLayout: AdFrameLayout
    private lateinit var adContentLayout: RelativeLayout
    /**
     * Placement key taken from the "adPos" extra; it becomes an empty string when the extra is
     * absent and is used both as the ad-data map key and as the view monitor id.
     */
    var posId: String? = null
    var adData: AdData? = null
    /**
     * Holds picUrl only when both storeUri and picUrl are non-empty, otherwise an empty string;
     * for example, storeUri "" with picUrl "a" gives "".
     */
    var interstitialPicUrl: String? = null
    var interstitialStoreUri: String? = null
    var complianceInfo: ComplianceInfo? = null
    /**
     * Kept so onDestroy can cancel the running load and hand the Glide request back for clearing.
     */
    private var loadJob: Job? = null
    private var pictureTarget: FutureTarget<Bitmap>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before initViews calls setContentView, because requestWindowFeature inside
        // setupWindow must come before any content is added.
        setupWindow()
        try {
            val intent = intent
            posId = intent.getStringExtra("adPos") ?: ""
            // With no entry for posId, adData is null, so storeUri and complianceInfo become null
            // and interstitialPicUrl becomes "".
            adData = InterstitialPicAdListener.INSTANCE.getAdDataMap()[posId]
            interstitialPicUrl =
                if (adData?.storeUri?.isNotEmpty() == true && adData?.picUrl?.isNotEmpty() == true) adData?.picUrl else ""
            interstitialStoreUri = adData?.storeUri
            complianceInfo = adData?.complianceInfo
            AdLogUtils.d(
                TAG,
                "interstitialPicUrl:${interstitialPicUrl}, interstitialStoreUri:${interstitialStoreUri}, complianceInfo:${complianceInfo}"
            )
            initViews()
            setImmersiveMode(this)
        } catch (e: java.lang.Exception) {
            AdLogUtils.e(TAG, e)
            // Any failure while reading the ad or building views closes the activity instead of
            // showing a partial ad.
            finish()
        }
    }


    override fun onDestroy() {
        // Cancelling the job first keeps the coroutine from continuing after the Glide target has
        // been cleared.
        loadJob?.cancel()
        pictureTarget?.let { Glide.with(applicationContext).clear(it) }
        try {
            // Dismissal is reported before destroy() so the listener instance still exists when it
            // receives the callback.
            InterstitialPicAdListener.INSTANCE.onAdDismissed()
            InterstitialPicAdListener.destroy()
        } catch (e: java.lang.Exception) {
            AdLogUtils.e(TAG, e)
        }
        super.onDestroy()
    }

    /**
     * Applies the same lookup and field rules as onCreate; a null intent leaves the current fields
     * unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            posId = intent.getStringExtra("adPos") ?: ""
            adData = InterstitialPicAdListener.INSTANCE.getAdDataMap()[posId]
            interstitialPicUrl =
                if (adData?.storeUri?.isNotEmpty() == true && adData?.picUrl?.isNotEmpty() == true) adData?.picUrl else ""
            interstitialStoreUri = adData?.storeUri
            complianceInfo = adData?.complianceInfo
            AdLogUtils.d(
                TAG,
                "interstitialPicUrl:${interstitialPicUrl}, interstitialStoreUri:${interstitialStoreUri}, complianceInfo:${complianceInfo}"
            )
        }
    }

    private fun initViews() {
        // Hides the status and navigation bars through the compat insets controller, alongside the
        // legacy flags set in setupWindow.
        WindowCompat.getInsetsController(this.window, this.window.decorView).let {
            it.hide(WindowInsetsCompat.Type.systemBars())
        }
        setContentView(R.layout.activity_interstitial_pic)
        // A missing view id throws here, and onCreate's catch then finishes the activity.
        adFrameLayout = findViewById(R.id.frameInterstitial)!!
        adContentLayout = findViewById(R.id.contentRelativeLayout)!!
        // Passing this activity as the listener is what later routes exposure to onExpose and
        // cover changes to isViewCover.
        startViewMonitor()
        addInterstitialImageView()
    }

    private fun setupWindow() {
        try {
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the cutout
            // setting.
            if (Build.VERSION.SDK_INT >= 28) {
                val params = window.attributes
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = params
            }
            window.setFormat(PixelFormat.TRANSLUCENT)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // Errors in any of these window calls are only logged, so the ad can still be shown
            // with partial window setup.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    private fun startViewMonitor() {
        adFrameLayout.openViewMonitor(posId ?: "", false, this)
    }

    private fun stopViewMonitor() {
        adFrameLayout.closeViewMonitor()
    }


    private fun addInterstitialImageView() {
        val interstitialIv = ImageView(this@MixInterstitialAdActivity)
        // Runs on the IO dispatcher because Glide's submit().get() blocks until the bitmap is
        // decoded.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // The image source is interstitialStoreUri; the FutureTarget is stored in
                // pictureTarget before get() blocks, so onDestroy can clear it while loading is
                // still in progress.
                var pictureBitmap =
                    Glide.with(this@MixInterstitialAdActivity).asBitmap().load(
                        interstitialStoreUri
                    ).submit().also { pictureTarget = it }.get()
                AdLogUtils.d(TAG, "addInterstitialImageView  pictureBitmap$pictureBitmap ")
                if (pictureBitmap == null) {
                    AdLogUtils.e(
                        TAG,
                        "show  adServer Interstitial Ad err!!! $interstitialStoreUri  $interstitialPicUrl"
                    )
                    finish()
                }
                val screenWidth = WinMgrTool.getScreenWidth(this@MixInterstitialAdActivity)
                val screenHeight = WinMgrTool.getScreenHeight(this@MixInterstitialAdActivity)
                // Crops when either side is larger than the screen; for example, a 1200x2000
                // bitmap on a 1080x2340 screen is cropped because 1200 > 1080. Screen height is
                // passed before width.
                if (pictureBitmap.width > screenWidth || pictureBitmap.height > screenHeight) {
                    val cropBitmap = Utils.cropBitmap(pictureBitmap, screenHeight, screenWidth, false)
                    AdLogUtils.d(
                        TAG,
                        "pictureBitmap.width ${pictureBitmap.width}  pictureBitmap.height ${pictureBitmap.height}  cropBitmap.width:  ${cropBitmap.width}  cropBitmap.height:  ${cropBitmap.height}"
                    )
                    pictureBitmap = cropBitmap
                }
                // View changes must happen on the main thread, so the decoded bitmap is handed
                // over here.
                withContext(Dispatchers.Main) {
                    try {
                        interstitialIv.setImageBitmap(pictureBitmap)
                        interstitialIv.scaleType = ImageView.ScaleType.FIT_XY
                        val imageLp = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                        adContentLayout.addView(interstitialIv, imageLp)
                        // Registers the image as the media action area with onImageClick as its
                        // click callback.
                        MixUtils.instance.setOnActionListener(
                            interstitialIv,
                            ActionArea.ACTION_AREA_MEDIA,
                            adData,
                            ::onImageClick,
                            null
                        )
                        // The close button and logo are added after the image, so RelativeLayout
                        // draws them on top of it.
                        addCloseButton()
                        addAdLogo()
                    } catch (e: Exception) {
                        AdLogUtils.e(TAG, e)
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
                // A failure in loading or cropping closes the activity, which in turn triggers
                // onDestroy's dismissal report.
                finish()
            }
        }
    }

    private fun onImageClick(v: View) {
        InterstitialPicAdListener.INSTANCE.onAdClick()
    }

    /**
     * Reports the close first and then finishes, so onAdClose always comes before the
     * onAdDismissed call in onDestroy.
     */
    private fun onCloseClick(activity: MixInterstitialAdActivity, v: View) {
        InterstitialPicAdListener.INSTANCE.onAdClose()
        activity.finish()
    }

    private fun setImmersiveMode(activity: Activity) {
        val decorView = activity.window.decorView
        // 0x1600000: hidden status bar disable bits (home, back, recent)
        val uiOptions =
            decorView.windowSystemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or 0x1600000
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Stops monitoring before reporting, so the frame is no longer watched once exposure has been
     * delivered.
     */
    override fun onExpose() {
        AdLogUtils.i(TAG, "onExpose...")
        stopViewMonitor()
        InterstitialPicAdListener.INSTANCE.onAdExpose()
    }

    /**
     * Cover state changes are ignored by this activity.
     */
    override fun isViewCover(isCover: Boolean) {
    }

    private fun addAdLogo() {
        val adLogoView = LayoutInflater.from(this).inflate(R.layout.layout_ad_logo_text_vast, null)
        val logoLp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // erid and advertiserInfoUrl come from complianceInfo and may be null when the ad carries
        // no compliance data.
        ADLogoTvHelper.setAdLogoTvInfo(
            adLogoView,
            ADLogoParams.Builder().setType(3).setOnlyShowInRussia(false)
                .setErId(complianceInfo?.erid)
                .setUrl(complianceInfo?.advertiserInfoUrl).build()
        )
        // Pins the logo to the bottom-right corner with 24dp and 32dp margins, mirroring the close
        // button's top-left placement.
        logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        logoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        logoLp.rightMargin = WinMgrTool.dip2px(this, 24f)
        logoLp.bottomMargin = WinMgrTool.dip2px(this, 32f)
        adContentLayout.addView(adLogoView, logoLp)
    }

    private fun addCloseButton() {
        val closeBtn = ImageView(this)
        closeBtn.setImageResource(R.drawable.ad_ic_close_vast)
        val btnLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        btnLp.leftMargin = WinMgrTool.dip2px(this, 24)
        btnLp.topMargin = WinMgrTool.dip2px(this, 32)
        adContentLayout.addView(closeBtn, btnLp)
        // The click passes this activity explicitly so onCloseClick can finish it.
        closeBtn.setOnClickListener { onCloseClick(this, it) }

    }
}
