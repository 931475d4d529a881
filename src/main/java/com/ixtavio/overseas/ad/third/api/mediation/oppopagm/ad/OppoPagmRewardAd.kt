/*
 * Adapts an OPPO rewarded ad to the PAGM reward ad contract. Construction records the return time,
 * tags the sub-ADN, sets the bidding CPM and bridges the ad's actions to the reward callback.
 * showAd then relays the ad's reward outcome to that callback, while readiness, request id and
 * extra info come from the wrapped ad.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.OppoPagmMediationErrorCodes
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.getEcpmForAdn

/**
 * A ADNAd class of oppo, it has encapsulated [IRewardedAd].
 */
internal class OppoPagmRewardAd(private val ad: IRewardedAd) : PAGMRewardAd() {
    /**
     * Time at which the ad was returned from the OPPO ADN.
     */
    val adReturnFromOppAdnTime: Long = System.currentTimeMillis()

    init {
        subAdnName = "OPPO"
        clientBiddingCpm = ad.getEcpmForAdn()
        // Passing a lambda lets the bridge pick up a callback assigned after construction.
        ad.bridgeActionToPagm { pagmRewardAdCallback }
    }

    override fun showAd(activity: Activity, extraInfo: Map<String, Any?>?) {
        ad.show(activity, object : IRewardCallback {
            override fun onFailed(errMsg: String?) {
                // Read when the event fires; if no callback is set, the failure is silently
                // dropped.
                val callback: PAGMRewardAdCallback? = pagmRewardAdCallback
                // A null message becomes an empty string, and every show failure reports the
                // oppoLoadFailed code.
                callback?.onUserEarnedRewardFail(
                    PAGMErrorModel(
                        OppoPagmMediationErrorCodes.oppoLoadFailed,
                        errMsg ?: ""
                    )
                )
            }

            override fun onReward() {
                val callback: PAGMRewardAdCallback? = pagmRewardAdCallback
                // Always one unit named "reward", since onReward carries no amount of its own.
                callback?.onUserEarnedReward(PAGMRewardItem(1, "reward"))
            }
        })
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
        return "OppoPagmRewardAd" +
            "(clientBiddingCpm=$clientBiddingCpm," +
            " oppoIRewardedAd=$ad)"
    }

}
