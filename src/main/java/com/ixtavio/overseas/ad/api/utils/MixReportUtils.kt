/*
 * Every public report method drops a null ad and goes through onEvent, which adds the ad's common
 * fields and strategy data. onEvent hands off to report, which checks the report switch, then
 * builds and sends the map on a business thread pool. Fields go into an insertion-ordered map, so
 * a caller's own entries, put last, replace common ones with the same key. Expose and click
 * reports also call fireTrackLinks, whose failure callback saves a retry record to disk.
 * reportTrackLinkUpdateResult skips onEvent and reports the retry record's own ids.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.IReportErrorCallback
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.FormatTrackLinksUtils
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.MonitorReportUtils

/**
 * Reports what happens to an own ("mix") ad: expose, click, close, download, install and reward
 * events go to the statistics SDK, and the expose and click tracking links of the ad are fired.
 * A tracking link that fails is kept by RetryTrackLinkManager and sent again later.
 */
object MixReportUtils {
    private const val TAG = "MixReportUtils"

    /** Link types of a kept tracking link, as RetryDataUploader names them. */
    private const val LINK_TYPE_EXPOSE = 1
    private const val LINK_TYPE_CLICK = 2

    /**
     * With the defaults it records a successful exposure and fires the exposure-begin links; any
     * other reqRet records only the event. A null adData does nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun recordAdExpEvent(
        context: Context?, adData: IAdEntity?, reqRet: String = CmnConstants.ST_VALUE_SUCCESS,
        errCode: Int = ResponseErr.Expose.EXPOSE_SUCCESS.value, extras: Map<String, String>? = null
    ) {
        adData ?: return
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_EXPOSE) {
            put(CmnConstants.ST_KEY_OF_REQ_RET, reqRet)
            put(CmnConstants.ST_KEY_OF_ERR_CODE, errCode.toString())
            // Put last, so extras with the request-result or error-code key replace the values
            // above.
            extras?.let { putAll(it) }
        }
        // Only a real exposure fires the ad's exposure links.
        if (reqRet == CmnConstants.ST_VALUE_SUCCESS) {
            fireTrackLinks(adData, IAdEntity.TRACK_TYPE_EXPOSE_BEGIN, LINK_TYPE_EXPOSE, null, null, null, null)
        }
    }

    /**
     * Records the click, then fires the ad's click links, passing the area, event type, item index
     * and monitor event with their URLs. By default the item index is empty and the download type
     * is "0".
     */
    @JvmStatic
    @JvmOverloads
    fun reportClickArea(
        context: Context?, actionArea: String?, eventType: String?, jumpRet: String?, event: MonitorTrackEvent?,
        adData: IAdEntity?, itemIndex: String? = "", dlType: String? = "0", extMap: Map<String, String>? = null
    ) {
        adData ?: return
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_CLICK) {
            put(CmnConstants.ST_KEY_OF_CLICK_AREA, actionArea.orEmpty())
            put(CmnConstants.ST_KEY_OF_EVT_TYPE, eventType.orEmpty())
            put(CmnConstants.ST_KEY_OF_JUMP_RET, jumpRet.orEmpty())
            put(CmnConstants.ST_KEY_OF_DL_TYPE, dlType.orEmpty())
            extMap?.let { putAll(it) }
        }
        // Runs for every click of a non-null ad, whatever jumpRet was.
        fireTrackLinks(adData, IAdEntity.TRACK_TYPE_CLICK, LINK_TYPE_CLICK, actionArea, eventType, itemIndex, event)
    }

    @JvmStatic
    @JvmOverloads
    fun reportClose(context: Context?, adData: IAdEntity?, closeReason: Int? = null) {
        adData ?: return
        // The "feedback" entry is added only when a reason is given; otherwise the event carries
        // the common fields alone.
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_CLOSE) {
            closeReason?.let { put("feedback", it.toString()) }
        }
    }

    @JvmStatic
    fun reportDownload(context: Context?, adData: IAdEntity?) {
        // Passes no area and no jump result, and false for the app-store flag, so oaps is sent as
        // the no value.
        reportDownload(context, null, null, false, adData)
    }

    @JvmStatic
    fun reportDownload(context: Context?, actionArea: String?, jumpRet: String?, isAppStore: Boolean?, adData: IAdEntity?) {
        adData ?: return
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_DOWNLOAD) {
            put(CmnConstants.ST_KEY_OF_CLICK_AREA, actionArea.orEmpty())
            put(CmnConstants.ST_KEY_OF_JUMP_RET, jumpRet.orEmpty())
            // A null isAppStore counts as false.
            put(CmnConstants.ST_KEY_OF_OAPS, if (isAppStore == true) CmnConstants.ST_VALUE_YES else CmnConstants.ST_VALUE_NO)
        }
    }

    @JvmStatic
    fun reportDownloadResult(context: Context?, ret: String?, errCode: Int, adData: IAdEntity?) {
        adData ?: return
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_DOWNLOAD_RESULT) {
            put(CmnConstants.ST_KEY_OF_RET, ret.orEmpty())
            put(CmnConstants.ST_KEY_OF_ERR_CODE, errCode.toString())
        }
    }

    @JvmStatic
    fun reportInstall(context: Context?, adData: IAdEntity?) {
        adData ?: return
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_INSTALL) {}
    }

    @JvmStatic
    fun reportInstallRes(context: Context?, ret: String?, errCode: Int, adData: IAdEntity?) {
        adData ?: return
        onEvent(context, adData, CmnConstants.ST_DATA_TYPE_OF_INSTALL_RESULT) {
            put(CmnConstants.ST_KEY_OF_RET, ret.orEmpty())
            put(CmnConstants.ST_KEY_OF_ERR_CODE, errCode.toString())
        }
    }

    @JvmStatic
    fun reportReward(adData: IAdEntity?, isEarnedReward: Boolean, rewardAction: Int, showResult: Int) {
        adData ?: return
        // No context is taken, so the event uses AppManager's context; showResult is sent under
        // the error-code key.
        onEvent(AppManager.getInstance().context, adData, CmnConstants.ST_DATA_TYPE_OF_REWARD) {
            put(CmnConstants.ST_KEY_OF_REWARD_GET, if (isEarnedReward) CmnConstants.ST_VALUE_YES else CmnConstants.ST_VALUE_NO)
            put(CmnConstants.ST_KEY_OF_REWARD_ACTION, rewardAction.toString())
            put(CmnConstants.ST_KEY_OF_ERR_CODE, showResult.toString())
        }
    }

    /**
     * Reports how the links of a kept tracking record fared when they were sent again.
     */
    @JvmStatic
    fun reportTrackLinkUpdateResult(context: Context?, data: RetryTrackData) {
        // Built from the retry record alone: there is no strategy lookup, and the ad fields that
        // onEvent adds, such as pkg or posType, are absent.
        report(context, CmnConstants.ST_DATA_TYPE_OF_TRACK) {
            put(CmnConstants.ST_KEY_OF_AD_ID, data.id.orEmpty())
            put(CmnConstants.ST_KEY_OF_AD_POS, data.posId.orEmpty())
            put(CmnConstants.ST_KEY_OF_MEDIA_POS, data.placementId.orEmpty())
            put(CmnConstants.ST_KEY_OF_CHAIN_ID, data.chainId.orEmpty())
            put(CmnConstants.ST_KEY_OF_REQ_ID, data.reqId.orEmpty())
            put("traceId", data.traceId.orEmpty())
            put(CmnConstants.ST_KEY_OF_AD_SOURCE, data.adSource.orEmpty())
            put(CmnConstants.ST_KEY_OF_STRATEGY_ID, data.stgId.orEmpty())
            put(CmnConstants.ST_KEY_OF_LINK_TYPE, data.linkType.toString())
            put(CmnConstants.ST_KEY_OF_LINK_IS_RETRY, CmnConstants.ST_VALUE_LINK_RETRY)
            // One "link:errCode" entry per link, joined by "|"; links u1 with 0 and u2 with 1 give
            // "u1:0|u2:1".
            put(CmnConstants.ST_KEY_OF_LINK_INFO, data.linkBean.joinToString("|") { "${it.trkLink}:${it.errCode}" })
        }
    }

    /**
     * Puts the ad's common fields before the caller's fill, so fill wins on a shared key. A posId
     * with no strategy data gives an empty strategyId and expIds and an st type of "0".
     */
    private fun onEvent(context: Context?, adData: IAdEntity, dataType: String, fill: MutableMap<String, String>.() -> Unit) {
        report(context, dataType) {
            // This block runs inside report's task, so the strategy is looked up on the worker
            // thread when the event is built, not when the caller reports.
            val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(adData.posId)
            put(CmnConstants.ST_KEY_OF_AD_ID, adData.id.orEmpty())
            put(CmnConstants.ST_KEY_OF_AD_POS, adData.posId.orEmpty())
            put(CmnConstants.ST_KEY_OF_MEDIA_POS, adData.placementId.orEmpty())
            // The placement id goes out under both the media-pos key and a plain "placementId"
            // key.
            put("placementId", adData.placementId.orEmpty())
            put(CmnConstants.ST_KEY_OF_CHAIN_ID, adData.chainId.orEmpty())
            put("traceId", adData.traceId.orEmpty())
            put(CmnConstants.ST_KEY_OF_REQ_ID, adData.reqId.orEmpty())
            put(CmnConstants.ST_KEY_OF_MEDIA_REQ_ID, adData.mediaReqId.orEmpty())
            put(CmnConstants.ST_KEY_OF_AD_SOURCE, adData.adSource.orEmpty())
            put(CmnConstants.ST_KEY_OF_MIX_SOURCE, adData.admSource.toString())
            put(CmnConstants.ST_KEY_OF_POS_TYPE, adData.posType.toString())
            put(CmnConstants.ST_KEY_OF_POS_STYLE, adData.posStyle.toString())
            put(CmnConstants.ST_KEY_OF_AD_SPEC, adData.creative.toString())
            put(CmnConstants.ST_KEY_OF_PKG, adData.pkg.orEmpty())
            put(CmnConstants.ST_KEY_OF_OBTAIN_TYPE, adData.obtainType.toString())
            put(CmnConstants.ST_KEY_OF_MEDIA_TRANSPARENCY, adData.mediaTransparency.orEmpty())
            put(CmnConstants.ST_KEY_OF_STRATEGY_ID, posIdInfoData?.strategyId.orEmpty())
            put("expIds", posIdInfoData?.expIds.orEmpty())
            put(CmnConstants.ST_KEY_ST_TYPE, (posIdInfoData?.sttype ?: 0).toString())
            fill()
        }
    }

    private fun report(context: Context?, dataType: String, fill: MutableMap<String, String>.() -> Unit) {
        // Checked on the caller's thread, so with reporting off no task is queued and fill never
        // runs.
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }
        ThreadPoolTool.executeBizTask {
            try {
                // A new LinkedHashMap for each event keeps the put order; appId, sdkVersion and
                // dataType go in first, and fill can still overwrite them.
                val map = LinkedHashMap<String, String>()
                map["appId"] = AppManager.getInstance().appId.orEmpty()
                map["sdkVersion"] = CmnUtils.getSdkVerName()
                map[CmnConstants.KEY_DATA_TYPE] = dataType
                map.fill()
                // A null context falls back to AppManager's context.
                EventReportDelegate.onEvent(context ?: AppManager.getInstance().context, map)
                AdLogUtils.delayAsyncLog { AdLogUtils.d(TAG, "report:$map") }
            } catch (e: Exception) {
                // An exception from fill or from the send is logged here and never reaches the
                // caller.
                AdLogUtils.w(TAG, "report.err:$dataType", e)
            }
        }
    }

    /**
     * Sends the ad's links of the track type; a record of the failed ones is kept for a retry when
     * the link data asks for it.
     */
    private fun fireTrackLinks(
        adData: IAdEntity, trackType: Int, linkType: Int, clickArea: String?, evtType: String?, itemIndex: String?,
        event: MonitorTrackEvent?
    ) {
        // If getting the list throws or returns null, no links are fired; the statistics event has
        // already been queued by then.
        val trackList = try {
            adData.getTrackEventList(trackType)
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "getTrackEventList.err:$trackType", e)
            null
        } ?: return
        // Links are tagged click for LINK_TYPE_CLICK and expose for anything else.
        val dataType = if (linkType == LINK_TYPE_CLICK) CmnConstants.ST_DATA_TYPE_OF_CLICK else CmnConstants.ST_DATA_TYPE_OF_EXPOSE
        // Each TrackData is fired on its own with its own URLs, so one ad can yield several retry
        // records.
        for (trackData in trackList) {
            MonitorReportUtils.reportTrackWithItemIndex(
                dataType, false, trackData.urls, clickArea, evtType, itemIndex, event,
                IReportErrorCallback { results ->
                    if (!trackData.needRetry) {
                        // Track data that does not ask for a retry keeps no record of its failed
                        // links.
                        return@IReportErrorCallback
                    }
                    // Turns the callback results into a retry record; a null record is not saved.
                    FormatTrackLinksUtils.createRetryTrackData(
                        results, adData, linkType, clickArea, evtType, itemIndex, event,
                        AdStrategyDelegate.getPosIdInfoData(adData.posId), trackData
                    )?.let { RetryTrackLinkManager.saveRetryDataToDisk(it) }
                }
            )
        }
    }
}
