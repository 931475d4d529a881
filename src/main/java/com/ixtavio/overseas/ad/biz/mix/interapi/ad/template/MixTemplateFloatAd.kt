/*
 * Builds a floating icon ad for one IAdData. buildTemplateView inflates the float layout once,
 * replaces its children with a single square icon sized from the position's strategy config, and
 * makes the whole root clickable. When the root is an AdFrameLayout, it also opens view monitoring
 * with this object as the listener. onExpose records the exposure and stops that monitor, while
 * destroy stops it, empties the root, reports the close and releases adData. Unlike the banner,
 * the string getters turn null values from adData into "".
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClicked
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdExpose
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

class MixTemplateFloatAd(
    context: Context,
    val adData: IAdData
) : AbstractTemplateAd(context), IViewMonitorListener, IMixAd {
    val tag = "MixTemplateFloatAd"
    /**
     * The icon edge in dp when no size is configured; the icon is then 60 by 60 dp.
     */
    private val defaultSize = 60

    override fun buildTemplateView(context: Context): View? {
        return buildTemplateView(context, null)
    }

    /**
     * Uses the given context directly. Setting the screen-lock flag and inflating happen before
     * the try block, so an exception there reaches the caller. The background is made transparent
     * after the try block even if building failed.
     */
    override fun buildTemplateView(
        context: Context,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): View? {
        templateAdViewAttributes?.let { templateAdViewAttributes ->
            needCheckScreenLock = (templateAdViewAttributes.scene == 4)
        }
        if(templateAdViewRootContainer == null) {
            templateAdViewRootContainer = LayoutInflater.from(context)
                .inflate(R.layout.templatead_float, null) as ViewGroup
        }
        try {
            resetContext(context)
            templateAdViewRootContainer?.let {
                // Children are cleared on each call, so rebuilding leaves one icon rather than a
                // stack of them.
                it.removeAllViews()
                val appIconIview = ImageView(context)
                var iconHeight = defaultSize
                var iconWidth = iconHeight
                appIconIview.scaleType = ImageView.ScaleType.FIT_XY
                val posIdInfoData: PosIdInfoData? =
                    AdStrategyDelegate.getPosIdInfoData(getPosId())
                // 配置的宽度同时用作宽和高
                posIdInfoData?.autoDisplayPage?.autoDisplayAdSize?.let { autoDisplayAdSize ->
                    iconWidth = autoDisplayAdSize.width
                    iconHeight = autoDisplayAdSize.width
                }

                // For example, a configured width of 48 gives a 48 by 48 dp icon, converted to
                // pixels and centered in the root.
                val layoutParams = FrameLayout.LayoutParams(dp2px(context,iconWidth), dp2px(context,iconHeight))
                layoutParams.gravity = Gravity.CENTER
                it.addView(appIconIview, layoutParams)
                var url = adData.getPicUrl()
                // A null picture URL is passed as "", and the default float icon drawable is
                // supplied as well.
                AdImageUtils.loadImageIntoView(context, url ?: "", appIconIview, null,
                    context.getDrawable(R.drawable.ad_ic_default_float))
            }
            val actionArea = ActionArea.ACTION_AREA_ICON
            // A click anywhere on the root logs, runs the mix click action with the template
            // delegate and screen-lock flag, and then calls onAdClick; errors are only logged.
            MixUtils.setOnActionListener(templateAdViewRootContainer as ViewGroup, actionArea, adData, object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    try {
                        this@MixTemplateFloatAd.logAdClicked(actionArea)
                        MixAdClickActionUtil.onMixAdClick(mContext, actionArea, adData, mMixAdActionTemplateDelegate,needCheckScreenLock)
                        onAdClick()
                    } catch (e: Exception) {
                        AdLogUtils.w(tag, "onViewClickListener...", e)
                    }
                }
            }, null)
            templateAdViewRootContainer?.let {
                if (it is AdFrameLayout) {
                    // Monitoring is opened only on an AdFrameLayout root, passing true where the
                    // banner passes needCheckAdViewCoverInsert().
                    it.openViewMonitor(adData.getPosId(), true, this)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, "buildTemplateView", e)
        }
        templateAdViewRootContainer?.let { it.setBackgroundColor(Color.TRANSPARENT) }
        return templateAdViewRootContainer
    }

    override fun getTraceId(): String {
        // A null from adData becomes "", the same as in the other string getters here.
        return adData.getTraceId() ?: ""
    }

    override fun getCreative(): Int {
        return adData.getCreative()
    }

    override fun getAdId(): String {
        return adData.getId() ?: ""
    }

    override fun getPkg(): String {
        return adData.getPkg() ?: ""
    }

    override fun getAdReqId(): String {
        return adData.getReqId() ?: ""
    }

    override fun isAdValid(): Boolean {
        return adData.isAdValid()
    }

    override fun getMediaReqId(): String {
        return adData.getMediaReqId() ?: ""
    }

    override fun getAdUrl(): String {
       return if (adData.isBrandAd()) {
            AcsAdUtils.getAdUrl(adData)
        } else {
            MixUtils.getDownloadUrl(adData)
        }
    }

    override fun getReqId(): String {
        return getAdReqId()
    }

    override fun getAppInfo(): AppInfo {
        return adData.getAppInfo()
    }

    override fun getChainId(): String {
        return adData.getChainId() ?: ""
    }

    override fun getPosId(): String {
        return adData.getPosId() ?: ""
    }

    override fun getChannel(): Int {
        return 5
    }

    override fun getEcpm(): Long {
        return adData.getEcpm()
    }

    override fun getUiType(): Int {
        return adData.getUiType()
    }

    /**
     * May return "" but never null, since getMediaReqId maps null to "".
     */
    override fun getCustomReqId(): String? {
        return getMediaReqId()
    }

    override fun getRawAdData(): IAdData? {
        return adData
    }

    /**
     * 是否是覆盖插屏
     * */
    override fun isViewCover(viewCover: Boolean) {
    }

    /**
     * Follows the same order as the banner: log, record the exposure event and time, stop
     * monitoring, then call onAdExpose. Any exception skips the rest and is logged as an error.
     */
    override fun onExpose() {
        var posId: String? = ""
        try {
            posId = getPosId()
            logAdExpose()
            MixReportUtils.recordAdExpEvent(mContext, adData)
            AdFrequencyDelegate.recordAdExpTime(mContext, posId)
            templateAdViewRootContainer?.let {
                if (it is AdFrameLayout) {
                    it.closeViewMonitor()
                }
            }
            onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(tag, "onExpose err!! ===> posId:$posId ad:$adData", e)
        }
    }

    /**
     * Not wrapped in a try block, so an exception from the steps below reaches the caller.
     */
    override fun destroy() {
        templateAdViewRootContainer?.let {
            if (it is AdFrameLayout) {
                it.closeViewMonitor()
            }
            it.removeAllViews()
            it.layoutParams?.height = 0
            it.layoutParams?.width = 0
        }
        AdLogUtils.d(tag, "destroy...")
        // The close report goes out only while mIsDestroy is false and carries no reason; this
        // check comes before super.destroy.
        if(!mIsDestroy) {
            MixReportUtils.reportClose(mContext, adData)
        }
        adData.destroy()
        super.destroy()
    }
}
