/*
 * Adapts the strategy loader and StrategyUtils to the IadStrategyDelegate interface as a stateless
 * singleton. Each method forwards one lookup to AdStrategyLoader.getInstance() or StrategyUtils.
 * Per-position getters read a single PosIdInfoData, and the market and channel getters read the
 * shared CommonStrategyInfo. Most nullable results are turned into fixed defaults here, so callers
 * get a value even when the loader returns null. The methods ending in New return the loader's
 * non-null forms without any fallback.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import android.content.Context

import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

internal object AdStrategyDelegateImpl: IadStrategyDelegate {
    /**
     * Batch form passes the whole id list and the context to the loader in one call; by its type,
     * the returned list may hold null entries for ids the loader could not resolve.
     */
    override fun getPosIdInfoDataSync(context: Context?, posIds: MutableList<String>?): MutableList<PosIdInfoData?>? {
       return AdStrategyLoader.getInstance().getPosIdInfoDataList(context,posIds)
    }
    override fun isUserProtection(posId: String?, requestTime: Long?): Boolean {
        return StrategyUtils.isUserProtection(posId,requestTime)
    }

    override fun isUserProtection(posData: PosIdInfoData?, requestTime: Long?): Boolean {
        return StrategyUtils.isUserProtection(posData,requestTime)
    }

    /**
     * Single-id form uses the same loader lookup as getPosIdInfoData below; only the posId is
     * passed on.
     */
    override fun getPosIdInfoDataSync(context: Context?, posId: String?): PosIdInfoData? {
       return AdStrategyLoader.getInstance().getPosIdInfoData(posId)
    }

    override fun getAdSource(channel: Int): String? {
        return StrategyUtils.getAdSource(channel)
    }

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? {
        return AdStrategyLoader.getInstance().getCommonStrategyInfo()
    }

    override fun getChannelAppInfoDataMap(): Map<Int, ChannelAppInfoData?> {
        val commonInfo: CommonStrategyInfo? = AdStrategyLoader.getInstance().getCommonStrategyInfo()
        // Falls back to the shared empty map when either the common info or its channel map is
        // null, so this method never returns null.
        return if (commonInfo?.channelAppInfoDataMap != null) {
            commonInfo.channelAppInfoDataMap
        } else AdStrategyDelegate.EMPTY_CHANNEL_MAP
    }

    /**
     * Unlike getChannelAppInfoDataMap there is no fallback here: failures inside
     * getCommonStrategyInfoNew surface to the caller as StrategyException, and by its type the
     * returned map may still be null.
     */
    @Throws(StrategyException::class)
    override fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData>? {
      return  AdStrategyLoader.getInstance().getCommonStrategyInfoNew().channelAppInfoDataMap
    }

    override fun getExpIds(posId: String?): String {
        // Missing position data yields an empty string rather than null; getStrategyId follows the
        // same pattern, and getStType yields 0.
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.expIds ?: ""
    }

    /**
     * The defaults for absent common info differ per field: marketAtd is true, marketGoback is 1,
     * marketShowStyle is 0 and marketToken is empty.
     */
    override fun getMarketAtd(): Boolean {
    val commonInfo = AdStrategyLoader.getInstance().getCommonStrategyInfo()
        return commonInfo?.marketAtd ?: true
    }

    override fun getMarketGoback(): Int {
        val commonInfo:CommonStrategyInfo ?= AdStrategyLoader.getInstance().getCommonStrategyInfo()
        return commonInfo?.marketGoback ?: 1
    }

    override fun getMarketShowStyle(): Int {
        val commonInfo = AdStrategyLoader.getInstance().getCommonStrategyInfo()
        return commonInfo?.marketShowStyle ?: 0
    }

    override fun getMarketToken(): String {
        val commonInfo = AdStrategyLoader.getInstance().getCommonStrategyInfo()
        return commonInfo?.marketToken ?: ""
    }

    override fun getPlacementId(posId: String?): String? {
        return (AdStrategyLoader.getInstance().getPlacementId(posId))
    }

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        return (AdStrategyLoader.getInstance().getPosIdInfoData(posId))
    }

    /**
     * Non-null variant, so any handling of an unknown posId happens inside the loader.
     */
    override fun getPosIdInfoDataNew(posId: String): PosIdInfoData {
        return AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId)
    }

    override fun getStType(posId: String?): Int {
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.sttype ?: 0
    }

    override fun getStrategyId(posId: String?): String {
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.strategyId ?: ""
    }


}
