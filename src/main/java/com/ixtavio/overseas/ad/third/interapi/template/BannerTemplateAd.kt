/*
 * Presents an IBannerAd as a template ad. The template view is a frame holding the banner's own
 * view; it is built once and then reused. Every identity and pricing getter forwards to the banner
 * and falls back to an empty string or zero once the banner is gone. Setting a listener registers
 * it on both the template and the banner, so banner events reach it.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

/**
 * Template around a third-party banner: the banner's own view is placed in the template root, and
 * the banner's events reach the template's listener.
 */
class BannerTemplateAd(context: Context, private var bannerAd: IBannerAd?) : AbstractTemplateAd(context) {

    override fun buildTemplateView(context: Context?): View? {
        // Without a banner view there is no template view to return.
        val adView = bannerAd?.adView ?: return null
        if (templateAdViewRootContainer == null) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            templateAdViewRootContainer = FrameLayout(context ?: mContext).apply {
                // The banner view spans the full width, and its height wraps its content.
                addView(adView, FrameLayout.LayoutParams(-1, -2))
            }
        }
        // Later calls return the same frame even when another context is given.
        return templateAdViewRootContainer
    }

    override fun buildTemplateView(context: Context?, attributes: TemplateAdViewAttributes?): View? =
        buildTemplateView(context)

    override fun setAdListener(listener: IAdListener?) {
        super.setAdListener(listener)
        bannerAd?.registerAdListener(listener)
    }

    override fun getUiType(): Int = 1

    override fun isAdValid(): Boolean = bannerAd?.isAdValid == true

    override fun getAppInfo(): AppInfo? = null

    override fun getPosId(): String = bannerAd?.posId ?: ""

    override fun getAdId(): String = bannerAd?.adId ?: ""

    override fun getPkg(): String = bannerAd?.pkg ?: ""

    override fun getAdUrl(): String = ""

    override fun getChainId(): String = bannerAd?.chainId ?: ""

    override fun getTraceId(): String = bannerAd?.traceId ?: ""

    override fun getPlacementId(): String = bannerAd?.placementId ?: ""

    override fun getReqId(): String = bannerAd?.reqId ?: ""

    override fun getMediaReqId(): String = bannerAd?.mediaReqId ?: ""

    override fun getCustomReqId(): String = bannerAd?.customReqId ?: ""

    override fun getChannel(): Int = bannerAd?.channel ?: 0

    override fun getCreative(): Int = bannerAd?.creative ?: 0

    override fun getEcpm(): Long = bannerAd?.ecpm ?: 0L

    override fun getPosType(): Int = bannerAd?.posType ?: 0

    override fun getPosStyle(): Int = bannerAd?.posStyle ?: 0

    override fun getAdReqId(): String = bannerAd?.adReqId ?: ""

    override fun destroy() {
        super.destroy()
        bannerAd?.destroy()
        // Dropping the banner makes every forwarding getter fall back to its default and makes
        // isAdValid false.
        bannerAd = null
    }
}
