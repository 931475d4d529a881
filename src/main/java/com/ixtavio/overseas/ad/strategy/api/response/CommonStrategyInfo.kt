/*
 * Holds the ad strategy settings taken from a StrategyResponseData as a flat set of mutable
 * properties. The no-argument constructor leaves every property at its default. The second
 * constructor copies the scalar and reference fields across, keeps only the keys of the position
 * map as posIDList, and appends the IVT position IDs to this instance's own list. toString renders
 * most fields, one per line.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import android.util.ArrayMap
import com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime
import com.ixtavio.overseas.ad.strategy.interapi.data.SafeScannerData

class CommonStrategyInfo {

    constructor()

    /**
     * The class has no primary constructor, so the property initializers below run before this
     * body. That means posIDList and ivtSDKAdPosIDs are already empty ArrayLists when entries are
     * added to them.
     */
    constructor(strategyResponseData: StrategyResponseData) {
        code = strategyResponseData.code
        msg = strategyResponseData.msg
        channelAppInfoDataMap = strategyResponseData.channelAppInfoDataMap
        // Only the keys are kept; the position info values are not stored here. For keys "a" and
        // "b", posIDList becomes [a, b] in the map's iteration order.
        val posInfos = strategyResponseData.posIdInfoDataMap
        posInfos.forEach { entry ->
            val posID = entry.key
            posIDList.add(posID)
        }

        this.nextTime = strategyResponseData.nextTime
        this.ext = strategyResponseData.ext
        this.adServerUrl = strategyResponseData.adServerUrl
        this.adSourcePreloadServerUrl = strategyResponseData.adSourcePreloadServerUrl
        this.adServerRequestTimeout = strategyResponseData.adServerRequestTimeout
        this.safeScanerData = strategyResponseData.safeScanerData
        this.marketToken = strategyResponseData.marketToken
        this.lastUpdateTime = strategyResponseData.lastUpdateTime
        this.logPrintSwitch = strategyResponseData.logPrintSwitch
        this.marketShowStyle = strategyResponseData.marketShowStyle
        this.marketGoback = strategyResponseData.marketGoback
        this.marketAtd = strategyResponseData.marketAtd
        this.loadAdIgnoreNetState = strategyResponseData.loadAdIgnoreNetState
        this.ivtSDKEnable = strategyResponseData.ivtSDKEnable
        this.ivtSDKInitTime = strategyResponseData.ivtSDKInitTime
        this.delayInitIVTSDK = strategyResponseData.delayInitIVTSDK
        this.adCacheSettingsData = strategyResponseData.adCacheSettingsData
        // Appends rather than replaces, so the list stays the ArrayList created by this instance.
        ivtSDKAdPosIDs.addAll(strategyResponseData.ivtSDKAdPosIDs)
    }

    var code = 0
    var msg: String? = null
    var nextTime: Long = 0
    var ext: String? = null
    var adServerUrl: String? = null
    var adSourcePreloadServerUrl: String? = null
    var adServerRequestTimeout: Long = 0
    var safeScanerData: SafeScannerData? = null
    var marketToken: String? = null
    var lastUpdateTime: Long = 0
    var logPrintSwitch = false
    var marketShowStyle = 0
    var marketGoback = 0
    var marketAtd = false
    /**
     * Collection defaults are empty rather than null, so code reading a no-argument instance can
     * iterate them directly.
     */
    var channelAppInfoDataMap: Map<Int, ChannelAppInfoData> = ArrayMap()
    var posIDList: MutableList<String> = ArrayList()
    var loadAdIgnoreNetState: Boolean = false
    var ivtSDKEnable = false
    var ivtSDKInitTime = IVTInitTime.DEFAULT
    var ivtSDKAdPosIDs: MutableList<String> = ArrayList()
    var delayInitIVTSDK: Long = 0
    internal var adCacheSettingsData: AdCacheSettingsData = AdCacheSettingsData(null)

    /**
     * The safeScanerData fields print as null when safeScanerData is null. loadAdIgnoreNetState,
     * delayInitIVTSDK and adCacheSettingsData are not included.
     */
    override fun toString(): String {
        return "{ code = $code" +
            "\nmsg = $msg" +
            "\nnextTime = $nextTime" +
            "\next = $ext" +
            "\nadServerUrl = $adServerUrl" +
            "\nadSourcePreloadServerUrl = $adSourcePreloadServerUrl" +
            "\nadServerRequestTimeout = $adServerRequestTimeout" +
            "\nsafeScanerData.whitelistChannel = ${safeScanerData?.whitelistChannel}" +
            "\nsafeScanerData.whitelistPackage = ${safeScanerData?.whitelistPackage}" +

            "\nmarketToken = $marketToken" +
            "\nlastUpdateTime = $lastUpdateTime" +
            "\nlogPrintSwitch = $logPrintSwitch" +
            "\nmarketShowStyle = $marketShowStyle" +
            "\nmarketGoback = $marketGoback" +
            "\nmarketAtd = $marketAtd" +
            "\nchannelAppInfoDataMap = $channelAppInfoDataMap" +
            "\nposIDList = $posIDList" +
            "\nivtSDKEnable = $ivtSDKEnable" +
            "\nivtSDKInitTime = $ivtSDKInitTime" +
            "\nivtSDKAdPosIDs = $ivtSDKAdPosIDs" +
            "\n}"
    }
}
