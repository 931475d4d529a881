/*
 * Builds the ad-show event for one channel placement. It combines the permission state, result
 * codes, network engine type, chain id, placement and style data and the shown ad, then logs the
 * map through a ReportShowLog closure and sends it to EventReportDelegate. Any exception is caught
 * and logged as a warning, and in that case nothing is sent.
 */
package com.ixtavio.overseas.ad.api.utils

import android.Manifest
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * 展示上报
 */
internal class ReportShowTask(
    private val resultInfo: ResultInfo,
    private val requestAdParams: ReqNativeAdParams,
    private val channel: ChannelPosInfoData,
    private val pair: Pair<IMultipleAd?, Any?>?,
    private val posIdInfoData: PosIdInfoData?,
    private val reqStg: String,
    private val posId: String,
    private val timeStat: Map<String, Long>?
) {

    fun report() {
        try {
            val dataMap = EventReportUtils.getCmnEventMap()

            dataMap["dataType"] = "mix_fr_show"
            // The value is "1" only when the calling app or this process holds READ_PHONE_STATE.
            dataMap["phoneState"] = if (PkgMgrTool.checkCallingOrSelfPermission(
                    AppManager.getInstance().context,
                    Manifest.permission.READ_PHONE_STATE
                )
            ) "1" else "0"
            // In this event the result code goes under errCode2 and the raw code under errCode3,
            // one key later than in the request and response events.
            dataMap["errCode2"] = resultInfo.code.toString()
            dataMap["errCode3"] = resultInfo.rawCode.toString()
            dataMap["netEngine"] = OvAdNetTool.getNetImplType().i.toString()
            dataMap["chainId"] = requestAdParams.chainId
            // Both chain keys get the same request chainId.
            dataMap["lastChainId"] = requestAdParams.chainId
            dataMap["mdPos"] = channel.placementId
            dataMap["placementId"] = channel.placementId
            dataMap["adSource"] = AdStrategyDelegate.getAdSource(channel.channel)
            dataMap["mediation"] = pair?.first?.mediationName.toString()
            dataMap["posType"] = channel.posType.toString()

            // For channel 5, the style is joined from every strategy entry sharing this
            // placementId, so two entries with styles 1 and 4 give "1|4". With no strategy data
            // the value is "".
            if (channel.channel == 5) {
                val posStyle = posIdInfoData?.channelPosInfoDataList?.filter {
                    it.placementId == channel.placementId
                }?.joinToString("|") { it.posStyle.toString() } ?: ""
                dataMap["posStyle"] = posStyle
            } else {
                dataMap["posStyle"] = channel.posStyle.toString()
            }
            dataMap["reqStg"] = reqStg
            // The shown ad pair is passed as a one-element list, or as null when no pair was
            // given.
            EventReportUtils.addFields(ReportEvent.EVENT_SHOW, dataMap, posId, requestAdParams, posIdInfoData, timeStat, pair?.let { listOf(it) })

            AdLogUtils.delayAsyncLog(ReportShowLog(dataMap))
            EventReportDelegate.onEvent(AppManager.getInstance().context, dataMap)
        } catch (e: Exception) {
            CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
        }
    }

}
