/*
 * Wraps an OPPO interstitial as a Pangle interstitial. Construction names the sub-network, sets
 * the client bid price and bridges events to pagmInterstitialAdCallback. Showing, request id,
 * extra info and readiness then delegate to the wrapped ad.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad

import android.app.Activity

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.getEcpmForAdn

/**
 * OPPO Interstitial -> Pangle Interstitial 对齐层
 */
class OppoPagmInterstitialAd(private val ad: IInterstitialAd) : PAGMInterstitialAd() {

    /**
     * Construction time of the wrapper, reported under oppo_adn_ad_return_time.
     */
    val adReturnFromOppAdnTime: Long = System.currentTimeMillis()

    init {
        setSubAdnName("OPPO")
        setClientBiddingCpm(ad.getEcpmForAdn())
        // The lambda reads pagmInterstitialAdCallback at each event, so events arriving before it
        // is set are dropped.
        ad.bridgeActionToPagm { pagmInterstitialAdCallback }
    }

    override fun showAd(activity: Activity, extraInfo: Map<String, Any>?) {
        // extraInfo is not passed on; only the activity reaches the OPPO ad.
        ad.show(activity)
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
        return "OppoPagmInterstitialAd(clientBiddingCpm=$clientBiddingCpm, oppoIInterstitialAd=$ad)"
    }

}
