/*
 * Full-screen activity that shows one app-open ad, taken from AppOpenAdHolder by the "adPos"
 * intent extra, and picks an H5 or native view from the ad's style. Window setup runs before any
 * content is set. Every failure path in onCreate reports an exposure error plus an error to the
 * holder, then finishes. While the ad is shown, view callbacks reach the holder at index 0 through
 * innerAdListener, and the view and holder are torn down shortly after the activity is destroyed.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.Window
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.view.AbstractAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.H5AppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.MixAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AppOpenAdHolder
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MixAppOpenAdActivity : BaseFullScreenAdActivity() {
    val tag = "MixAppOpenAdActivity"
    private var adView: AbstractAppOpenAdView? = null

    /**
     * Registered with AppOpenAdHolder only after the view is set as content. Each callback
     * forwards to the holder with index 0, and close and error also end the activity.
     */
    private val innerAdListener = object : IAdListener{
        override fun onAdClick() {
            AdLogUtils.i(tag, "onAdClick...")
            AppOpenAdHolder.dispatchAdClick(0)
        }

        override fun onAdClose() {
            AdLogUtils.i(tag, "onAdClose...")
            // Runs on the main thread. The transition is disabled and the window hidden first so
            // the ad does not animate out, and the two try blocks keep a failure there from
            // skipping the close dispatch and finish().
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    overridePendingTransition(0, 0)
                    window.decorView.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    AdLogUtils.e(tag, e)
                }
                try {
                    AppOpenAdHolder.dispatchAdClose(0)
                    finish()
                } catch (e: Exception) {
                    AdLogUtils.e(tag, e)
                }
            }
        }

        override fun onAdDismissed() {
            AdLogUtils.i(tag, "onAdDismissed...")
            AppOpenAdHolder.dispatchAdDismissed(0)
        }

        override fun onAdError(code: Int, errorMsg: String?) {
            AdLogUtils.i(tag, "onAdError...")
            AppOpenAdHolder.dispatchAdError(0, code, errorMsg)
            finish()
        }

        override fun onAdExpose() {
            AdLogUtils.i(tag, "onAdExpose...")
            AppOpenAdHolder.dispatchAdExpose(0)
        }
    }

    private fun reportExposeError(data: IAdData?, expErrCode: Int) {
        // Records a failed exposure with the given error code and also dispatches error 1402 to
        // the holder, so its listener sees a failure even though no ad was shown.
        MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), data, "0", expErrCode)
        AdLogUtils.e(tag, "mixAppOpenAdView is null or mixAppOpenAdView isValid == false.")
        AppOpenAdHolder.dispatchAdError(0, 1402, "mixAppOpenAdView is null or mixAppOpenAdView isValid == false.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // for edge to edge mode
        setupWindow()
        // Declared before the try blocks so the error reports can pass whatever ad data was found;
        // it is still null if reading the extra fails.
        var adData: AdData? = null
        val posId = try {
            intent.getStringExtra("adPos") ?: ""
        } catch (e: Exception) {
            reportExposeError(adData, ResponseErr.Expose.EXPOSE_ERROR_CODE_EXCEPTION.value)
            EventReportUtils.reportException(null, null,
                    ResponseErr.ExpFrom.FROM_MIX_APP_OPEN_AD_EXP_EXCEPTION, e
            )
            finish()
            return
        }
        try {
            adData = AppOpenAdHolder.INSTANCE.adDataMap[posId]
            AdLogUtils.delayAsyncLog { AdLogUtils.d(tag, "onCreate...adData = $adData") }
            // A null ad becomes a null view. The next check turns that into an exception, which
            // goes through the same catch as other failures and is reported with the exception
            // code.
            adView = when {
                adData == null -> null
                OvAdStyleUtil.isH5Ad(adData) -> H5AppOpenAdView(this, adData)
                else -> MixAppOpenAdView(this, adData)
            }
            if (adView == null) {
                throw NullPointerException("adData is null.")
            }
            // An invalid view is reported with the view-invalid code and is never set as content
            // or given the listener.
            if (!adView!!.isValid()) {
                reportExposeError(adData, ResponseErr.Expose.EXPOSE_ERROR_CODE_VIEW_INVALID.value)
                finish()
                return
            }
            setContentView(adView)
            AppOpenAdHolder.setInnerAdListener(innerAdListener)
            // Listener registration and the adShowing reset happen only on the success path.
            AppOpenAdHolder.INSTANCE.adShowing.set(false)
        } catch (e: Exception) {
            reportExposeError(adData, ResponseErr.Expose.EXPOSE_ERROR_CODE_EXCEPTION.value)
            EventReportUtils.reportException(null, posId,
                    ResponseErr.ExpFrom.FROM_MIX_APP_OPEN_AD_EXP_EXCEPTION, e
            )
            finish()
        }
    }

    /**
     * requestWindowFeature must run before setContentView, which is why onCreate calls this first.
     * On API 28 and above, content also extends into the short-edge display cutout. Any exception
     * is only logged, and the ad still shows with whatever settings were applied.
     */
    private fun setupWindow() {
        try {
            // for layout in display cut out region
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }

            window.setFormat(PixelFormat.TRANSLUCENT)
            // for edge to edge mode
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // hide status bar and navigation bar in immersive mode
            window.decorView.systemUiVisibility =
                    (SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or SYSTEM_UI_FLAG_FULLSCREEN
                            or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    override fun onDestroy() {
        AdLogUtils.i(tag, "onDestroy...")
        // Teardown of the view and the holder is posted to run 500 ms later rather than at once.
        MainHandlerManager.getInstance().postDelayRunnable({ ->
            adView?.destroy()
            AppOpenAdHolder.destroy()
        }, 500)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the user cannot leave the ad with it; closing goes through
        // the ad's own callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        AdLogUtils.i(tag, "onPause...")
    }

    override fun onResume() {
        super.onResume()
        AdLogUtils.i(tag, "onResume...")
    }
}
