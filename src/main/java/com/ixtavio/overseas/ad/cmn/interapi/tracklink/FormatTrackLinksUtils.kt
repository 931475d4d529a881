/*
 * Turns lists of (link, error code) pairs from a track report into RetryTrackLinkData entries or a
 * pipe-joined summary string, and packs failed links with the ad's identifiers into a
 * RetryTrackData for a later retry. Null pairs are dropped everywhere. createRetryTrackData and
 * filterFailedLinks keep only nonzero codes, and the helpers that return lists give null rather
 * than an empty list.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackLinkData
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatTrackLinksUtils {
    /**
     * Returns null when no pair has a nonzero code or when building the record throws. Otherwise
     * the record's reportFailTime is the current time, which later expiry checks measure from.
     */
    fun createRetryTrackData(
        failIndexs: List<Pair<String, Int>?>?,
        adData: IAdEntity, firstReportType: Int,
        clickArea: String?,
        evtType: String?, itemIndex: String?,
        monitorEvent: MonitorTrackEvent?,
        slotConfig: PosIdInfoData?,
        trackData: TrackData,
    ): RetryTrackData? {
        return try {
            // Code 0 counts as success, so [("u1", 0), null, ("u2", 404)] yields one entry, for u2
            // with 404.
            val list = failIndexs?.filterNotNull()?.filter { (it.second != 0) }?.map {
                RetryTrackLinkData(it.first, it.second)
            }?: emptyList()
            if (list.isEmpty()) {
                return null
            }
            val retryTrackData = RetryTrackData(
                trackData.validMinutes,
                trackData.needRetry,
                trackData.metricSwitch,
                System.currentTimeMillis(),
                3,
                adData.traceId,
                adData.reqId,
                adData.id,
                adData.posId,
                adData.typeCode,
                adData.chainId,
                adData.admSource,
                adData.adSource,
                adData.mediaTransparency,
                firstReportType,
                slotConfig?.strategyId ?: "",
                adData.placementId
            )
            // Only the failed links go into linkBean. The optional strings default to empty, so
            // the record never holds null for them.
            retryTrackData.linkBean.addAll(list)
            retryTrackData.clickArea = clickArea ?: ""
            retryTrackData.evtType = evtType ?: ""
            retryTrackData.itemIndex = itemIndex ?: ""
            retryTrackData.monitorEvent = monitorEvent
            if (AdLogUtils.isAdLogOpen()) {
                val date = Date(retryTrackData.reportFailTime)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                AdLogUtils.i(
                    "FormatTrackLinksUtils",
                    "reportFailTime -->" + sdf.format(date)
                )
            }
            retryTrackData
        } catch (ex: Exception){
            AdLogUtils.w("FormatTrackLinksUtils", ex)
            null
        }
    }

    /**
     * Unlike createRetryTrackData, this keeps successful pairs too, so callers can separate them
     * later with filterFailedLinks.
     */
    fun toRetryTrackLinks( failIndexs: List<Pair<String, Int>?>?): List<RetryTrackLinkData>? {
        val list = failIndexs?.filterNotNull()?.map {
            RetryTrackLinkData(it.first, it.second)
        }?: emptyList()
        if (list.isEmpty()) {
            return null
        }
        return list
    }

    @JvmStatic
    fun formatTrackLinks(failIndexs: List<Pair<String, Int>?>?): String {
        // Pairs with blank links are skipped. Each remaining pair becomes the URL-encoded
        // getDomainNameAndPath result of its link, then a colon and its code, so two links give
        // "enc1:404|enc2:0". A null input gives an empty string.
        return failIndexs?.filterNotNull()?.filter { item -> item.first.isNotBlank() }
            ?.joinToString("|") { (link, errCode) ->
                UrlCoderTool.encode(AdCmnUtils.getDomainNameAndPath(link)) + ":" + errCode
            } ?: ""
    }

    @JvmStatic
    fun formatTrackLinksFromBean(failIndexs: List<RetryTrackLinkData>?): String  {
        // Produces the same output format as formatTrackLinks, but reads from RetryTrackLinkData
        // beans instead of pairs.
        return failIndexs?.filter { item -> item.trkLink.isNotBlank() }
            ?.joinToString("|") {
                UrlCoderTool.encode(AdCmnUtils.getDomainNameAndPath(it.trkLink)) + ":" + it.errCode
            } ?: ""
    }

    /**
     * Returns only the entries with a nonzero errCode, or null when the input is null or every
     * entry succeeded.
     */
    fun filterFailedLinks( linkBeans: List<RetryTrackLinkData>?): List<RetryTrackLinkData>? {
        linkBeans?.let {
            val failList = it.filter { item-> (item.errCode != 0) }
            if (failList.isNotEmpty()) {
                return failList
            }
        }
        return null
    }
}
