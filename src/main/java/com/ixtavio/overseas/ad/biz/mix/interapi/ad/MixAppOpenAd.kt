/*
 * Wraps an app-open ad's AdData so it can be shown on its own screen, MixAppOpenAdActivity. The
 * shared AppOpenAdHolder hands that screen its data, a listener and an action delegate. show will
 * not open a second screen while the holder says an ad is showing or topActivityIsOpenAd is true;
 * it records an exposure error instead. Otherwise showAd starts the activity. Any failure ends in
 * closeAndDismiss, so the caller still gets its close and dismiss callbacks.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAppOpenAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdEventLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MixAppOpenAd(private val openAdData: AdData) : MixBaseAd(openAdData), IAppOpenAd, IMultipleAd {

    val logTag = "MixAppOpenAd"

    /**
     * Set before show. showAd copies it into AppOpenAdHolder, and destroy clears it only after a
     * delay.
     */
    private var actionTemplateDelegate: IMixAdActionTemplateDelegate? = null

    /**
     * The screen gets this proxy rather than adListener. Each event is logged through
     * AdEventLogger first, and an exception from the caller's listener is logged instead of
     * reaching the screen.
     */
    private val adListenerProxy: IAdListener = object : IAdListener {
        override fun onAdClick() {
            AdEventLogger.logAdClicked(this@MixAppOpenAd)
            try {
                adListener?.onAdClick()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }

        override fun onAdExpose() {
            AdEventLogger.logAdExpose(this@MixAppOpenAd)
            try {
                adListener?.onAdExpose()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }

        override fun onAdClose() {
            AdEventLogger.logAdClose(this@MixAppOpenAd)
            try {
                adListener?.onAdClose()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }

        override fun onAdError(errorCode: Int, errorMsg: String?) {
            AdEventLogger.logAdError(this@MixAppOpenAd, errorCode, errorMsg)
            try {
                adListener?.onAdError(errorCode, errorMsg)
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }

            // Runs after the caller's listener, even if that listener threw. It records a failed
            // exposure ("0") with the error code it received.
            MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(),openAdData,"0",errorCode)
        }

        override fun onAdDismissed() {
            AdEventLogger.logAdDismissed(this@MixAppOpenAd)
            try {
                adListener?.onAdDismissed()
            } catch (e: Exception) {
                AdLogUtils.e(logTag, "", e)
            }
        }
    }

    override fun setMixAdActionTemplateDelegate(delegate: IMixAdActionTemplateDelegate?) {
        this.actionTemplateDelegate = delegate
    }

    override fun isLoaded(): Boolean {
        return openAdData != null && isAdValid()
    }

    /**
     * Neither refusal branch calls the caller's listener: each logs and reports an exposure with
     * an error code, so the caller gets no close or dismiss. Only an exception here leads to
     * closeAndDismiss.
     */
    override fun show(activity: Activity) {
        try {
            val topActivityIsOpenAd = TopActivityCheckDelegate.topActivityIsOpenAd()
            AdLogUtils.d(logTag, "show topActivityIsOpenAd:$topActivityIsOpenAd, TopActivity:${ActivityStackHelper.getTopActivity()}")
            //展示时判断当前广告是否正在展示中
            if(AppOpenAdHolder.INSTANCE.adShowing.get()){
                // Another open ad already holds the screen, so the report uses
                // EXPOSE_ERROR_CODE_COMING_SOON.
                AdEventLogger.logAdExpose(this@MixAppOpenAd)
                MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(),openAdData,"0", ResponseErr.Expose.EXPOSE_ERROR_CODE_COMING_SOON.value)
            }else if(topActivityIsOpenAd){
                // Reported with EXPOSE_ERROR_CODE_PAGE_OVERLAYS instead of stacking a new screen
                // on the current one.
                AdEventLogger.logAdExpose(this@MixAppOpenAd)
                MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(),openAdData,"0", ResponseErr.Expose.EXPOSE_ERROR_CODE_PAGE_OVERLAYS.value)
            }else {
                showAd(activity)
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
            closeAndDismiss()
        }
    }

    private fun showAd(activity: Activity) {
        try {
            AdLogUtils.d(logTag, "isLoaded() =${isLoaded()} AD is = $openAdData")
            // A finishing activity is treated like an invalid ad: nothing starts, and the caller
            // gets close and dismiss.
            if (isLoaded() && !activity.isFinishing) {
                val intent = Intent(activity, MixAppOpenAdActivity::class.java)
                // The same posId goes into the intent and keys adDataMap, which ties the screen to
                // this ad's data. A later ad with the same posId replaces the entry.
                intent.putExtra("adPos", posId)
                AppOpenAdHolder.INSTANCE.adDataMap[posId] = openAdData
                AppOpenAdHolder.setOuterAdListener(adListenerProxy)
                AppOpenAdHolder.setActionTemplateDelegate(actionTemplateDelegate)
                activity.startActivity(intent)
                // Set only after startActivity returns, so a throw leaves it unset. This class
                // never clears it; while it is true, show takes the first refusal branch.
                AppOpenAdHolder.INSTANCE.adShowing.set(true)
            } else {
                AdLogUtils.e(logTag, "show app open ad error! isLoaded == false or activity == null")
                closeAndDismiss()
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
            closeAndDismiss()
        }
    }

    /**
     * Calls the caller's listener directly, not through adListenerProxy, so only the dismissed
     * event is logged and no exposure is reported.
     */
    private fun closeAndDismiss() {
        AdEventLogger.logAdDismissed(this@MixAppOpenAd)
        try {
            adListener?.onAdClose()
            adListener?.onAdDismissed()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
        }
    }

    /**
     * super.destroy runs at once, but the delegate is cleared 500 ms later on the main thread, in
     * a scope tied to no lifecycle.
     */
    override fun destroy() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            actionTemplateDelegate = null
        }
        super.destroy()
    }

    override fun toString(): String {
        return "\n MixAppOpenAd{} ${super.toString()}"
    }

}
