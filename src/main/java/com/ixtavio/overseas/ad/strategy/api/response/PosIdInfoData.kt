/*
 * Turns one position's proto into mutable fields with fixed defaults, so readers never handle
 * proto nulls, except videoSwitch, which stays nullable. The three nested enums map raw ints to
 * choices and fall back to their 0-valued entry. Nested parts (channel placements, auto-display
 * page, adn config, rank rule) are converted eagerly in the constructor. Initializers run in
 * declaration order, which matters where one field reads another.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo

/**
 * Strategy of one ad position, built from the proto PosIdInfo and kept as JSON in the local store.
 * Absent proto fields take the defaults below.
 */
class PosIdInfoData(posIdInfo: PosIdInfo? = null) {

    enum class MediaPreRequest(val value: Int) {
        DISABLE(0),
        ENABLE(1);

        companion object {
            /**
             * Null or an unknown int such as 5 gives DISABLE, so only 1 turns media pre-request
             * on.
             */
            fun fromValue(value: Int?) = entries.firstOrNull { it.value == value } ?: DISABLE
        }
    }

    enum class MediaPreRequestStrategy(val value: Int) {
        PRELOAD_ALWAYS(0),
        PRELOAD_WHEN_HAVE_NO_VALID_AD(1);

        companion object {
            /**
             * Anything but 1, including null, gives PRELOAD_ALWAYS.
             */
            fun fromValue(value: Int?) = entries.firstOrNull { it.value == value } ?: PRELOAD_ALWAYS
        }
    }

    enum class PreRequestWhenInitStg(val value: Int) {
        ALWAYS(0),
        HAVE_NO_VALID_AD(1);

        companion object {
            /**
             * Anything but 1, including null, gives ALWAYS.
             */
            fun fromValue(value: Int?) = entries.firstOrNull { it.value == value } ?: ALWAYS
        }
    }

    /**
     * An absent posId becomes "", and StrategyResponseData keys its position map by this value.
     */
    var adPosId: String = posIdInfo?.posId ?: ""
    var strategyId: String = posIdInfo?.strategyId ?: ""
    var sttype: Int = posIdInfo?.sttype?.value ?: 0
    var expIds: String = posIdInfo?.expIds ?: ""
    var realRequestTimeout: Int = posIdInfo?.requestTimeout ?: 0
    var channelPosInfoDataList: List<ChannelPosInfoData> =
        posIdInfo?.channelPlacement?.map { ChannelPosInfoData(it) } ?: emptyList()
    /**
     * Defaults to true when absent, unlike the other flags here, which default to false.
     */
    var isValid: Boolean = posIdInfo?.valid ?: true
    var needPreloadResource: Boolean = posIdInfo?.needPreloadResource ?: false
    var userProtectionPeriod: Long = posIdInfo?.userProtectionPeriod ?: 0L
    var adFrequency: Int = posIdInfo?.adFrequency ?: 0
    var frequencyType: Int = posIdInfo?.frequencyType ?: 0
    /**
     * Stays null unless the proto has an auto-display page; inside it, location and size stay null
     * when absent. It reads adPosId, so it must stay declared below that field.
     */
    var autoDisplayPage: AutoDisplayAdPageData? = posIdInfo?.autoDisplayPage?.let {
        AutoDisplayAdPageData(
            it.pageName ?: "",
            adPosId,
            it.displayDelayDuration ?: 0L,
            it.locationType ?: 0,
            it.location?.let { l -> DisplayLocationData(l.left ?: 0L, l.top ?: 0L, l.right ?: 0L, l.bottom ?: 0L) },
            it.autoDisplayAdSize?.let { s -> DisplayAdSizeData(s.width ?: 0, s.height ?: 0) }
        )
    }
    /**
     * Both objects are always built, even from a null proto part.
     */
    internal var adnConfig: AdnConfig = AdnConfig(posIdInfo?.adnConfig)
    var rankRuleData: RankRuleData = RankRuleData(posIdInfo?.rankRule)
    var clientBiddingSwitch: Boolean = posIdInfo?.clientBiddingSwitch ?: false
    var useHttpDns: Boolean = posIdInfo?.useHttpDns ?: false
    var isOfflineCache: Boolean = posIdInfo?.offlineCache ?: false
    var exposeSwitch: Int = posIdInfo?.exposeSwitch ?: 0
    var exposeDuration: Int = posIdInfo?.exposeDuration ?: 0
    var exposeAreaPercent: Int = posIdInfo?.exposeAreaPercent ?: 0
    var isShowCornerMark: Long = posIdInfo?.showCornerMark ?: 0L
    /**
     * Defaults to 1, not 0, when absent.
     */
    var isShowInstallButton: Int = posIdInfo?.showInstallButton ?: 1
    var preRequestWhenInit: Boolean = posIdInfo?.preRequestWhenInit ?: false
    var preRequestWhenInitStg: PreRequestWhenInitStg = PreRequestWhenInitStg.fromValue(posIdInfo?.preRequestWhenInitStg)
    var onlyPreRequestMixAd: Boolean = posIdInfo?.onlyPreRequestMixAd ?: false
    var preRequestWhenLoadAd: Boolean = posIdInfo?.preRequestWhenLoadAd ?: false
    var mediaPreRequest: MediaPreRequest = MediaPreRequest.fromValue(posIdInfo?.mediaPreRequest)
    var mediaPreRequestStrategy: MediaPreRequestStrategy =
        MediaPreRequestStrategy.fromValue(posIdInfo?.mediaPreRequestStrategy)
    /**
     * Minutes become milliseconds, so 5 gives 300000 and an absent interval gives 0; multiplying
     * by the Long literal does the math in Long.
     */
    var mediaPreRequestIntervalMinToMillis: Long = (posIdInfo?.mediaPreRequestInterval ?: 0) * 60_000L
    /**
     * Keeps null when absent, so callers can tell unset from false.
     */
    var videoSwitch: Boolean? = posIdInfo?.videoSwitch

    /**
     * Lists only part of the fields; expose, pre-request-on-init, httpDns, offline-cache and video
     * settings are left out.
     */
    override fun toString(): String {
        return "PosIdInfoData(adPosId=$adPosId, strategyId=$strategyId, sttype=$sttype, expIds=$expIds, " +
            "realRequestTimeout=$realRequestTimeout, channelPosInfoDataList=$channelPosInfoDataList, isValid=$isValid, " +
            "needPreloadResource=$needPreloadResource, userProtectionPeriod=$userProtectionPeriod, " +
            "adFrequency=$adFrequency, frequencyType=$frequencyType, autoDisplayPage=$autoDisplayPage, " +
            "adnConfig=$adnConfig, rankRuleData=$rankRuleData, clientBiddingSwitch=$clientBiddingSwitch, " +
            "mediaPreRequest=$mediaPreRequest, mediaPreRequestStrategy=$mediaPreRequestStrategy)"
    }
}
