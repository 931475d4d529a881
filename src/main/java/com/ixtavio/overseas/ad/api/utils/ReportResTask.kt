/*
 * Assembles the ad-response event for a position into one map. It combines result codes, ranking
 * and strategy data, the returned ads and extra kit info, then logs the map through a ReportResLog
 * closure and sends it to EventReportDelegate. Values that are absent mostly become empty strings.
 * A failure anywhere in the build is caught and only logged, and in that case nothing is sent.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * 响应上报
 */
internal class ReportResTask(
    private val requestAdParams: ReqNativeAdParams,
    private val resultInfo: ResultInfo,
    private val taskRecordMsg: String?,
    private val adPoolReserveTime: Int,
    private val posIdInfoData: PosIdInfoData?,
    private val rankInfo: String,
    private val adList: List<IMultipleAd>?,
    private val ivtInitInfo: String,
    private val adsKitInfo: Map<String, String>?,
    private val posId: String,
    private val timeStat: Map<String, Long>?
) {

    fun report() {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()
            dataMap["dataType"] = "mix_fr_res"
            dataMap["personalized"] = if (requestAdParams.isPersonalized) "1" else "0"
            dataMap["errCode1"] = resultInfo.code.toString()
            dataMap["errCode2"] = resultInfo.rawCode.toString()
            dataMap["cacheEnableInfo"] = resultInfo.adCacheEnableInfo.toString()
            // The taskRecord key is added only when a record message exists; otherwise the key is
            // left out rather than set to empty.
            taskRecordMsg?.let {
                dataMap["taskRecord"] = it
            }
            dataMap["mediaTransparency"] = requestAdParams.mediaTransparencyString ?: ""
            dataMap["poolReserveTime"] = adPoolReserveTime.toString()
            // The first matching branch wins. With no strategy data the value is empty. With
            // client bidding on it is "1|" plus statInfo, so a null rankRuleData gives "1|null".
            // Otherwise it is "0|1" or "0|0", depending on whether RankInfoHelper holds rank info
            // for the position.
            dataMap["rankRule"] = when {
                null == posIdInfoData -> ""
                posIdInfoData.clientBiddingSwitch -> "1|${posIdInfoData.rankRuleData?.statInfo}"
                RankInfoHelper.isHaveRankInfo(posIdInfoData.adPosId) -> "0|1"
                else -> "0|0"
            }
            dataMap["rankInfo"] = rankInfo
            // Only the first ad's channel decides the source; a null or empty list yields "".
            dataMap["adSource"] = adList?.firstOrNull()?.channel?.let { AdStrategyDelegate.getAdSource(it) } ?: ""
            dataMap["ivt_sdk_init_info"] = ivtInitInfo
            dataMap["posType"] = posIdInfoData?.channelPosInfoDataList?.firstOrNull()?.posType?.toString() ?: ""
            // Styles are deduplicated in list order before joining, so styles 2, 2, 3 give "2|3".
            dataMap["posStyle"] = posIdInfoData?.channelPosInfoDataList?.map { it.posStyle }?.distinct()?.joinToString("|") ?: ""

            // Kit entries are copied after the fixed keys above, so a kit key with the same name
            // overwrites that earlier value.
            adsKitInfo?.forEach {
                dataMap[it.key] = it.value
            }

            dataMap["ignoreClickActionControl"] = if (CloudJsonConfigDelegate.ignoreClickActionControl()) "1" else "0"

            // Each ad is paired with its response-event info, and the list is copied into an
            // ArrayList for addFields.
            val cachedAds = adList?.map { Pair(it, ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_RES, it)) }
            EventReportUtils.addFields(ReportEvent.EVENT_RES, dataMap, posId, requestAdParams, posIdInfoData, timeStat, cachedAds?.let { ArrayList(it) })
            // When there is no ad, the null mediationName is turned into the text "null" by
            // toString.
            dataMap["mediation"] = adList?.firstOrNull()?.mediationName.toString()

            AdLogUtils.delayAsyncLog(ReportResLog(dataMap))
            EventReportDelegate.onEvent(AppManager.getInstance().context, dataMap)
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }

}
