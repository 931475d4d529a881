/*
 * Holds the state of one native ad request: its params, start time, maps for timing, loader
 * records, per-channel errors and extras, plus the strategy data for its posId. Reading timeout
 * also reads posIdInfoData, and getRemainingTime counts down from startTime against that timeout.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlin.math.min

class ReqContext(
    val requestAdParams: ReqNativeAdParams,
    val startTime: Long = System.currentTimeMillis(),
    val timeStat: MutableMap<String, Long> = mutableMapOf(),
    val taskRecord: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = mutableMapOf(),
    val channelLoadErrRecord: MutableMap<Int, BaseException> = mutableMapOf(),
    val ext: MutableMap<String, Any> = mutableMapOf()
) : BaseReqContext(requestAdParams.posId) {

    override val tag = "ReqContext"

    companion object {
        const val TIME_OUT_MIN = 100
        const val TIME_OUT_MAX = 60 * 1000
    }


    /**
     * Loaded on first read, which also sets up rank info; an empty posId throws StrategyException
     * before any strategy lookup.
     */
    val posIdInfoData: PosIdInfoData by lazy {
        if (requestAdParams.posId.isEmpty()) {
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_EMPTY_POS_ID)
        }
        AdStrategyDelegate.getPosIdInfoDataNew(requestAdParams.posId).apply {
            // 初始化 rank info
            RankInfoHelper.initRankInfoByPosIdInfoDataLock(this)
        }
    }

    /**
     * Takes the smaller of the caller's timeout and the strategy's when the caller gave a positive
     * one, else the strategy's; e.g. 5000 and 2000 give 2000.
     */
    val timeout by lazy {
        var value: Int = try {
            if (requestAdParams.timeout > 0) {
                min(requestAdParams.timeout, posIdInfoData.realRequestTimeout)
            } else {
                posIdInfoData.realRequestTimeout
            }
        } catch (e: Exception) {
            // Any failure, including the empty posId error, gives 0, which the clamp below turns
            // into 100.
            0
        }

        // Clamped to 100..60000 ms; e.g. 50 becomes 100 and 70000 becomes 60000.
        if (value <= TIME_OUT_MIN) {
            value = TIME_OUT_MIN
        } else if (value >= TIME_OUT_MAX) {
            value = TIME_OUT_MAX
        }
        value.toLong()
    }

    /**
     * 获取剩余的时长
     */
    fun getRemainingTime(): Long {
        // Goes negative once more than timeout ms have passed, e.g. a timeout of 2000 after 2500
        // ms gives -500.
        return timeout - (System.currentTimeMillis() - startTime)
    }


}
