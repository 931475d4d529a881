/*
 * Base for app-open ads from third-party SDKs: subclasses give a log tag and the SDK-specific
 * showAd, and this class decides whether and on which thread to call it. The raw SDK object lives
 * in extra, replaced through setRawData, and the constructor's first two values are reported back
 * as pos type and pos style.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.app.Activity
import android.os.Looper
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class ThirdAppOpenAd(
    private val width: Int,
    private val height: Int,
    private var extra: Any?
) : BaseMultipleAd(width, height, extra), IAppOpenAd, IMultipleAd {

    abstract fun getAdTag(): String
    /**
     * 开屏广告展示
     */
    protected abstract fun showAd(activity: Activity)

    override fun show(activity: Activity) {
        val topActivityIsOpenAd = TopActivityCheckDelegate.topActivityIsOpenAd()
        AdLogUtils.d("ThirdAppOpenAd", "show topActivityIsOpenAd:$topActivityIsOpenAd, TopActivity:${ActivityStackHelper.getTopActivity()}")
        // When an open ad is already on top, nothing is shown and an exposure event with the
        // page-overlay error code is recorded instead.
        if(!topActivityIsOpenAd) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    // Exceptions from the SDK are logged as warnings under the subclass tag rather
                    // than thrown to the caller.
                    showAd(activity)
                } catch (e: Exception) {
                    AdLogUtils.w(getAdTag(), e)
                }
            } else {
                // Off the main thread the call is posted to the main dispatcher, so show returns
                // before showAd runs and its errors are only logged.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        showAd(activity)
                    } catch (e: Exception) {
                        AdLogUtils.w(getAdTag(), e)
                    }
                }
            }
        }else{
            EventReportUtils.recordAdExpEvent(this, "0", ResponseErr.Expose.EXPOSE_ERROR_CODE_PAGE_OVERLAYS.value)
        }
    }

    override fun setMixAdActionTemplateDelegate(mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?) {
    }

    override fun rawObject(): Any? {
        return extra
    }

    override fun setRawData(rawData: Any?) {
        extra = rawData
    }

    override fun getAdType(): Int {
        return ChannelPlacement.PosType.APP_OPEN.value
    }

    override fun isEarnedReward(): Boolean {
        return false
    }

    override fun posTypeValue(): Int {
        return width
    }

    override fun posStyleValue(): Int {
        return height
    }
}
