/*
 * Forwards every ad strategy query to whatever IadStrategyDelegate is assigned to delegate. While
 * delegate is unset, each query returns a fixed fallback instead: null, an empty string, 0, false,
 * the shared empty map, or the specific defaults noted below. The one exception is
 * getPosIdInfoDataNew, which throws. Callers therefore see real strategy data only after the host
 * assigns delegate.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object AdStrategyDelegate : IadStrategyDelegate {

    /**
     * This single map instance is what both map getters return whenever no data comes back, so
     * every caller receives the same object.
     */
    val EMPTY_CHANNEL_MAP = HashMap<Int, ChannelAppInfoData>()

    /**
     * Reassigning this redirects all later lookups on the singleton to the new implementation.
     */
    var delegate: IadStrategyDelegate? = null

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? {
        return delegate?.getAdStrategyCommonInfo()
    }

    override fun getPlacementId(adSource: String?): String? {
        return delegate?.getPlacementId(adSource)
    }

    override fun getStrategyId(posId: String?): String {
        // The empty string only appears when delegate is null, because the delegate's own return
        // type is non-null.
        return delegate?.getStrategyId(posId) ?: ""
    }

    override fun isUserProtection(posId: String?, userId: Long?): Boolean {
        // Without a delegate, no user is treated as protected.
        return delegate?.isUserProtection(posId, userId) ?: false
    }
    override fun isUserProtection(adPosIdInfoData: PosIdInfoData?, userId: Long?): Boolean {
        return delegate?.isUserProtection(adPosIdInfoData, userId)?: false
    }

    override fun getAdSource(index: Int): String {
        return delegate?.getAdSource(index) ?: ""
    }

    override fun getChannelAppInfoDataMap(): Map<Int, ChannelAppInfoData> {
        return delegate?.getChannelAppInfoDataMap() ?: EMPTY_CHANNEL_MAP
    }

    override fun getStType(posId: String?): Int { // 取策略类型
        return delegate?.getStType(posId) ?: 0
    }

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        return delegate?.getPosIdInfoData(posId)
    }

    @Throws(StrategyException::class)
    override fun getPosIdInfoDataNew(posId: String): PosIdInfoData {
        // Unlike getPosIdInfoData, a missing delegate or a null result raises
        // STRATEGY_NULL_OF_DELEGATE instead of returning null.
        return delegate?.getPosIdInfoDataNew(posId)
            ?: throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_NULL_OF_DELEGATE)
    }

    @Throws(StrategyException::class)
    override fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData> {
        // Unlike getPosIdInfoDataNew, this never throws by itself and falls back to the shared
        // empty map.
        return delegate?.getChannelAppInfoDataMapNew() ?: EMPTY_CHANNEL_MAP
    }

    override fun getExpIds(posId: String?): String {
        return delegate?.getExpIds(posId) ?: ""
    }

    override fun getMarketAtd(): Boolean {
        // The fallback here is true, not false.
        return delegate?.getMarketAtd() ?: true
    }

    override fun getMarketToken(): String? {
        return delegate?.getMarketToken()
    }

    override fun getMarketGoback(): Int {
        // The fallback is 1, unlike the 0 used by the other integer getters.
        return delegate?.getMarketGoback() ?: 1
    }

    override fun getMarketShowStyle(): Int {
        return delegate?.getMarketShowStyle() ?: 0
    }

    /**
     * Both overloads return null when no delegate is set.
     */
    override fun getPosIdInfoDataSync(context: Context?, posId: String?): PosIdInfoData? {
        return delegate?.getPosIdInfoDataSync(context,posId)
    }

    override fun getPosIdInfoDataSync(context: Context?, posId: MutableList<String>?): MutableList<PosIdInfoData>? {
        return delegate?.getPosIdInfoDataSync(context,posId)
    }

}
