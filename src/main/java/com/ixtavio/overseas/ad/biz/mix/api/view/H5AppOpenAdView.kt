/*
 * Shows an app-open ad as a transparent web page and reacts to the page's bridge callbacks.
 * createWebView builds the web view, registers this object as the JavaScript callback for the ad
 * data, and loads the target URL; when the page navigates, it reports a web-view click and then
 * calls handleJump. applyBackground sets the ad background colour and calls onAdRendered. It is
 * scheduled 100 ms after an expose callback, 500 ms after a fetch callback, and by a 4-second
 * fallback, so it can run more than once. adView keeps the latest web view so that destroy can
 * release it.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.webview.jsbridge.OvAdJavaInterface
import com.ixtavio.overseas.ad.biz.mix.MixResources
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AppOpenAdHolder
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class H5AppOpenAdView(mContext: Context, mAdData: AdData) : AbstractAppOpenAdView(mContext, mAdData), OvAdJavaInterface.IAdSenseAdCallback {
    /**
     * Overwritten by every createWebView call, so it holds only the most recently built web view.
     */
    var adView:View?= null
    override fun onShow() {

    }

    override fun createView(screenW: Int, screenH: Int): View = createWebView()

    private fun createWebView():View{

        AdLogUtils.i(TAG,"addWebView...url = ${adData.getTargetUrl()}")
        val webView = OvAdWebView(context)
        // Stays transparent until the fallback or applyBackground sets a background.
        webView.setBackgroundColor(Color.TRANSPARENT)
        adView =webView
        try {
            // Registered before loadUrl so the page's script can reach the bridge from its first
            // run.
            webView.addJavascriptInterface(adData, this)
            // A null target URL or picture URL becomes an empty string, and the flag is true only
            // when the H5 engine value equals 1.
            webView.loadUrl(adData.getTargetUrl() ?: "", adData.getPicUrl() ?: "", adData.getH5Engine() == 1, object : OvAdWebView.WebJumpCallback {
                override fun beforeJump(jumpUrl: String) {
                    AdLogUtils.i(TAG,"beforeJump-->jumpUrl:$jumpUrl")
                    // The click is reported before handleJump, so the click event comes before the
                    // jump.
                    reportWebViewClick()
                    handleJump()
                }

                override fun afterJump(jumpUrl: String) {
                    AdLogUtils.i(TAG,"afterJump-->jumpUrl:$jumpUrl")
                }
            })
        }catch(e:Exception){
            // A failure is only logged; the web view is still returned and the fallback is still
            // scheduled.
            AdLogUtils.e(TAG, "", e)
        }
        // Fallback: show a white background if the page has not reported back in time
        postDelayed(Runnable {
            try {
                // The white drawable is set first, so it stays if the colour lookup inside
                // applyBackground throws.
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
                applyBackground()
            }catch(e:Exception){

            }
        },4000)
        return webView
    }

    private fun reportWebViewClick() {
        AdLogUtils.i(TAG, "onWebViewClick...")
        // Each value is turned into its numeric string, and the click is always recorded as a
        // successful web-URL jump.
        val actionArea: String = ActionArea.ACTION_AREA_WEB_VIEW.value.toString()
        val eventType: String = EventEnums.EventType.EVENT_TYPE_WEB_VIEW.value.toString()
        val jumpResult: String = EventEnums.JumpResult.JUMP_SUCCESS.value.toString()
        val clickResultType: String = EventEnums.ClickResultType.WEB_URL.value.toString()
        val trackEvent = MonitorTrackEvent.Builder().setClickResultType(clickResultType).setJumpRet(jumpResult).build()
        MixReportUtils.reportClickArea(context.applicationContext, actionArea, eventType, jumpResult, trackEvent, adData, "")
        AppOpenAdHolder.dispatchAdClick(1)
    }

    /**
     * Any exception is swallowed, and if the colour lookup fails, onAdRendered is skipped.
     */
    private fun applyBackground() {
        try {
            setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, MixResources.color.ad_background_color))
            onAdRendered()
        }catch (e:Exception){

        }
    }
    /**
     * Builds a new web view, separate from any made by createView.
     */
    override fun createLayoutView(screenW: Int, screenH: Int): View? {
        return createWebView()
    }

    override fun onRefresh() {

    }

    override fun destroy() {
        super.destroy()
        // Only the web view held in adView is destroyed, after the base class cleanup.
        if(adView is WebView) {
            (adView as WebView).destroy()
        }
    }

    private val TAG = "OVERSEAS_AD:RENDER_VIEW:H5AppOpenAdView"

    override fun getTAG(): String {
        return TAG
    }

    override fun hideSkipAndLogo() {
        super.hideSkipAndLogo()
        // INVISIBLE hides the skip text and top logo but keeps their layout space.
        skipTextView?.visibility = View.INVISIBLE
        topLogoView?.visibility = View.INVISIBLE
    }

    override fun onH5Click(clickArea: String, jsonStr: String) {
        // Only logs the time since initViewTime; clicks are reported through beforeJump.
        AdLogUtils.i(TAG,"onH5Click  time after init = "+(System.currentTimeMillis() - initViewTime)+", clickArea = "+clickArea+", jsonStr ")
    }

    override fun onH5Expose(errorCode: Int, jsonStr: String) {
        AdLogUtils.i(TAG,"onH5Expose cost time after init = "+(System.currentTimeMillis() - initViewTime)+" errorCode = ${errorCode}, jsonStr = $jsonStr")
        // The background is applied 100 ms after exposure, whatever errorCode says.
        postDelayed(Runnable {
            applyBackground()
        },100)
    }

    override fun onH5Fetch(errorCode: Int, adsenseAdSpec: String) {
        AdLogUtils.i(TAG,"onH5Fetch cost time after init = "+(System.currentTimeMillis() - initViewTime)+" errorCode = ${errorCode}, adsenseAdSpec = $adsenseAdSpec")
        // Also ignores errorCode, but waits 500 ms instead of 100.
        postDelayed(Runnable {
            applyBackground()
        },500)
    }
}
