/*
 * Wraps an OPPO app-open ad as a Pangle app-open ad. Construction names the sub-network, sets the
 * client bid price and bridges events. Showing, request id, extra info and readiness then delegate
 * to the wrapped ad.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad

import android.app.Activity

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.getEcpmForAdn

/**
 * OPPO App Open Ad -> Pangle App Open Ad 对齐层
 */
class OppoPagmAppOpenAd(private val ad: IAppOpenAd) : PAGMAppOpenAd() {

    /**
     * Taken when the wrapper is constructed and reported under oppo_adn_ad_return_time in the
     * media extra info.
     */
    val adReturnFromOppAdnTime: Long = System.currentTimeMillis()

    init {
        setSubAdnName("OPPO")
        setClientBiddingCpm(ad.getEcpmForAdn())
        // The lambda reads pagmAppOpenAdCallback when each event fires, not now, so events
        // arriving while it is null are dropped.
        ad.bridgeActionToPagm { pagmAppOpenAdCallback }
    }

    override fun showAd(activity: Activity, extraInfo: Map<String, Any>?) {
        ad.show(activity)
    }

    override fun getReqId(): String? {
        return ad.adReqId
    }

    override fun getMediaExtraInfo(): MutableMap<String, Any?> {
        // Adds the OPPO return time, ad object and channel on top of whatever the superclass map
        // already holds.
        return ad.toOppoAdnMediaExtraInfo(super.getMediaExtraInfo(), adReturnFromOppAdnTime)
    }

    override fun isReadyStatus(): PAGMBaseAd.AdIsReadyStatus {
        return ad.toPagmReadyStatus()
    }

    override fun toString(): String {
        return "OppoPagmAppOpenAd(clientBiddingCpm=$clientBiddingCpm, oppoIAppOpenAd=$ad)"
    }
}
