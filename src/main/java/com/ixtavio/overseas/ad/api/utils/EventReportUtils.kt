/*
 * Builds flat string-keyed event maps for each stage of an ad's life and hands each one to
 * EventReportDelegate.onEvent. The stages covered are request, response, show, expose, click,
 * play, close, filter, intercept, exception, consent and third-party init. Most public reporters
 * first check EventReportDelegate.isEventReportOpen, then launch a fresh coroutine on
 * Dispatchers.Default. The caller returns at once, and the map is built and sent off its thread,
 * so reports from separate calls may reach onEvent in any order. Most maps start from
 * getCmnEventMap and are then filled in a fixed order, where a later put to the same key replaces
 * an earlier one; the add* helpers supply shared request, ad, timing and strategy fields. An
 * Exception raised while gating, launching, building or sending is logged and not rethrown to the
 * caller.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.util.ArrayMap
import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.FeedbackReason
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.LoadAdErrorResultManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stateless singleton: its only field is the log tag and each report builds its own map, so
 * concurrent reports share no mutable data inside this object.
 */
object EventReportUtils {

    private const val TAG = "OVERSEAS_AD:REPORT:EventReportUtils"

    /**
     * Each call returns a new map, so no two coroutines ever write to the same one. The capacity
     * of 10 is only a sizing hint: the ArrayMap grows as callers such as reportRes add more than
     * ten keys.
     */
    private fun getCmnEventMap(): MutableMap<String, String?> = ArrayMap<String, String?>(10).apply {
        val app = AppManager.getInstance()
        put("appId", app.appId)
        put("sdkVersion", CmnUtils.getSdkVerName())
    }

    /**
     * The statistics SDK takes the map as built; a missing value stays null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, String?>.asEventMap(): Map<String, String> = this as Map<String, String>

    /**
     * adInfo is the entries' ad info joined with "|"; two entries give "a|b". A null list gives
     * "". resAdCnt is added only for EVENT_RES; a null list counts as 0.
     */
    private fun addAdFields(event: ReportEvent, adList: List<Pair<Any?, String?>>?, map: MutableMap<String, String?>) {
        // The first element of each pair is ignored and a null second element becomes an empty
        // segment, so [(x, "a"), (y, null)] gives "a|".
        map.put("adInfo", adList?.joinToString("|") { it.second.orEmpty() } ?: "")
        if (event == ReportEvent.EVENT_RES) {
            map.put("resAdCnt", (adList?.size ?: 0).toString())
        }
    }

    /**
     * Shared filler used by reportShow, which runs request, ad, timing and strategy fields in that
     * order. Because the map is plain, a timeStat key such as "reqId" replaces the request value,
     * and the strategy keys written last (adPos, stgId, expIds, sttype, stgTimeout) replace any
     * timing key of the same name.
     */
    private fun addFields(
        event: ReportEvent, map: MutableMap<String, String?>, posId: String?, params: ReqNativeAdParams,
        data: PosIdInfoData?, timeStat: Map<String, Long>, adList: List<Pair<Any?, String?>>? = null
    ) {
        // reqRet only records whether a list was passed at all, so an empty list still gives "1"
        // while null gives "0".
        map.put("reqRet", if (adList != null) "1" else "0")
        addReqFields(event, params, map)
        if (adList != null) {
            addAdFields(event, adList, map)
        }
        addTimeCostFields(timeStat, map)
        addStgFields(posId, data, map)
    }

    /**
     * Writes request-level keys from params. reqId becomes "" when absent, and reqType falls back
     * to the value of AdRequestType.UNKNOW when no type is set.
     */
    private fun addReqFields(event: ReportEvent, params: ReqNativeAdParams, map: MutableMap<String, String?>) {
        map.put("reqId", params.reqId ?: "")
        map.put("reqType", (params.adRequestType ?: AdRequestType.UNKNOW).value.toString())
        map.put("reqTimeout", params.timeout.toString())
        // isCache is "1" only for REQUEST_ONLY_USE_CACHE; a null request type counts as "0".
        map.put("isCache", if (params.adRequestType == AdRequestType.REQUEST_ONLY_USE_CACHE) "1" else "0")
        // The requested and minimum ad counts are limited to request and response events, so a
        // show report built through addFields carries neither.
        if (event == ReportEvent.EVENT_RES || event == ReportEvent.EVENT_REQ) {
            map.put("reqAdCnt", params.adCnt.toString())
            map.put("reqMinAdCnt", params.minAdCnt.toString())
        }
    }

    /**
     * Strategy fields for one position. With a null data, stgId and expIds stay null and sttype
     * becomes "0".
     */
    private fun addStgFields(posId: String?, data: PosIdInfoData?, map: MutableMap<String, String?>) {
        map.put("adPos", posId)
        map.put("stgId", data?.strategyId)
        map.put("expIds", data?.expIds)
        map.put("sttype", (data?.sttype ?: 0).toString())
        // stgTimeout is converted with the nullable toString, so a null data or a null timeout is
        // sent as the text "null", not omitted.
        map.put("stgTimeout", data?.realRequestTimeout.toString())
    }

    /**
     * Copies each timing entry as a decimal string; for example {"cost" to 120L} adds "cost" ->
     * "120". Keys are not prefixed, so they can overwrite fields put before this call.
     */
    private fun addTimeCostFields(timeStat: Map<String, Long>, map: MutableMap<String, String?>) {
        for ((key, value) in timeStat) {
            map.put(key, value.toString())
        }
    }

    /**
     * Reports the response outcome of one request. It does not call addFields, so no reqRet,
     * request or strategy keys from those helpers appear here. noticeFailed entries are merged
     * after the fixed fields, and timeStat entries after those, so each later group can replace
     * same-named keys from the earlier ones.
     */
    fun reportRes(
        posId: String?, requestAdParams: ReqNativeAdParams, data: PosIdInfoData?, timeStat: Map<String, Long>,
        adList: List<IMultipleAd>? = null, rankInfo: String?, resultInfo: ResultInfo,
        retMsg: String? = null, index: Int, extraInfo: String? = null, noticeFailed: Map<String, String>?
    ) {
        // This outer try guards only the gate and the launch; anything thrown inside the coroutine
        // is handled by the inner catch instead.
        try {
            // With reporting switched off, nothing is built, logged or launched.
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            // A new scope is created per call and no Job is kept, so the report cannot be awaited
            // or cancelled by the caller. Its onEvent may run after reports triggered by later
            // calls.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    CmnLogUtils.d(
                        TAG,
                        "\nreportRes posId=$posId"
                    )
                    val map = getCmnEventMap().apply {
                        put(OverSeasReportParams.DATA_TYPE, OverSeasReportDataType.TYPE_RES)
                        put(OverSeasReportParams.REQUEST_RECORD_ID, requestAdParams.recordId)
                        put(OverSeasReportParams.REQUEST_ID, requestAdParams.reqId)
                        put(OverSeasReportParams.RET, if (resultInfo.ret == true) "1" else "0")
                        put(OverSeasReportParams.ERR_CODE, resultInfo.errCode.toString())
                        put(OverSeasReportParams.INDEX, index.toString())
                        put(OverSeasReportParams.RET_MSG, retMsg ?: "")
                        // OBTAIN_TYPE is "1" only when strategy data exists and is marked as an
                        // offline cache; a null data gives "0".
                        put(
                            OverSeasReportParams.OBTAIN_TYPE, if (data?.isOfflineCache == true) {
                                "1"
                            } else {
                                "0"
                            }
                        )
                        put(OverSeasReportParams.POS_ID, posId)
                        put(OverSeasReportParams.RANK_INFO, rankInfo)
                        put(OverSeasReportParams.INTERACT_TYPE, requestAdParams.posStyle.toString())

                        // ADS is present only when adList is non-null. Each ad's EVENT_RES info is
                        // joined by commas inside brackets, so infos a and b give "[a,b]", an
                        // empty list gives "[]", and a null info becomes an empty item.
                        adList?.let {
                            put(
                                OverSeasReportParams.ADS,
                                "[${it.joinToString(separator = ",") { ad -> ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_RES, ad).orEmpty() }}]"
                            )
                        }
                        put(OverSeasReportParams.EXTRA_INFO, extraInfo ?: "")
                        put(OverSeasReportParams.REQUEST_TYPE, (requestAdParams.adRequestType ?: AdRequestType.UNKNOW).value.toString())

                        // Merged after the fixed fields, so a failure entry whose key matches one
                        // of them replaces that value.
                        noticeFailed?.let {
                            putAll(it)
                        }

                        // Timing is written last and therefore wins over any same-named key put
                        // above, including noticeFailed entries.
                        addTimeCostFields(timeStat, this)
                    }

                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportRes posId=$posId map=$map") }

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    /**
     * Reports a show-stage result for one request on one channel. Show-specific fields go in
     * first, then addFields with EVENT_SHOW adds the shared groups. A cached result becomes a
     * one-element list, giving reqRet "1" and adInfo set to its info string; a null one gives
     * reqRet "0" and no adInfo or resAdCnt.
     */
    fun reportShow(
        posId: String?,
        requestAdParams: ReqNativeAdParams,
        data: PosIdInfoData?,
        channel: ChannelPosInfoData,
        timeStat: Map<String, Long>,
        cachedAdResult: Pair<Any?, String?>? = null,
        resultInfo: ResultInfo,
        codeDesc: String? = ""
    ) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val map = getCmnEventMap().apply {
                        put(OverSeasReportParams.DATA_TYPE, OverSeasReportDataType.TYPE_SHOW)
                        // CODE and ERR_CODE both carry resultInfo.errCode.
                        put(OverSeasReportParams.CODE, resultInfo.errCode.toString())
                        // Sent as given, so an explicit null codeDesc stays null in the map; the
                        // default is "".
                        put(OverSeasReportParams.DESC, codeDesc)
                        put(OverSeasReportParams.REQUEST_RECORD_ID, requestAdParams.recordId)
                        put(OverSeasReportParams.RET, if (resultInfo.ret == true) "1" else "0")
                        put(OverSeasReportParams.ERR_CODE, resultInfo.errCode.toString())
                        put(OverSeasReportParams.RELATE_POS_ID, requestAdParams.posId.orEmpty())
                        put(OverSeasReportParams.OBTAIN_TYPE, if (data?.isOfflineCache == true) "1" else "0")
                        // The extra object is sent through its toString; a null extra gives "".
                        put(OverSeasReportParams.EXTRA_INFO, requestAdParams.extra?.toString().orEmpty())
                        put(OverSeasReportParams.DSP_VERSION, channel.dspVersion.orEmpty())

                        addFields(
                            ReportEvent.EVENT_SHOW, this, posId, requestAdParams, data, timeStat,
                            cachedAdResult?.let { listOf(it) }
                        )
                    }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportShow posId=$posId map=$map") }
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    /**
     * Reports one ad-validity query: what triggered it (init, strategy update or the polling
     * task) and how it ended.
     */
    fun reportValidAdQuery(trigger: Int, resultInfo: ResultInfo) {
        // Same guard as the other reporters: the outer try only covers the gate and the launch.
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val map = getCmnEventMap().apply {
                        // The data type and the trigger key come from CmnConstants rather than
                        // OverSeasReportParams; the trigger is sent in its decimal form.
                        put(OverSeasReportParams.DATA_TYPE, CmnConstants.ST_DATA_TYPE_OF_AD_VALIDITY)
                        put(CmnConstants.ST_KEY_OF_QUERY_TIMING, trigger.toString())
                        put(OverSeasReportParams.RET, if (resultInfo.ret) "1" else "0")
                        put(OverSeasReportParams.ERR_CODE, resultInfo.errCode.toString())
                        // codeDesc is put unchanged, so a null description stays null in the map.
                        put(OverSeasReportParams.MESSAGE, resultInfo.codeDesc)
                    }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportValidAdQuery map=$map") }
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    /**
     * 上报异常
     */
    fun reportException(
        requestAdParams: ReqNativeAdParams?,
        posId: String?,
        exceptionFrom: ResponseErr.BaseErr,
        throwable: Throwable,
        costTime: Long? = -1,
    ) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // The map is always built and logged, but onEvent is called only when the
                    // request asked for timely notice. A null requestAdParams, or a flag that is
                    // false or absent, means the exception is only logged.
                    val needReportNotice = requestAdParams?.needReportNotice == true
                    val map = getCmnEventMap().apply {
                        put(OverSeasReportParams.DATA_TYPE, OverSeasReportDataType.TYPE_EXCEPTION)
                        // costTime defaults to -1; an explicit null is sent as the text "null".
                        put(OverSeasReportParams.COST_TIME, costTime.toString())

                        // Without requestAdParams, enterId and chainId stay null and the request
                        // type falls back to UNKNOW.
                        put(OverSeasReportParams.ENTER_ID, requestAdParams?.enterId)
                        put(OverSeasReportParams.POS_ID, posId.orEmpty())
                        put(OverSeasReportParams.CHAIN_ID, requestAdParams?.chainId)

                        // Error code and description come from the error category passed in, not
                        // from the throwable; the throwable supplies only the class name, message
                        // and stack.
                        put(OverSeasReportParams.ERR_CODE, exceptionFrom.value.toString())
                        put(OverSeasReportParams.ERR_DESC, exceptionFrom.label)
                        put(OverSeasReportParams.EXCEPTION, throwable.javaClass.name)
                        put(OverSeasReportParams.MESSAGE, throwable.message ?: "")

                        // Carries "true" or "false", matching whether this map is actually sent
                        // below.
                        put(OverSeasReportParams.NEED_REPORT_IN_TIME, needReportNotice.toString())
                        put(OverSeasReportParams.STACKS, getStackTraceAsString(throwable))
                        put(OverSeasReportParams.REQUEST_TYPE, (requestAdParams?.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                    }

                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportException needReportNotice=$needReportNotice map=$map") }
                    if (needReportNotice) {
                        EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    }
                } catch (err: Exception) {
                    CmnLogUtils.w(TAG, "", err)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Builds a compact trace: "class:message " followed by at most the first five stack frames,
     * each in StackTraceElement's text form, joined by spaces. A null message prints as "null", so
     * IllegalStateException() gives "java.lang.IllegalStateException:null " plus frames. A
     * throwable with no frames keeps only the leading part and its trailing space.
     */
    private fun getStackTraceAsString(e: Throwable): String {
        var errorMessage = e.javaClass.name + ":" + e.message + " "
        errorMessage += e.stackTrace.take(5).joinToString(" ")
        return errorMessage
    }

    /**
     * 上报过滤事件
     */
    fun reportFilter(posIdInfoData: PosIdInfoData, adData: IAdData, filterType: String) {
        // Same gate and outer guard as the other reporters; this one logs an outer failure as a
        // warning.
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val map = getCmnEventMap().apply {
                        put(OverSeasReportParams.DATA_TYPE, OverSeasReportDataType.TYPE_FILTER)
                        // The position comes from the strategy data itself, not from the ad.
                        put(OverSeasReportParams.AD_POS, posIdInfoData.adPosId)
                        put(OverSeasReportParams.FILTER_TYPE, filterType)
                        // Both flags are fixed at "0", whatever the ad holds.
                        put(OverSeasReportParams.IS_COLORING, "0")
                        put(OverSeasReportParams.IS_MAT_SPEC, "0")
                        // This flag is "1" when the ad has no appInfo and "0" when it has one.
                        put(OverSeasReportParams.IS_APP_INFO, if (adData.appInfo == null) "1" else "0")
                        // "1" when the click URL is null or empty.
                        put(OverSeasReportParams.IS_MISS_CLK_URL, if (adData.clk.isNullOrEmpty()) "1" else "0")

                        // Strategy fields reuse the same posIdInfoData, and its adPosId is passed
                        // again as the adPos value.
                        addStgFields(posIdInfoData.adPosId, posIdInfoData, this)
                    }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportFilter map=$map") }
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Reports one ad request together with its result. CODE and ERR_CODE both hold errCode.
     * addReqFields runs last with EVENT_REQ, so the requested and minimum ad counts are included
     * and its keys replace any same-named ones put above.
     */
    fun reportReq(posId: String?, reqAdParams: ReqNativeAdParams, resultInfo: ResultInfo) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // The whole params object is logged through its toString inside the coroutine,
                    // before the map is built.
                    CmnLogUtils.d(
                        TAG,
                        "\nreportReq adParams=${reqAdParams} "
                    )

                    val map = getCmnEventMap().apply {
                        put(OverSeasReportParams.DATA_TYPE, OverSeasReportDataType.TYPE_REQUEST)
                        put(OverSeasReportParams.CODE, resultInfo.errCode.toString())
                        put(OverSeasReportParams.DESC, resultInfo.codeDesc)
                        put(OverSeasReportParams.POS_ID, posId.orEmpty())

                        put(OverSeasReportParams.REQUEST_RECORD_ID, reqAdParams.recordId)

                        put(
                            OverSeasReportParams.RET,
                            if (resultInfo.ret == true) "1" else "0"
                        )
                        // traceId and chainId are put as given and stay null when the params lack
                        // them.
                        put(OverSeasReportParams.TRACE_ID, reqAdParams.traceId)
                        put(OverSeasReportParams.CHAIN_ID, reqAdParams.chainId)

                        put(OverSeasReportParams.ERR_CODE, resultInfo.errCode.toString())
                        put(OverSeasReportParams.INTERACT_TYPE, reqAdParams.posStyle.toString())
                        addReqFields(ReportEvent.EVENT_REQ, reqAdParams, this)
                    }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportReq posId=$posId map=$map") }

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    @JvmStatic
    fun reportThirdSdkInitError(adSource: String?, errCode: String?, error: String?) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val map = getCmnEventMap().apply {
                        put("dataType", "mix_fr_sdk_init_err")
                        // Repeats the sdkVersion already set by getCmnEventMap with the same call,
                        // so the stored value does not change.
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("adSource", adSource.orEmpty())
                        put("errCode", errCode.orEmpty())
                        put("errMsg", error.orEmpty())
                    }
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportThirdSdkInitError map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    /**
     * Records the outcome of a privacy-consent parse. Unlike the other reporters, it neither
     * checks isEventReportOpen nor launches a coroutine. The map is built and passed to onEvent on
     * the caller's thread, and any Exception is only logged. sttype is fixed at "1".
     */
    fun recordPurposesConsentEvent(pc: String?, tc: String?, purpose1: String, purpose7: String, parseResult: Boolean) {
        try {
            // Builds its own map with capacity 16 instead of calling getCmnEventMap, adding appId
            // and sdkVersion by hand; pc and tc may be null and are kept as null.
            val map = ArrayMap<String, String?>(16).apply {
                val app = AppManager.getInstance()
                put("appId", app.appId)
                put("sdkVersion", CmnUtils.getSdkVerName())
                put("dataType", "mix_fr_privacy")
                put("pc", pc)
                put("tc", tc)
                put("p1", purpose1)
                put("p7", purpose7)
                put("sttype", "1")
                // The boolean parse result is sent as "1" or "0".
                put("parseResult", if (parseResult) "1" else "0")
            }
            EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
            AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "recordPurposesConsentEvent map=$map") }

        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "recordPurposesConsentEvent error $e")
        }
    }

    /**
     * 上报结果
     */
    private fun recordAdShowEvent(
        chainId: String?, mediaReqId: String?, reqId: String?, posId: String?, placementId: String?, adSource: String?,
        result: Boolean?, errCode: Int?, costTime: Long?, adId: String?, posType: String?, posStyle: String?,
        adRequestType: AdRequestType?, ad: String?
    ) {
        // Common sink for reportShowError and reportShowSuccess. Neither caller checks the switch,
        // so this is where a disabled switch stops a show report.
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // Logged synchronously inside the coroutine, before the map is built, so the
                    // log appears even if building fails.
                    CmnLogUtils.d(
                        TAG,
                        "\nrecordAdShowEvent posId=$posId chainId=$chainId reqId=$reqId result=$result "
                            + "adSource=$adSource placementId=$placementId errCode=$errCode "
                            + "costTime=$costTime "
                    )
                    val map = getCmnEventMap().apply {
                        // Uses the same data type as reportShow, but its fields describe one ad
                        // rather than one request.
                        put(OverSeasReportParams.DATA_TYPE, OverSeasReportDataType.TYPE_SHOW)
                        put(OverSeasReportParams.CHAIN_ID, chainId)
                        // lastChainId is the same chainId in this event.
                        put(OverSeasReportParams.LAST_CHAIN_ID, chainId)
                        put(OverSeasReportParams.REQ_ID, reqId)
                        put(OverSeasReportParams.POS_ID, posId)
                        put(OverSeasReportParams.PLACEMENT_ID, placementId)
                        // A null result counts as failure and gives "0".
                        put(OverSeasReportParams.RET, if (result == true) "1" else "0")
                        put(OverSeasReportParams.AD_SOURCE, adSource)
                        put(OverSeasReportParams.AD_ID, adId)
                        // Nullable numbers go through toString, so a null errCode or costTime is
                        // sent as the text "null".
                        put(OverSeasReportParams.ERR_CODE, errCode.toString())
                        put(OverSeasReportParams.COST_TIME, costTime.toString())
                        put(OverSeasReportParams.POS_TYPE, posType)
                        put(OverSeasReportParams.POS_STYLE, posStyle)
                        put(OverSeasReportParams.REQUEST_TYPE, (adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put(OverSeasReportParams.AD, ad)
                    }

                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "recordAdShowEvent map=$map") }

                } catch (throwable: Exception) {
                    // A failure here is logged through AdLogUtils.e; most other reporters log
                    // through CmnLogUtils.w instead.
                    AdLogUtils.e(TAG, throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

    /**
     * 上报展示失败，并记录失败信息
     */
    @JvmStatic
    fun reportShowError(errorResult: IErrorResult?) {
        // A null result is only logged; nothing is recorded and no event is sent.
        if (errorResult == null) {
            CmnLogUtils.e(TAG, "recordAdShowErr OVERSEAS_AD:REPORT_AD_SHOW  thirdErrorResult is null !!!")
            return
        }
        CmnLogUtils.d(TAG, "notifyOnError $errorResult")
        try {
            // The failure is stored in LoadAdErrorResultManager before reporting. This step has
            // its own try, so a failure here still lets the show event go out.
            LoadAdErrorResultManager.put(errorResult)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "reportShowError ===> record err", e)
        }
        try {
            // Reports a failed show: ret is false and missing ids become "". adId, posType,
            // posStyle and the ad info are passed as "" because an error result carries none of
            // them.
            recordAdShowEvent(
                errorResult.chainId ?: "",
                errorResult.mediaReqId ?: "",
                errorResult.reqId ?: "",
                errorResult.posId ?: "",
                errorResult.placementId ?: "",
                AdStrategyDelegate.getAdSource(errorResult.channel),
                false,
                errorResult.errCode,
                errorResult.costTime,
                "",
                "",
                "",
                errorResult.adRequestType,
                ""
            )
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "reportShowError", e)
        }
    }

    /**
     * 上报展示成功
     */
    @JvmStatic
    fun reportShowSuccess(baseAd: IBaseAd?) {
        // A null ad is only logged and nothing is reported.
        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdShowEvent OVERSEAS_AD:REPORT_AD_SHOW  ad is null !!!")
            return
        }
        try {
            // Logging runs on the caller's thread, before recordAdShowEvent does its own gate
            // check.
            CmnLogUtils.d(
                TAG,
                "reportShow channel=" + OvAdStyleUtil.getChannelName(baseAd.channel)
                    + ", posType  and posStyle = " + OvAdStyleUtil.getPosTypeAndStyleName(baseAd)
                    + ",chainId=" + baseAd.chainId
            )
            // A success always reports errCode 0 and ret true. The cast to IMultipleAd throws
            // ClassCastException for an IBaseAd that is not one; the catch below then logs it, and
            // no show event is sent.
            recordAdShowEvent(
                baseAd.chainId,
                baseAd.mediaReqId,
                baseAd.reqId,
                baseAd.posId,
                baseAd.placementId,
                AdStrategyDelegate.getAdSource(baseAd.channel),
                true,
                0,
                baseAd.costTime,
                baseAd.adId,
                baseAd.posType.toString(),
                baseAd.posStyle.toString(),
                baseAd.adRequestType,
                ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_SHOW, baseAd as IMultipleAd)
            )
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * 上报结果
     */
    @JvmStatic
    fun recordAdResEventSuccess(baseAd: IBaseAd?, isCache: Boolean?, ret: String?, ivtInitInfo: String?) {
        // The null check runs before the switch is checked, so a null ad is logged even when
        // reporting is off.
        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdResEventSuccess OVERSEAS_AD:REPORT_AD_RES  baseAd is null !!!")
            return
        }
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            CoroutineScope(Dispatchers.Default).launch {
                try {
                    CmnLogUtils.d(
                        TAG,
                        "recordAdResEventSuccess coroutine=$coroutineContext"
                            + ", thread=${Thread.currentThread().name} "
                    )
                    // The strategy is looked up inside the coroutine. A missing one leaves stgId
                    // and expIds as "" and sttype as "0".
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    val posId = baseAd.posId
                    val channel = baseAd.channel
                    // Built directly rather than through getCmnEventMap, with appId and sdkVersion
                    // added by hand. reqRet is always "1" because this path reports only a
                    // successful response.
                    val map = ArrayMap<String, String?>(16).apply {
                        put("appId", AppManager.getInstance().appId)
                        put("dataType", "mix_fr_res")
                        put("chainId", baseAd.chainId)
                        put("lastChainId", baseAd.chainId)
                        put("reqId", baseAd.reqId)
                        // mdPos and placementId both carry the ad's placementId.
                        put("mdPos", baseAd.placementId)
                        put("adPos", posId)
                        put("placementId", baseAd.placementId)
                        put("isCache", if (isCache == true) "1" else "0")
                        put("stgId", posIdInfoData?.strategyId.orEmpty())

                        put("adSource", AdStrategyDelegate.getAdSource(channel))
                        put("reqRet", "1")
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", posIdInfoData?.expIds.orEmpty())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())
                        put("adId", baseAd.adId)

                        // 渠道 5 的原始广告数据附带的额外字段
                        if (channel == 5 && baseAd.rawData is IAdData) {
                            val adData = baseAd.rawData as IAdData
                            // The ret argument is sent only on this branch; for other channels it
                            // does not appear in the map.
                            put("ret", ret)
                            put("adServerSource", adData.admSource.toString())
                            put("offlineShow", if (adData.offlineShow) "1" else "0")
                            put("matSpec", adData.matSpec.toString())
                        }

                        put("posType", baseAd.posType.toString())
                        put("posStyle", baseAd.posStyle.toString())
                        put("reqType", (baseAd.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        // Ad info is taken for the response event, the same event kind that
                        // reportRes uses for its ads.
                        put("adInfo", ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_RES, baseAd))
                        // The ivt init info string is put as given and may be null.
                        put("ivt_sdk_init_info", ivtInitInfo)
                        put("mediation", baseAd.mediationName)
                    }

                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "recordAdResEventSuccess map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * @param errorResult 失败信息
     */
    @Deprecated("已经废弃")
    @JvmStatic
    fun recordAdResEventError(
        chainId: String?, mediaPosId: String?, isCache: Boolean?, ivtInitInfo: String?,
        errorResult: IErrorResult?,
    ) {
        // A null result is only logged and nothing is reported.
        if (errorResult == null) {
            CmnLogUtils.e(TAG, "recordAdResEventError OVERSEAS_AD:REPORT_AD_RES  thirdErrorResult is null !!!")
            return
        }
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // The strategy is looked up by the caller's mediaPosId, not by the error's own
                    // posId.
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(mediaPosId)
                    val map = ArrayMap<String, String?>(16).apply {
                        put("appId", AppManager.getInstance().appId)
                        put("dataType", "mix_fr_res")
                        put("chainId", chainId) // 请求广告链
                        // chainId comes from the caller while lastChainId comes from the error, so
                        // the two can differ in this overload.
                        put("lastChainId", errorResult.chainId)
                        put("reqId", errorResult.reqId)
                        put("mdPos", errorResult.placementId)
                        put("adPos", mediaPosId)
                        put("placementId", errorResult.placementId)
                        put("isCache", if (isCache == true) "1" else "0")
                        put("stgId", posIdInfoData?.strategyId.orEmpty())
                        put("adSource", AdStrategyDelegate.getAdSource(errorResult.channel))
                        put("reqRet", "0")
                        // A null errCode is sent as the text "null".
                        put("errCode", errorResult.errCode.toString())
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", posIdInfoData?.expIds.orEmpty())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())
                        put("reqType", (errorResult.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put("ivt_sdk_init_info", ivtInitInfo)
                    }

                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "recordAdResEventError map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * @param errorResult 失败信息
     */
    @JvmStatic
    fun recordAdResEventError(
        errorResult: IErrorResult?,
        isCache: Boolean?,
        adRequestType: AdRequestType?,
        ivtInitInfo: String?,
    ) {
        // A null result is only logged; the check runs before the switch is read.
        if (errorResult == null) {
            CmnLogUtils.e(TAG, "recordAdResEventError OVERSEAS_AD:REPORT_AD_RES  thirdErrorResult is null !!!")
            return
        }
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // Unlike the deprecated overload, the strategy is looked up by the error's own
                    // posId.
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(errorResult.posId)
                    val map = ArrayMap<String, String?>(16).apply {
                        put("appId", AppManager.getInstance().appId)
                        put("dataType", "mix_fr_res")
                        // Both chain keys come from the same error, so chainId and lastChainId are
                        // always equal here.
                        put("chainId", errorResult.chainId) // 请求广告链
                        put("lastChainId", errorResult.chainId)
                        put("reqId", errorResult.reqId)
                        put("mdPos", errorResult.placementId)
                        put("adPos", errorResult.posId)
                        put("placementId", errorResult.placementId)
                        put("reqType", (adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put("isCache", if (isCache == true) "1" else "0")
                        put("stgId", posIdInfoData?.strategyId.orEmpty())
                        put("adSource", AdStrategyDelegate.getAdSource(errorResult.channel))
                        // reqRet is fixed at "0" because this path reports only failures.
                        put("reqRet", "0")
                        put("errCode", errorResult.errCode.toString())
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", posIdInfoData?.expIds.orEmpty())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())
                        // Replaces the reqType put above. The adRequestType argument wins, then
                        // errorResult.adRequestType, then UNKNOW. For example, a null argument
                        // with an error typed REQUEST_ONLY_USE_CACHE sends that type's value.
                        put("reqType", (adRequestType ?: errorResult.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put(
                            "ivt_sdk_init_info",
                            ivtInitInfo
                        )
                    }

                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "recordAdResEventError map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 上报结果
     *
     * @param baseAd
     */
    @JvmStatic
    fun reportClose(baseAd: IBaseAd?) {
        // Delegates with FeedbackReason.NONE.i, which the two-argument version treats as no
        // feedback, so no feedback key is sent.
        reportClose(baseAd, FeedbackReason.NONE.i)
    }

    /**
     * 上报结果
     *
     * @param baseAd 广告tag信息
     */
    @JvmStatic
    fun reportClose(baseAd: IBaseAd?, feedbackReason: Int?) {
        // The switch is checked before the null checks, so with reporting off even a null ad or
        // reason is ignored without a log.
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }
        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdCloseEvent OVERSEAS_AD:REPORT_AD_CLOSE  ad is null !!!")
            return
        }
        // A null reason stops the report entirely; it is not treated as NONE.
        if (feedbackReason == null) {
            CmnLogUtils.e(TAG, "recordAdCloseEvent OVERSEAS_AD:REPORT_AD_CLOSE  feedbackReason  is null !!!")
            return
        }

        // A destroyed ad returns quietly, without a log line.
        if (baseAd.isDestroyed) {
            return
        }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    val map = getCmnEventMap().apply {
                        put("dataType", "mix_fr_close")
                        put("chainId", baseAd.chainId)
                        put("traceId", baseAd.traceId)
                        put("adPos", baseAd.posId)
                        put("mdPos", baseAd.placementId)
                        put("isVideoAd", if (baseAd.isVideo) "1" else "0")

                        put("placementId", baseAd.placementId)
                        // stgId is not passed through orEmpty here, so it stays null when no
                        // strategy is found.
                        put("stgId", posIdInfoData?.strategyId)
                        put("reqId", baseAd.reqId)
                        put("adId", baseAd.adId)
                        put("adSpec", baseAd.creative.toString())
                        put("adSource", AdStrategyDelegate.getAdSource(baseAd.channel))

                        put("isRewardGet", if (baseAd.isEarnedReward) "1" else "0")
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())

                        // The feedback key appears only for a real reason; NONE.i leaves it out.
                        if (feedbackReason != FeedbackReason.NONE.i) {
                            put("feedback", feedbackReason.toString())
                        }
                        put("posType", baseAd.posType.toString())
                        put("posStyle", baseAd.posStyle.toString())
                        put("reqType", (baseAd.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put("mediation", baseAd.mediationName)
                        put("mediaTransparency", baseAd.mediaTransparency.orEmpty())
                        // Ad info is taken for the close event; the other close fields come
                        // straight from the ad object.
                        put("adInfo", ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_CLOSE, baseAd))
                    }

                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportClose map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())

                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }

    }

    /**
     * 上报结果
     *
     * @param baseAd
     */
    @JvmStatic
    fun reportClick(baseAd: IBaseAd?) {
        // Gate first, then the null check, as in reportClose.
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }

        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdClickEvent OVERSEAS_AD:REPORT_AD_CLICK  ad is null !!!")
            return
        }

        // Logging runs on the caller's thread, before the report is launched.
        CmnLogUtils.d(
            TAG,
            "reportClick channel=" + OvAdStyleUtil.getChannelName(baseAd.channel)
                + ", posType and posStyle = " + OvAdStyleUtil.getPosTypeAndStyleName(baseAd)
                + ",chainId=" + baseAd.chainId
        )

        try {
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    val map = getCmnEventMap().apply {
                        put("dataType", "mix_fr_click")
                        put("chainId", baseAd.chainId)
                        put("traceId", baseAd.traceId)
                        put("adPos", baseAd.posId)
                        put("mdPos", baseAd.placementId)
                        put("placementId", baseAd.placementId)
                        put("stgId", posIdInfoData?.strategyId.orEmpty())
                        put("reqId", baseAd.reqId)
                        put("adSpec", baseAd.creative.toString())
                        put("adSource", AdStrategyDelegate.getAdSource(baseAd.channel))
                        // jumpRet is fixed at "1" for every click.
                        put("jumpRet", "1")
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", posIdInfoData?.expIds.orEmpty())
                        // Unlike the other reporters, a missing strategy or sttype gives "" here
                        // rather than "0".
                        put("sttype", posIdInfoData?.sttype?.toString().orEmpty())
                        put("posType", baseAd.posType.toString())
                        put("posStyle", baseAd.posStyle.toString())
                        put("reqType", (baseAd.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put("mediaTransparency", baseAd.mediaTransparency.orEmpty())
                        // obtainType is sent through toString, like the other numeric fields.
                        put("obtainType", baseAd.obtainType.toString())
                        put("mediation", baseAd.mediationName)
                        put("adInfo", ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_CLICK, baseAd))
                    }
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportClick map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * 上报结果
     *
     * @param baseAd
     */
    @JvmStatic
    fun reportPlay(baseAd: IBaseAd?, enterId: String?, exposeDur: String?) {
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }

        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdPlayEvent OVERSEAS_AD:REPORT_AD_PLAY  ad is null !!!")
            return
        }

        try {
            CmnLogUtils.d(
                TAG,
                "reportPlay channel=" + OvAdStyleUtil.getChannelName(baseAd.channel) + " posType and posStyle = " + OvAdStyleUtil.getPosTypeAndStyleName(baseAd)
            )

            // The launch sits in the same try as the log line, so a failure in either is caught
            // and logged as a warning.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    val map = getCmnEventMap().apply {
                        put("dataType", "mix_fr_play")
                        put("chainId", baseAd.chainId)
                        put("traceId", baseAd.traceId)
                        put("adPos", baseAd.posId)
                        put("mdPos", baseAd.placementId)

                        put("placementId", baseAd.placementId)
                        put("stgId", posIdInfoData?.strategyId.orEmpty())
                        put("reqId", baseAd.reqId)
                        put("adSpec", baseAd.creative.toString())
                        put("adSource", AdStrategyDelegate.getAdSource(baseAd.channel))
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())

                        // enterId and exposeDur are passed through as given and may be null.
                        put("enterId", enterId)
                        put("adId", baseAd.adId)
                        put("exposeDur", exposeDur)
                        put("posType", baseAd.posType.toString())
                        put("posStyle", baseAd.posStyle.toString())

                        // matSpec is added only for channel 5 ads whose rawData is IAdData,
                        // mirroring the extra fields in recordAdResEventSuccess.
                        if (baseAd.channel == 5 && baseAd.rawData is IAdData) {
                            put("matSpec", (baseAd.rawData as IAdData).matSpec.toString())
                        }

                        put("reqType", (baseAd.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put("mediaTransparency", baseAd.mediaTransparency.orEmpty())

                    }
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportPlay map=$map") }
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap())
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }

    }

    /**
     * Reports an interception for a position and chain. It uses the caller's context, and a null
     * context stops the report after the gate. The scene argument does not appear in the map.
     */
    @JvmStatic
    fun reportInterceptError(
        context: Context?
        , posId: String?
        , chainId: String?
        , scene: String?
        , reqId: String?
        , errCode: Int?
    ) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            if (context == null)  {
                CmnLogUtils.d(TAG, "reportInterceptError: context == null ")
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(posId)
                    val map = getCmnEventMap().apply {
                        put("dataType", "mix_fr_intercept")
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("adPos", posId)
                        put("chainId", chainId)
                        // A null reqId becomes "", but a null errCode is sent as the text "null".
                        put("reqId", reqId ?: "")
                        put("errCode", errCode.toString())
                        put("expIds", posIdInfoData?.expIds.orEmpty())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())
                    }
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "reportInterceptError map=$map") }
                    // Sends with the given context's applicationContext instead of AppManager's
                    // context.
                    EventReportDelegate.onEvent(context.applicationContext, map.asEventMap())
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }

        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 上报结果
     *
     * @param baseAd
     */
    @JvmStatic
    fun recordAdExpEvent(baseAd: IBaseAd?) {
        // Shorthand for a successful exposure: reqRet is "1" and errCode is the value of
        // EXPOSE_SUCCESS.
        recordAdExpEvent(baseAd, "1", ResponseErr.Expose.EXPOSE_SUCCESS.value)
    }

    /**
     * 上报Expose事件。
     *
     * @param baseAd  广告
     * @param reqRet  上报结果
     * @param errCode 上报结果码
     */
    @JvmStatic
    fun recordAdExpEvent(baseAd: IBaseAd?, reqRet: String?, errCode: Int?) {
        // Same outer guard; the gate comes before the null check, and a null ad is logged only at
        // debug level.
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            if (baseAd == null) {
                CmnLogUtils.d(TAG, "recordAdExpEvent: OVERSEAS_AD:REPORT_AD_EXPOSE  baseAd == null")
                return
            }
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // The strategy lookup runs inside the coroutine, keyed by the ad's posId.
                    val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    val map = getCmnEventMap().apply {
                        put("dataType", "mix_fr_expose")
                        put("chainId", baseAd.chainId)
                        put("traceId", baseAd.traceId)
                        put("mdPos", baseAd.placementId)
                        put("adPos", baseAd.posId)
                        put("placementId", baseAd.placementId)
                        put("stgId", posIdInfoData?.strategyId.orEmpty())
                        put("reqId", baseAd.reqId)
                        put("adSpec", baseAd.creative.toString())
                        put("adSource", AdStrategyDelegate.getAdSource(baseAd.channel))
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", posIdInfoData?.expIds.orEmpty())
                        put("sttype", (posIdInfoData?.sttype ?: 0).toString())
                        put("adId", baseAd.adId)

                        put("posType", baseAd.posType.toString())
                        put("posStyle", baseAd.posStyle.toString())
                        put("reqType", (baseAd.adRequestType ?: AdRequestType.UNKNOW).value.toString())
                        put("mediaTransparency", baseAd.mediaTransparency.orEmpty())
                        put("obtainType", baseAd.obtainType.toString())

                        // Nullable inputs go through toString, so a null reqRet or errCode is sent
                        // as the text "null".
                        put("reqRet", reqRet.toString())
                        put("errCode", errCode.toString())

                        put("mediation", baseAd.mediationName)
                        // Ad info is taken for the expose event.
                        put("adInfo", ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_EXP, baseAd))
                    }
                    AdLogUtils.delayAsyncLog { CmnLogUtils.d(TAG, "recordAdExpEvent map=$map") }
                    // adId&adSource, URL 编码后把 "-" 换成 "$"
                    val strSsp = UrlCoderTool.encode(baseAd.adId + "&" + AdStrategyDelegate.getAdSource(baseAd.channel))
                    val account = strSsp.replace("-", "$")
                    // Unlike the other reporters, this uses the four-argument onEvent, passing
                    // "102" and the derived account string alongside the map.
                    EventReportDelegate.onEvent(AppManager.getInstance().context, map.asEventMap(), "102", account)
                } catch (throwable: Exception) {
                    CmnLogUtils.w(TAG, "", throwable)
                }
            }
        } catch (throwable: Exception) {
            AdLogUtils.e(TAG, throwable)
        }
    }

}
