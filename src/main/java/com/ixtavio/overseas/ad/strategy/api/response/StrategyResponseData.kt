/*
 * Reads each proto field once at construction and replaces nulls with 0, false, or
 * StrategyResponse DEFAULT_ constants. Channel app infos and position infos are indexed into
 * ArrayMaps, and CommonStrategyInfo is built last from the finished object.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import android.util.ArrayMap
import com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.ixtavio.overseas.ad.strategy.interapi.data.SafeScannerData

/**
 * A strategy answer with code 0, turned from the proto into the values the store keeps: the common
 * part (mCommonStrategyInfo) and one PosIdInfoData per position, keyed by posId.
 */
class StrategyResponseData(response: StrategyResponse) {
    val code: Int = response.code ?: StrategyResponse.DEFAULT_CODE
    val msg: String? = response.msg
    val nextTime: Long = response.nextTime ?: 0L
    val ext: String? = response.ext
    val adServerUrl: String? = response.adserver_url
    val adSourcePreloadServerUrl: String? = response.adserver_preload_url
    /**
     * Widened to Long; an absent timeout gives 0.
     */
    val adServerRequestTimeout: Long = (response.adserver_request_timeout ?: 0).toLong()
    val safeScanerData: SafeScannerData? = response.safeScannerInfo?.let {
        SafeScannerData(it.appPackageWhiteList, it.install_channel_whitelist)
    }
    val marketToken: String? = response.marketToken
    val lastUpdateTime: Long = response.lastUpdateTime ?: 0L
    val logPrintSwitch: Boolean = response.logPrintSwitch ?: false
    val marketShowStyle: Int = response.marketShowStyle ?: 0
    val marketGoback: Int = response.marketGoback ?: StrategyResponse.DEFAULT_MARKETGOBACK
    val marketAtd: Boolean = response.marketAtd ?: StrategyResponse.DEFAULT_MARKETATD
    val loadAdIgnoreNetState: Boolean = response.loadAdIgnoreNetState ?: StrategyResponse.DEFAULT_LOADADIGNORENETSTATE
    val ivtSDKEnable: Boolean = response.ivtSdkEnabled ?: StrategyResponse.DEFAULT_IVTSDKENABLED
    val ivtSDKInitTime: IVTInitTime = response.ivtSdkInitTime ?: IVTInitTime.DEFAULT
    val delayInitIVTSDK: Long = response.delayInitIVTSDK ?: StrategyResponse.DEFAULT_DELAYINITIVTSDK
    /**
     * Passed through as the proto list, with no default applied.
     */
    val ivtSDKAdPosIDs: List<String> = response.ivtSdkAdPosIds
    internal val adCacheSettingsData = AdCacheSettingsData(response.adCacheSettings)

    val channelAppInfoDataMap: Map<Int, ChannelAppInfoData> =
        ArrayMap<Int, ChannelAppInfoData>().apply {
            // The key is the channel value, or 0 when the channel is absent; a later entry with
            // the same key replaces an earlier one.
            response.channelAppInfo.forEach { put(it.channel?.value ?: 0, ChannelAppInfoData(it)) }
        }

    val posIdInfoDataMap: ArrayMap<String, PosIdInfoData> = ArrayMap<String, PosIdInfoData>().apply {
        // Keyed by adPosId, so infos sharing a posId, or several with none (key ""), keep only the
        // last.
        response.posIdInfoList.forEach { info -> PosIdInfoData(info).let { put(it.adPosId, it) } }
    }

    /**
     * Must stay last: CommonStrategyInfo receives this during construction, and any field declared
     * after it would still be unset when read.
     */
    val mCommonStrategyInfo: CommonStrategyInfo = CommonStrategyInfo(this)
}
