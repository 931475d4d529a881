/*
 * Works out the bid price an OPPO ad reports back to Pangle, using the per-position strategy from
 * AdStrategyLoader. The base-ad and template-ad versions make the same three-way choice. Either a
 * forced 0.0, the ad's own ecpm, or a lookup in the strategy's channel list. Any exception is
 * logged and turned into 0.0.
 */
package com.ixtavio.overseas.ad.third.api.mediation.oppopagm

import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/** OPPO PAGM ECPM 日志前缀 */
private const val LOG_TAG_ECPM = "AD_LOADER:ADN:OppoPAGM:EcpmFromStrategy"

/**
 * 从策略下发的 `posIdInfoDataNew.channelPosInfoDataList` 中按渠道 + placementId 查找（当渠道不为 5 时使用）。
 *
 * @return 命中则 [adnBidEcpm]，否则 0.0
 */
private fun getAdnBidEcpmFromStrategy(posId: String?, channel: Int?, placementId: String?): Double {
    // A null posId is looked up as an empty string. The first entry whose channel and placementId
    // both equal the inputs wins, and a null channel never matches.
    val posIdInfoDataNew: PosIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId ?: "")
    val hit = posIdInfoDataNew.channelPosInfoDataList.firstOrNull {
        channel != null && it.channel == channel && it.placementId == placementId
    }
    // No match gives 0.0, e.g. channel 3 with no entry for this placementId.
    return hit?.adnBidEcpm ?: 0.0
}

/**
 * 获取 OPPO Adn 最终应回传给 Pangle 的 ecpm。
 *  - biddingType == 0 (非竞价模式): 强制上报 0.0
 *  - channel == 5: 直接返回广告自身的 ecpm
 *  - 其他: 按渠道与 placementId 从策略中查找 adnBidEcpm
 */
fun IBaseAd.getEcpmForAdn(): Double {
    return try {
        val strategy: PosIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId ?: "")
        // This return leaves the try block before channel is checked, so biddingType 0 gives 0.0
        // even for channel 5.
        if (strategy.adnConfig.biddingType == 0) {
            return 0.0
        }
        if (channel == 5) {
            // 直接取自身的 ecpm
            this.ecpm
        } else {
            getAdnBidEcpmFromStrategy(posId, channel, placementId)
        }
    } catch (e: Exception) {
        // A failed strategy read or lookup is logged and reported as price 0.0.
        AdLogUtils.w(
            "$LOG_TAG_ECPM",
            e
        )
        0.0
    }
}

/**
 * 模版广告版本
 * 获取 OPPO Adn 最终应回传给 Pangle 的 ecpm。
 *  - biddingType == 0 (非竞价模式): 强制上报 0.0
 *  - channel == 5: 直接返回广告自身的 ecpm
 *  - 其他: 按渠道与 placementId 从策略中查找 adnBidEcpm
 */
fun ITemplateAd.getEcpmForAdn(): Double {
    // Same decision as the base-ad version, applied through the template-ad interface.
    return try {
        val strategy: PosIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId ?: "")
        if (strategy.adnConfig.biddingType == 0) {
            return 0.0
        }
        if (channel == 5) {
            // 直接取自身的 ecpm
            this.ecpm
        } else {
            getAdnBidEcpmFromStrategy(posId, channel, placementId)
        }
    } catch (e: Exception) {
        AdLogUtils.w(
            "$LOG_TAG_ECPM",
            e
        )
        0.0
    }
}
