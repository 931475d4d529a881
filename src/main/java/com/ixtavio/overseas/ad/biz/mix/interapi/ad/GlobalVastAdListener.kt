/*
 * A process-wide singleton that receives VAST player callbacks. It passes each one on to the
 * registered IVastAdListener instances and to a single bound IAdListener, reports click and
 * exposure events, and decides whether a reward was earned. bindAd must run before playback: it
 * wipes all earlier state, stores the ad and its callbacks, and fills the list of actions that
 * grant a reward. Click and play-finish callbacks feed checkReward, which marks a MixVastRewardAd
 * as earned. The closing callbacks (complete, error, skip, close, exit) then call
 * notifyRewardResult to invoke the reward callback and send the reward report. All fields are
 * plain vars on an object, so every caller shares them.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IVastAdListener
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.RewardActionType
import java.util.concurrent.CopyOnWriteArrayList

object GlobalVastAdListener : IVastAdListener {

    private const val TAG = "GlobalVastAdListener"

    private var adListener: IAdListener? = null
    private var rewardCallback: IRewardCallback? = null
    private var currentAd: MixVastAd? = null
    /**
     * The action that granted the reward; it stays null until checkReward matches one and is
     * reported as NotReward while null.
     */
    private var currentRewardAction: RewardActionType? = null
    private val vastListeners = CopyOnWriteArrayList<IVastAdListener?>()
    /**
     * Integer values of RewardActionType that count as earning the reward for the bound ad.
     */
    private val rewardActions = CopyOnWriteArrayList<Int>()
    /**
     * Limits reportReward to one call per bindAd; only reset clears it, and release leaves it as
     * it is.
     */
    private var rewardReported = false

    @JvmStatic
    fun bindAd(ad: MixVastAd, adListener: IAdListener?, rewardCallback: IRewardCallback?) {
        // reset also empties vastListeners, so addListener must be called after bindAd or the
        // added listeners are lost.
        reset()
        currentAd = ad
        this.adListener = adListener
        this.rewardCallback = rewardCallback
        // An ad without configured reward actions defaults to rewarding on play finish, so an
        // empty list becomes just RewardWhenAdPlayFinish.value.
        if (ad.adData.rewardAction.isEmpty()) {
            rewardActions.add(RewardActionType.RewardWhenAdPlayFinish.value)
        } else {
            rewardActions.addAll(ad.adData.rewardAction)
        }
    }

    /**
     * Null entries are accepted and skipped during dispatch; listeners stay until the next bindAd
     * or release.
     */
    fun addListener(listener: IVastAdListener?) {
        vastListeners.add(listener)
    }

    /**
     * Only a MixVastRewardAd can earn a reward. Once isEarnedReward is set, later calls return
     * early, so currentRewardAction keeps the first matching action. For example, if the list
     * holds only the click value, the play-finish check in onAdComplete changes nothing.
     */
    fun checkReward(rewardActionType: RewardActionType) {
        AdLogUtils.d(
            TAG,
            "checkReward ===> posId:${currentAd?.posId}, rewardAction:$rewardActions, rewardType:$rewardActionType"
        )
        (currentAd as? MixVastRewardAd)?.let { ad ->
            try {
                if (ad.isEarnedReward) {
                    return
                }
                if (rewardActions.contains(rewardActionType.value)) {
                    ad.isEarnedReward = true
                    currentRewardAction = rewardActionType
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "checkReward ===> posId:${ad.posId}", e)
            }
        }
    }

    /**
     * showResult starts as the caller's failure code and becomes REWARD_SUCCESS when the reward
     * was earned; a skip after a qualifying click is therefore reported as success. For any other
     * ad type nothing happens.
     */
    private fun notifyRewardResult(rewardCode: Int, rewardMsg: String?) {
        var showResult = rewardCode
        (currentAd as? MixVastRewardAd)?.let { ad ->
            AdLogUtils.d(TAG, "rewardCallback ===> posId:${ad.posId}, isEarnedReward:${ad.isEarnedReward}")
            try {
                // onReward or onFailed runs on every closing callback, while the report below is
                // sent only once.
                if (ad.isEarnedReward) {
                    rewardCallback?.onReward()
                    showResult = ResponseErr.Reward.REWARD_SUCCESS.value
                } else {
                    rewardCallback?.onFailed(rewardMsg)
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "rewardCallback ===> posId:${ad.posId}", e)
            }
            if (!rewardReported) {
                MixReportUtils.reportReward(
                    ad.adData, ad.isEarnedReward, (currentRewardAction ?: RewardActionType.NotReward).value, showResult
                )
                rewardReported = true
            }
        }
    }

    /**
     * Unlike reset, this keeps rewardReported; with currentAd null, later closing callbacks skip
     * all reward handling.
     */
    fun release() {
        adListener = null
        rewardCallback = null
        currentAd = null
        currentRewardAction = null
        try {
            vastListeners.clear()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            rewardActions.clear()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    private fun reset() {
        vastListeners.clear()
        adListener = null
        rewardCallback = null
        currentAd = null
        rewardActions.clear()
        currentRewardAction = null
        rewardReported = false
    }

    fun getCurrentAd() = currentAd

    /**=======================IVastAdListener Callback===========================*/
    override fun onAdClick() {
        AdLogUtils.i(TAG, " onAdClick ===> ===> posId:${currentAd?.posId}")
        // The click-area report is skipped when the ad says its click was already reported; a null
        // ad passes this test but the let below does nothing.
        if (currentAd?.isClickReported() != true) {
            currentAd?.let {
                val eventType = EventEnums.EventType.EVENT_TYPE_OTHER.value.toString()
                val eventRet = EventEnums.JumpResult.JUMP_SUCCESS.value.toString()
                val clickResultType = EventEnums.ClickResultType.OTHER.value.toString()
                val monitorEvent = MonitorTrackEvent.Builder()
                    .setClickResultType(clickResultType)
                    .setJumpRet(eventRet)
                    .build()
                MixReportUtils.reportClickArea(
                    ContextHelper.getAppContext(), ActionArea.ACTION_AREA_VIDEO.value.toString(), eventType, eventRet, monitorEvent, it.adData, ""
                )
            }
        }
        try {
            // One try wraps the whole loop, so an exception from one listener stops the remaining
            // listeners but not the adListener dispatch.
            vastListeners.forEach {
                it?.onAdClick()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdClick()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // The reward check runs after every listener has seen the click.
        checkReward(RewardActionType.RewardWhenAdClick)
    }

    override fun onAdComplete() {
        AdLogUtils.i(TAG, " onAdComplete ===> ===> posId:${currentAd?.posId}")
        try {
            vastListeners.forEach {
                it?.onAdComplete()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdDismissed()
            adListener?.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // Play finish is checked before notifyRewardResult so that a finish-based reward counts as
        // earned in this same call.
        checkReward(RewardActionType.RewardWhenAdPlayFinish)
        notifyRewardResult(ResponseErr.Reward.REWARD_ERROR_CODE_CONDITIONS_NOT_MET.value, "Complete")
    }

    override fun onAdError(code: Int, errMsg: String?) {
        AdLogUtils.e(TAG, "onAdError ===> posId:${currentAd?.posId} code:$code errMsg:$errMsg")
        try {
            vastListeners.forEach {
                it?.onAdError(code, errMsg)
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdError(code, errMsg)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // The player's error code becomes the failure code reported when no reward was earned.
        notifyRewardResult(code, errMsg)
    }

    override fun onAdLoaded() {
        try {
            vastListeners.forEach {
                it?.onAdLoaded()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onAdPause() {
        AdLogUtils.i(TAG, " onAdPause ===> ===> posId:${currentAd?.posId}")
        try {
            vastListeners.forEach {
                it?.onAdPause()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onAdResume() {
        AdLogUtils.i(TAG, " onAdResume ===> ===> posId:${currentAd?.posId}")
        try {
            vastListeners.forEach {
                it?.onAdResume()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onAdSkip() {
        AdLogUtils.i(TAG, " onAdSkip ===> ===> posId:${currentAd?.posId}")
        try {
            vastListeners.forEach {
                it?.onAdSkip()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdClose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        notifyRewardResult(ResponseErr.Reward.REWARD_ERROR_CODE_SKIP.value, "Skip")
    }

    override fun onAdStart() {
        AdLogUtils.e(TAG, " onAdStart ===> ===> posId:${currentAd?.posId}")
        // The exposure event is recorded before the listeners hear about the start.
        currentAd?.let {
            MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), it.adData)
        }

        try {
            vastListeners.forEach {
                it?.onAdStart()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    override fun onClose() {
        AdLogUtils.i(TAG, " onClose ===> ===> posId:${currentAd?.posId}")
        try {
            vastListeners.forEach {
                it?.onClose()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdDismissed()
            adListener?.onAdClose()
            // destroy shares a try with the adListener calls, so it is not reached if one of them
            // throws.
            currentAd?.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // Runs after destroy; currentAd is still referenced, so the reward outcome is still
        // reported.
        notifyRewardResult(ResponseErr.Reward.REWARD_ERROR_CODE_CLOSE.value, "Close")
    }

    override fun onExit() {
        AdLogUtils.i(TAG, " onExit ===> ===> posId:${currentAd?.posId}")
        try {
            vastListeners.forEach {
                it?.onExit()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        try {
            adListener?.onAdDismissed()
            adListener?.onAdClose()
            currentAd?.destroy()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        // Exit is handled like close, apart from its own failure code and message.
        notifyRewardResult(ResponseErr.Reward.REWARD_ERROR_CODE_EXIT.value, "Exit")
    }

}
