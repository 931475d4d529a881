/*
 * Wraps an OPPO template ad as a Pangle banner. Construction records the return time, sets the
 * client bid price and bridges events to pagmBannerAdCallback. The banner view is built from the
 * template on first request and reused after that, while request id, extra info and readiness
 * delegate to the wrapped ad.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad

import android.content.Context
import android.view.View

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.getEcpmForAdn

/**
 * OPPO Banner -> Pangle Banner 对齐层
 */
class OppoPagmBannerAd(
    context: Context,
    private val ad: ITemplateAd
) : PAGMBannerAd() {

    // 将 context 缓存下来, 以在构建 View 时使用
    private val context = context

    /**
     * Construction time of the wrapper, reported under oppo_adn_ad_return_time.
     */
    val adReturnFromOppAdnTime: Long = System.currentTimeMillis()

    init {
        setSubAdnName("OPPO")
        setClientBiddingCpm(ad.getEcpmForAdn())
        // The callback is read at event time, so events fired before Pangle sets it are dropped.
        ad.bridgeActionToPagm { pagmBannerAdCallback }
    }

    // 首次取用时构建 OPPO 模板广告 View，供 Pangle 通过 getBannerView 取得
    private val bannerViewRoot: View by lazy {
        // Built with the application context, once; every later getBannerView call returns this
        // same View.
        ad.buildTemplateView(context.applicationContext)
    }

    override fun getBannerView(): View {
        return bannerViewRoot
    }

    override fun getReqId(): String? {
        return ad.adReqId
    }

    override fun getMediaExtraInfo(): MutableMap<String, Any?> {
        return ad.toOppoAdnMediaExtraInfo(super.getMediaExtraInfo(), adReturnFromOppAdnTime)
    }

    override fun isReadyStatus(): PAGMBaseAd.AdIsReadyStatus {
        return ad.toPagmReadyStatus()
    }

    override fun toString(): String {
        return "OppoPagmBannerAd(clientBiddingCpm=$clientBiddingCpm, oppoITemplateAd=$ad)"
    }

}
