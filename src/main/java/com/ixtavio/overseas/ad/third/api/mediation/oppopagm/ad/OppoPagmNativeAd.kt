/*
 * Adapts an OPPO template ad to the PAGM native ad contract. Construction records the return time,
 * tags the sub-ADN, sets the bidding CPM and links the ad's actions to whatever native callback is
 * current. The view, readiness, request id and extra info all come from the wrapped ad.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.getEcpmForAdn

/**
 * A ADNAd class of oppo, it has encapsulated [ITemplateAd].
 * registerViewForInteraction will just make rootView the only clickView.
 */
internal class OppoPagmNativeAd(
    private val context: Context,
    private val ad: ITemplateAd
) : PAGMNativeAd() {
    /**
     * Time at which the ad was returned from the OPPO ADN.
     */
    val adReturnFromOppAdnTime: Long = System.currentTimeMillis()

    /**
     * Built once, on first access, from the application context, so every later registration
     * reuses the same view.
     */
    private val rootView: View by lazy {
        ad.buildTemplateView(context.applicationContext)
    }

    init {
        subAdnName = "OPPO"
        clientBiddingCpm = ad.getEcpmForAdn()
        // A lambda rather than the value, so the callback is read when invoked and may be assigned
        // after construction.
        ad.bridgeActionToPagm { pagmNativeAdCallback }
    }


    override fun registerViewForInteraction(
        viewBinder: PAGMViewBinder,
        clickViews: MutableList<View>
    ) {
        // Any click views the caller supplied are dropped, and only the whole template view stays
        // clickable.
        clickViews.clear()
        clickViews.add(rootView)
    }

    override fun getMediaExtraInfo(): MutableMap<String, Any> {
        return ad.toOppoAdnMediaExtraInfo(super.getMediaExtraInfo(), adReturnFromOppAdnTime)
    }

    override fun isReadyStatus(): PAGMBaseAd.AdIsReadyStatus {
        return ad.toPagmReadyStatus()
    }

    override fun getReqId(): String {
        return ad.adReqId
    }

    override fun toString(): String {
        return "OppoPagmNativeAd" +
            "(clientBiddingCpm=$clientBiddingCpm," +
            " oppoITemplateAd=$ad)"
    }

}
