/*
 * Forwards ad-load lifecycle events to an optional record manager taken from OvAdDebugManager, in
 * two tracks: the main chain (startAdLoad, then a success or failure record) and the per-channel
 * chain (recordChannelLoadStart, then recordChannelLoadSuccess or recordChannelLoadFail). The
 * main-chain calls correlate by posId and reqId from the request params. The channel calls also
 * carry the channel info and placementId. When no manager is available, every public method
 * returns at once. Each public method runs its work inside a catch of Throwable, so failures while
 * recording are only logged and never reach the caller's ad-loading path.
 */
package com.ixtavio.overseas.ad.api.inspect.record


import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/*
 * Ad 加载过程记录记录
 * 汇总关键阶段调用
 *   1. 主流程 ：发起广告请求时调用开始记录，返回广告后调用结果记录
 *   2. 分流程：发起数据请求时调用开始记录，根据请求结果调用成功或者失败记录
 */
object AdRecorder {

    private val TAG: String = "AdRecorder"

    /**
     * Read once, when the object is first initialized; because it is a val it is never re-read, so
     * if it is null then, recording stays off for the life of the process.
     */
    private val adRecordManager: IAdRecordManager? = OvAdDebugManager.getAdRecordManager()

    /**
     * 主流程 - 开始
     */
    fun startAdLoad(params: ReqNativeAdParams?) {
        try {
            // The manager check comes before any logging, so with recording off this method
            // produces no log output at all.
            val manager = adRecordManager ?: return
            AdLogUtils.d(TAG, "[startAdLoad] Starting ad load recording: posId=${params?.posId}, reqId=${params?.reqId}")
            // A null params is only warned about, so the manager's startAdLoad never receives
            // null.
            if (params == null) {
                AdLogUtils.w(TAG, "[startAdLoad] params is null, skipping recording")
                return
            }
            manager.startAdLoad(params)
            AdLogUtils.d(TAG, "[startAdLoad] Successfully started ad load recording: posId=${params.posId}, reqId=${params.reqId}")
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[startAdLoad] Failed to start ad load recording: posId=${params?.posId}, reqId=${params?.reqId}", e)
        }
    }

    /**
     * 主流程 - 结束 - 成功
     */
    fun recordMainChainAdLoadSuccess(context: ReqContext?, multipleAdList: List<IMultipleAd>, timeStat: Map<String, Long>) {
        try {
            val manager = adRecordManager ?: return
            AdLogUtils.d(TAG, "[recordMainChainAdLoadSuccess] Starting: adCount=${multipleAdList.size}, posId=${context?.requestAdParams?.posId}, reqId=${context?.requestAdParams?.reqId}")

            // An empty list writes no success record, and the manager is never told about this
            // load's result.
            if (multipleAdList.isEmpty()) {
                AdLogUtils.w(TAG, "[recordMainChainAdLoadSuccess] multipleAdList is empty, skipping recording")
                return
            }
            if (context == null) {
                AdLogUtils.w(TAG, "[recordMainChainAdLoadSuccess] reqContext is null, skipping recording")
                return
            }

            // Each returned ad becomes a separate manager call with the same posId, reqId,
            // timeStat and timeout. Three ads give three records. The per-ad try keeps one bad ad
            // from stopping the others.
            multipleAdList.forEachIndexed { index, iMultipleAd ->
                try {
                    val ctx = context.requestAdParams
                    // Missing request params fall back to empty strings rather than skipping the
                    // record.
                    val posId = ctx?.posId ?: ""
                    val reqId = ctx?.reqId ?: ""
                    AdLogUtils.d(TAG, "[recordMainChainAdLoadSuccess] Processing ad[$index]: channel=${iMultipleAd.channel}, posId=$posId, reqId=$reqId")

                    // Builds a readable summary from the channel value mapped through
                    // Channel.fromValue, the runtime class name of the ad object, and a DISK AD
                    // suffix when the obtain type maps to the disk type. If any step throws, the
                    // exception message, or an empty string, is recorded in its place.
                    val responseData = try {
                        val chanelInfo = Channel.fromValue(iMultipleAd.channel)
                        val clsName = iMultipleAd::class.java.simpleName
                        val obtainType = if (AdObtainType.fromValue(iMultipleAd.obtainType) == AdObtainType.AD_OBTAIN_TYPE_DISK) {
                            "   DISK AD"
                        } else {
                            ""
                        }
                        "广告来自: $chanelInfo   类型: $clsName$obtainType"
                    } catch (e: Throwable) {
                        AdLogUtils.e(TAG, "[recordMainChainAdLoadSuccess] Failed to generate response data for ad[$index]: channel=${iMultipleAd.channel}", e)
                        e.message ?: ""
                    }

                    // Largest positive timeout of request and position config, -1 if none
                    val timeout = try {
                        // The timeout depends only on the context, not on the ad, so every ad in
                        // the list gets the same value.
                        val reqTimeout = ctx?.timeout ?: -1
                        val posTimeout = context.posIdInfoData?.realRequestTimeout ?: -1
                        val timeoutList = listOf(reqTimeout, posTimeout)
                            .filter { it > 0 }
                        // Worked example: request timeout 3000 and position timeout -1 filter to
                        // [3000], giving 3000. If both are 0 or missing, the list is empty and the
                        // result is -1.
                        val calculatedTimeout = timeoutList.maxOrNull() ?: -1
                        AdLogUtils.d(TAG, "[recordMainChainAdLoadSuccess] Calculated timeout: $calculatedTimeout (from $reqTimeout, $posTimeout)")
                        calculatedTimeout
                    } catch (e: Exception) {
                        AdLogUtils.w(TAG, "[recordMainChainAdLoadSuccess] Failed to calculate timeout for ad[$index]", e)
                        -1
                    }

                    manager.recordMainChainAdLoadSuccess(posId, reqId, responseData, timeStat, timeout)
                    AdLogUtils.d(TAG, "[recordMainChainAdLoadSuccess] Successfully recorded ad[$index]: posId=$posId, reqId=$reqId")
                } catch (e: Throwable) {
                    // Catches anything thrown for this ad, including from the manager call, logs
                    // it with the index and moves on to the next ad.
                    AdLogUtils.e(TAG, "[recordMainChainAdLoadSuccess] Failed to record ad[$index]: channel=${iMultipleAd.channel}", e)
                }
            }
            AdLogUtils.d(TAG, "[recordMainChainAdLoadSuccess] Completed: processed ${multipleAdList.size} ads")
        } catch (e: Throwable) {
            // Outer guard for failures outside the per-ad loop, such as in the first log line.
            AdLogUtils.e(TAG, "[recordMainChainAdLoadSuccess] Failed to record main chain ad load success", e)
        }
    }

    /**
     * 主流程 - 结束 - 失败
     */
    fun recordMainChainAdLoadFailure(context: ReqContext?, e: Throwable?, timeStat: Map<String, Long>) {
        try {
            val manager = adRecordManager ?: return
            // These values are only for the entry log. They are read before the null check, so a
            // null context still logs empty ids here.
            val startPosId = context?.requestAdParams?.posId ?: ""
            val startReqId = context?.requestAdParams?.reqId ?: ""
            AdLogUtils.d(TAG, "[recordMainChainAdLoadFailure] Starting: posId=$startPosId, reqId=$startReqId, throwable=${e?.javaClass?.simpleName}")

            if (context == null) {
                AdLogUtils.w(TAG, "[recordMainChainAdLoadFailure] reqContext is null, skipping recording")
                return
            }
            val ctx = context.requestAdParams
            val posId = ctx?.posId ?: ""
            val reqId = ctx?.reqId ?: ""
            // Only a BaseException supplies its own code. Any other throwable, or a null one, is
            // recorded with -1. A null throwable also gives an empty message, as computed below.
            val errCode = if (e is BaseException) {
                val code = e.code
                AdLogUtils.d(TAG, "[recordMainChainAdLoadFailure] Extracted error code from BaseException: $code")
                code
            } else {
                AdLogUtils.d(TAG, "[recordMainChainAdLoadFailure] Throwable is not BaseException, using default error code: -1")
                -1
            }
            val errMsg = e?.message ?: ""
            AdLogUtils.d(TAG, "[recordMainChainAdLoadFailure] Error message: $errMsg")

            // Largest positive timeout of request and position config, -1 if none
            val timeout = try {
                val reqTimeout = ctx?.timeout ?: -1
                val posTimeout = context.posIdInfoData?.realRequestTimeout ?: -1
                // Same rule as the success path. A request timeout of 2000 and a position timeout
                // of 5000 give 5000.
                val timeoutList = listOf(reqTimeout, posTimeout)
                    .filter { it > 0 }
                val calculatedTimeout = timeoutList.maxOrNull() ?: -1
                AdLogUtils.d(TAG, "[recordMainChainAdLoadFailure] Calculated timeout: $calculatedTimeout (from $reqTimeout, $posTimeout)")
                calculatedTimeout
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "[recordMainChainAdLoadFailure] Failed to calculate timeout", e)
                -1
            }
            // Exactly one failure record per call, unlike the success path, which writes one per
            // ad.
            manager.recordMainChainAdLoadFailure(posId, reqId, errCode, errMsg, timeStat, timeout)
            AdLogUtils.d(TAG, "[recordMainChainAdLoadFailure] Successfully recorded failure: posId=$posId, reqId=$reqId, errCode=$errCode")
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[recordMainChainAdLoadFailure] Failed to record main chain ad load failure: posId=${context?.requestAdParams?.posId}, reqId=${context?.requestAdParams?.reqId}", e)
        }
    }

    /**
     * 分流程-开始
     */
    fun recordChannelLoadStart(startTime: Long, channelReqContext: ChannelReqContext, requestObj: Any?) {
        // Two nested guards: the inner one logs recording failures with the ids, and the outer one
        // covers failures while reading the context or writing the first log.
        try {
            val manager = adRecordManager ?: return
            val posId = channelReqContext.requestAdParams.posId
            val reqId = channelReqContext.requestAdParams.reqId
            val channelInfo = channelReqContext.channelInfo
            AdLogUtils.d(TAG, "[recordChannelLoadStart] Starting: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, startTime=$startTime, requestType=${requestObj?.javaClass?.simpleName}")

            try {
                // A missing placementId is recorded as an empty string.
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                // Only the request's class name and the current time go into the record, not the
                // request's contents.
                val requestData = generateChannelRequestData(requestObj)
                AdLogUtils.d(TAG, "[recordChannelLoadStart] Generated requestData: length=${requestData.length}, placementId=$placementId")
                // posId and reqId are forced non-null here. If either is null, the exception is
                // caught by the inner guard and no start record is written.
                manager.recordChannelAdLoadStart(startTime, channelInfo, posId!!, placementId, reqId!!, requestData)
                AdLogUtils.d(TAG, "[recordChannelLoadStart] Successfully recorded channel load start: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId")
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "[recordChannelLoadStart] Failed to record channel load start: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId", e)
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[recordChannelLoadStart] Failed to process channel load start: channel=${channelReqContext.channelInfo.channel}", e)
        }
    }

    /**
     * 分流程-结束 - 失败
     */
    fun recordChannelLoadFail(
        channelReqContext: ChannelReqContext,
        errCode: Int,
        errMsg: String,
        subCode: Int,
        rawMsg: String,
        recordList: List<Pair<String, Long>>? = null
    ) {
        try {
            val manager = adRecordManager ?: return
            val posId = channelReqContext.requestAdParams.posId
            val reqId = channelReqContext.requestAdParams.reqId
            val channelInfo = channelReqContext.channelInfo
            // The end time is taken on entry, before the placementId lookup and the logging,
            // whereas the start time is supplied by the caller of the start method.
            val endTime = System.currentTimeMillis()
            AdLogUtils.d(TAG, "[recordChannelLoadFail] Starting: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, errCode=$errCode, errMsg=$errMsg, recordListSize=${recordList?.size ?: 0}")

            try {
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                AdLogUtils.d(TAG, "[recordChannelLoadFail] placementId=$placementId")
                // recordList is passed through unchanged and may be null when the caller relies on
                // the default. posId and reqId follow the same non-null forcing as the start
                // method.
                manager.recordChannelAdLoadFail(channelInfo, posId!!, placementId, reqId!!, errCode, errMsg, subCode, rawMsg, endTime, recordList)
                AdLogUtils.d(TAG, "[recordChannelLoadFail] Successfully recorded channel load fail: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, errCode=$errCode, endTime=$endTime")
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "[recordChannelLoadFail] Failed to record channel load fail: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, errCode=$errCode", e)
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[recordChannelLoadFail] Failed to process channel load fail: channel=${channelReqContext.channelInfo.channel}, errCode=$errCode", e)
        }
    }

    /**
     * 分流程-结束 - 成功
     */
    fun recordChannelLoadSuccess(channelReqContext: ChannelReqContext, responseObj: Any?, adObj: Any?, recordList: List<Pair<String, Long>>? = null) {
        try {
            val manager = adRecordManager ?: return
            val posId = channelReqContext.requestAdParams.posId
            val reqId = channelReqContext.requestAdParams.reqId
            val channelInfo = channelReqContext.channelInfo
            // As in the fail path, the end time is captured at entry and passed to the manager as
            // the channel's end.
            val endTime = System.currentTimeMillis()
            AdLogUtils.d(TAG, "[recordChannelLoadSuccess] Starting: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, responseType=${responseObj?.javaClass?.simpleName}, adType=${adObj?.javaClass?.simpleName}, recordListSize=${recordList?.size ?: 0}")

            try {
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                // The response summary includes the ad object's string form, so its content
                // depends on that class's toString.
                val responseData = generateChannelResponseData(responseObj, adObj)
                AdLogUtils.d(TAG, "[recordChannelLoadSuccess] Generated responseData: length=${responseData.length}, placementId=$placementId")
                // A null posId or reqId throws here and is caught by the inner guard, so no
                // success record is written.
                manager.recordChannelAdLoadSuccess(channelInfo, posId!!, placementId, reqId!!, responseData, endTime, recordList)
                AdLogUtils.d(TAG, "[recordChannelLoadSuccess] Successfully recorded channel load success: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, endTime=$endTime")
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "[recordChannelLoadSuccess] Failed to record channel load success: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId", e)
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[recordChannelLoadSuccess] Failed to process channel load success: channel=${channelReqContext.channelInfo.channel}", e)
        }
    }


    /**
     * Returns a short text such as {"requestType":"Foo","timestamp":<now>}. A null request gives
     * an empty type name. If building the string throws, the exception message, or an empty
     * string, is returned instead, so the caller always gets a non-null value.
     */
    private fun generateChannelRequestData(requestObj: Any?): String {
        return try {
            AdLogUtils.d(TAG, "[generateChannelRequestData] Starting: requestType=${requestObj?.javaClass?.simpleName}")
            val requestType = requestObj?.javaClass?.simpleName ?: ""
            val data = "{\"requestType\":\"$requestType\",\"timestamp\":${System.currentTimeMillis()}}"
            AdLogUtils.d(TAG, "[generateChannelRequestData] Generated request data: length=${data.length}, simpleName=$requestType")
            data
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[generateChannelRequestData] Failed to generate channel request data: requestType=${requestObj?.javaClass?.simpleName}", e)
            val fallback = e.message ?: ""
            AdLogUtils.d(TAG, "[generateChannelRequestData] Returning fallback message: length=${fallback.length}")
            fallback
        }
    }

    /**
     * Returns the response's class name and the current time, then inside the same braces a
     * newline and ad: followed by the ad object's string form (a null ad prints as null). The
     * fallback on failure is the exception message, or an empty string.
     */
    private fun generateChannelResponseData(responseObj: Any?, adObj: Any?): String {
        return try {
            AdLogUtils.d(TAG, "[generateChannelResponseData] Starting: responseType=${responseObj?.javaClass?.simpleName}, adType=${adObj?.javaClass?.simpleName}")
            val responseType = responseObj?.javaClass?.simpleName ?: ""
            // The timestamp here is taken when the summary is built, just after the caller has
            // captured endTime, so the two can differ slightly.
            val data = "{\"responseType\":\"$responseType\",\"timestamp\":${System.currentTimeMillis()} \nad:${adObj}}"
            AdLogUtils.d(TAG, "[generateChannelResponseData] Generated response data: length=${data.length}, simpleName=$responseType")
            data
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[generateChannelResponseData] Failed to generate channel response data: responseType=${responseObj?.javaClass?.simpleName}, adType=${adObj?.javaClass?.simpleName}", e)
            val fallback = e.message ?: ""
            AdLogUtils.d(TAG, "[generateChannelResponseData] Returning fallback message: length=${fallback.length}")
            fallback
        }
    }
}
