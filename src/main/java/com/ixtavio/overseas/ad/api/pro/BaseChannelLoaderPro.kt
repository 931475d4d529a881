/*
 * Runs one ad request for a single channel through a fixed series of stages: init, build, request,
 * parse, filter, persist, load resources, and transform into IMultipleAd objects. Subclasses
 * supply each stage through the abstract hooks, and requestAd calls them in that order. requestAd
 * times every stage into a LoaderRecord list that is shared with ChannelReqContext. It wraps
 * failures as BaseException and rethrows them. On every exit it logs the outcome, reports a show
 * event with per-stage timings, and records success or failure with AdRecorder.
 */
package com.ixtavio.overseas.ad.api.pro

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate

abstract class BaseChannelLoaderPro<Request, Response, AD>(
    val channel: Int
) {

    private val tag: String = "BaseChannelLoaderPro"

    /**
     * Only read by the summary log built in requestAd's finally block, so it shows up there as
     * whatever value it holds when the request ends; it starts empty.
     */
    var channelAppId: String = ""

    open fun getTag(): String = tag
    /**
     * Hook for the Init stage, called after verifyChannel passes; its time shares one record entry
     * with that check.
     */
    protected abstract fun initChannel(channelReqContext: ChannelReqContext)
    protected abstract fun buildRequest(channelReqContext: ChannelReqContext): Request
    protected abstract fun requestAd(channelReqContext: ChannelReqContext, request: Request): Response
    /**
     * Takes the non-null result of requestAd(context, request); fillInfoIntoAd runs right after
     * it, and both count toward the Parse timing.
     */
    protected abstract fun parseData(channelReqContext: ChannelReqContext, response: Response): AD
    protected abstract fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: Request, ad: AD)
    abstract fun filterAd(channelReqContext: ChannelReqContext, ad: AD)
    protected abstract fun dataPersistence(channelReqContext: ChannelReqContext, response: Response, ad: AD)
    protected abstract fun loadAdResource(channelReqContext: ChannelReqContext, ad: AD)
    protected abstract fun transformAd(channelReqContext: ChannelReqContext, ad: AD): List<IMultipleAd>
    /**
     * ad is null when the pipeline failed before parseData returned. The returned pair is passed
     * through unchanged to EventReportUtils.reportShow.
     */
    protected abstract fun getReportShowData(channelReqContext: ChannelReqContext, ad: AD?): Pair<Any?, String?>?
    open fun statShow(
        channelReqContext: ChannelReqContext,
        record: List<LoaderRecord>,
        ad: AD?,
        resultInfo: ResultInfo,
        costTime: Long
    ) {
        // Converts stage records to named durations and adds the whole request time, e.g. records
        // Init:12 and Request:300 with costTime 350 give {initCostTime=12, reqCostTime=300,
        // costTime=350}.
        val timeStat = getTimeStat(record).apply { this["costTime"] = costTime }
        // Builds "strategy|delay" only when the ext map holds preloadWhenInitStg. For example, 2
        // and 500L give "2|500". A value of the wrong type falls back to 0, and a missing key
        // gives an empty string.
        val stgConfig =
            if (channelReqContext.ext.containsKey("preloadWhenInitStg")) {
                val strategy: Int =
                    channelReqContext.ext.get("preloadWhenInitStg")
                            as? Int ?: 0
                val value =
                    channelReqContext.ext.get("preloadWhenInitStartDelayTime")
                            as? Long ?: 0L
                "$strategy|$value"
            } else {
                ""
            }
        EventReportUtils.reportShow(
            channelReqContext.posIdInfoData.adPosId,
            channelReqContext.requestAdParams, channelReqContext.posIdInfoData,
            channelReqContext.channelInfo, timeStat, getReportShowData(channelReqContext, ad), resultInfo,
            stgConfig
        )
    }

    /**
     * Throws CHANNEL_FORBIDDEN when SdkInitConfigDelegate says this channel cannot init in the
     * app's current region. requestAd checks this both before Init and before Finish, so a channel
     * that becomes forbidden during the request still fails.
     */
    open fun verifyChannel() {
        if (!SdkInitConfigDelegate.canInit(
                ContextHelper.getAppContext(), channel,
                RegionTool.getRegion(ContextHelper.getAppContext())
            )
        ) {
            throw ChannelException(ResponseErr.Show.Common.CommonErrorCode.CHANNEL_FORBIDDEN)
        }
    }

    /**
     * Declared in pipeline order. Each stage's name is also the TraceUtil section name that
     * requestAd opens and closes for it.
     */
    enum class LoaderNode(val node: Int) {
        Start(0),
        Init(100),
        Build(200),
        Request(300),
        Parse(400),
        Filter(500),
        Persistence(600),
        LoadRes(700),
        Finish(800)
    }

    /**
     * One timing entry per finished stage; exception is set only on the entry added for the stage
     * that failed.
     */
    class LoaderRecord(
        val node: LoaderNode,
        val dur: Long, val exception: BaseException? = null
    ) {
        /**
         * Renders as e.g. "Request:300ms," followed by the exception's text if present, so the
         * printed record list reads as a stage timeline.
         */
        override fun toString(): String {
            return "${node.name}:$dur" + "ms," + (exception ?: "")
        }
    }

    /**
     * Start, Persistence and Finish have no key here and are left out of the show report. If a
     * node appeared twice, the later duration would overwrite the earlier one.
     */
    private fun getTimeStat(record: List<LoaderRecord>): MutableMap<String, Long> {
        val timeStat = mutableMapOf<String, Long>()
        record.forEach {
            when (it.node) {
                LoaderNode.Init -> timeStat["initCostTime"] = it.dur
                LoaderNode.Build -> timeStat["preCostTime"] = it.dur
                LoaderNode.Request -> timeStat["reqCostTime"] = it.dur
                LoaderNode.Parse -> timeStat["parseCostTime"] = it.dur
                LoaderNode.Filter -> timeStat["filterCostTime"] = it.dur
                LoaderNode.LoadRes -> timeStat["resCostTime"] = it.dur
                else -> {
                    // Do nothing
                }
            }
        }
        return timeStat
    }

    /**
     * Public entry point that returns the transformed ads or throws a BaseException. Statistics,
     * logging and AdRecorder calls run in finally on both outcomes.
     */
    fun requestAd(channelReqContext: ChannelReqContext): List<IMultipleAd> {
        TraceUtil.traceStart("Start")
        val posId = channelReqContext.posIdInfoData.adPosId ?: ""
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                getTag(),
                "requestAd:${channelReqContext.reqTag}\n${channelReqContext.requestAdParams}\n${channelReqContext.posIdInfoData}",
                posId
            )
        }
        val startTime = System.currentTimeMillis()
        var tmp = System.currentTimeMillis()
        val record = mutableListOf<LoaderRecord>()
        // Registers the list under reqTag before any stage runs, so the context sees the partial
        // timeline even when a stage throws.
        channelReqContext.record[channelReqContext.reqTag] = record
        // Tracks the current stage so the catch block can tag the failure record and close the
        // matching trace section.
        var node: LoaderNode = LoaderNode.Start
        var responseData: Response? = null
        var adData: AD? = null
        var resultInfo: ResultInfo? = null
        var multipleAds: List<IMultipleAd>? = null
        // Start of the load is recorded as a tracked task under the posId_channel key.
        channelReqContext.launchTrackedTask("AdRecorder.recordChannelLoadStart") {
            AdRecorder.recordChannelLoadStart(
                startTime,
                channelReqContext,
                channelReqContext.posIdInfoData.adPosId + "_" + channel
            )
        }
        try {
            // The Start entry measures only the setup since tmp was taken.
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            TraceUtil.traceEnd("Start")
            OverseasAdLoaderLogger.i(getTag(), "initChannel:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Init")
            // From here each stage follows the same order: set node, run the hook, append a record
            // measured from tmp, then reset tmp so the next stage's duration starts fresh.
            node = LoaderNode.Init
            verifyChannel()
            initChannel(channelReqContext)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("Init")
            OverseasAdLoaderLogger.i(getTag(), "buildRequest:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Build")
            node = LoaderNode.Build
            val request = buildRequest(channelReqContext)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("Build")
            OverseasAdLoaderLogger.i(getTag(), "requestAd:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Request")
            node = LoaderNode.Request
            responseData = requestAd(channelReqContext, request)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("Request")
            OverseasAdLoaderLogger.i(getTag(), "parseData:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Parse")
            node = LoaderNode.Parse
            adData = parseData(channelReqContext, responseData)
            // Receives the built request so the parsed ad can be filled with request-side data;
            // this is part of the Parse stage.
            fillInfoIntoAd(channelReqContext, request, adData)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("Parse")
            OverseasAdLoaderLogger.i(getTag(), "filterAd:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Filter")
            node = LoaderNode.Filter
            filterAd(channelReqContext, adData)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("Filter")
            OverseasAdLoaderLogger.i(getTag(), "dataPersistence:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Persistence")
            node = LoaderNode.Persistence
            dataPersistence(channelReqContext, responseData, adData)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("Persistence")
            OverseasAdLoaderLogger.i(getTag(), "loadAdResource:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("LoadRes")
            node = LoaderNode.LoadRes
            loadAdResource(channelReqContext, adData)
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            tmp = System.currentTimeMillis()
            TraceUtil.traceEnd("LoadRes")
            OverseasAdLoaderLogger.i(getTag(), "transformAd:${channelReqContext.reqTag}", posId)
            TraceUtil.traceStart("Finish")
            node = LoaderNode.Finish
            // Second channel check right before transformAd, covering the time spent in the slower
            // stages above.
            verifyChannel()
            val ret = transformAd(channelReqContext, adData)
            // Kept in an outer variable so the finally block can pass the ads to
            // AdRecorder.recordChannelLoadSuccess.
            multipleAds = ret
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp)))
            TraceUtil.traceEnd("Finish")
            OverseasAdLoaderLogger.i(getTag(), "finish:${channelReqContext.reqTag}", posId)
            // Set before returning so finally sees a result; the AdRecorder branch treats code 0
            // as success.
            resultInfo = ResultInfo(ResponseErr.Res.ResultCode.SUCCESS)
            return ret
        } catch (throwable: Throwable) {
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.w(
                    getTag(), "requestAd.err:${channelReqContext.requestAdParams.reqId}," +
                            channelReqContext.requestAdParams.chainId, throwable, posId
                )
            }
            // BaseException passes through unchanged. Any other Throwable is first reported
            // through EventReportUtils and then wrapped as ERROR_OTHER with the channel and
            // message in its text.
            val exception = if (throwable is BaseException) {
                throwable
            } else {
                EventReportUtils.reportException(
                    channelReqContext.requestAdParams,
                    channelReqContext.posIdInfoData.adPosId,
                    ResponseErr.ExpFrom.FROM_SHOW,
                    throwable
                )
                ChannelException(
                    ResponseErr.Show.Common.CommonErrorCode.ERROR_OTHER,
                    "load error,channel:${channel},msg:${throwable.message}"
                )
            }
            // Copies the code and raw channel fields into the ResultInfo that statShow and
            // AdRecorder read in finally.
            resultInfo =
                ResultInfo(
                    exception.code,
                    exception.msg,
                    exception.rawCode,
                    exception.rawMsg
                )
            // Appends the failing stage with its elapsed time and exception; stages after it get
            // no record.
            record.add(LoaderRecord(node, (System.currentTimeMillis() - tmp), exception))
            // Closes the trace section that was left open when the stage threw, because node.name
            // matches the name passed to traceStart.
            TraceUtil.traceEnd(node.name)
            // Rethrows the normalized exception, so callers only see BaseException subclasses.
            throw exception
        } finally {
            // Total wall time from before Start to now, covering both the success and failure
            // paths.
            val duration = System.currentTimeMillis() - startTime
            // The summary log is deferred to delayAsyncLog; the values it reads are captured from
            // this scope when the lambda runs.
            AdLogUtils.delayAsyncLog {
                // Local posId and channel shadow the outer values only inside this run block. The
                // logger calls below use the outer non-null posId, and channel becomes the Channel
                // enum for display.
                val log = run {
                    val posId = channelReqContext.posIdInfoData.adPosId
                    val channel = Channel.fromValue(channel)
                    val channelAppId = channelAppId
                    val posType = ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)
                    val posStyle = ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)
                    val placementId = channelReqContext.channelInfo.placementId
                    "requestAd ===> posId:${posId}\nChannel:$channel" +
                            " ,channel AppId:${channelAppId}\nPosType:$posType\nPosStyle:$posStyle" +
                            "\nplacementId:$placementId\n" +
                            "requestAd.finally:${channelReqContext.requestAdParams.reqId},${channelReqContext.requestAdParams.chainId},total:$duration" + "ms" +
                            "\nrecordList:$record" + "\nrequest:${channelReqContext.requestAdParams}" + "\nresultInfo:${resultInfo}" + "\nad:$adData"
                }
                // The level follows the result: info when the result code is 0, warning otherwise.
                if (resultInfo?.code == 0) {
                    OverseasAdLoaderLogger.i(getTag(), log, posId)
                } else {
                    OverseasAdLoaderLogger.w(getTag(), log, posId)
                }
            }
            // resultInfo has been set by both the success and catch paths before finally runs,
            // which is what the !! relies on.
            statShow(channelReqContext, record, adData, resultInfo!!, duration)
            try {
                // Snapshot of stage name and duration pairs, taken before the async task so that
                // task does not read the live record list.
                val temp = record.map { it -> it.node.name to it.dur }.toList()
                channelReqContext.launchTrackedTask("AdRecorder.recordChannelLoadSuccess") {
                    if (resultInfo?.code == 0) {
                        AdRecorder.recordChannelLoadSuccess(
                            channelReqContext,
                            responseData,
                            multipleAds,
                            temp
                        )
                    } else {
                        // The failure is reported with code -1 and raw code 0 as fallbacks when
                        // the result fields are missing.
                        AdRecorder.recordChannelLoadFail(
                            channelReqContext,
                            resultInfo?.code ?: -1,
                            "",
                            resultInfo?.rawCode ?: 0,
                            resultInfo?.rawMsg ?: "",
                            temp
                        )
                    }
                }
            } catch (ignored: Throwable) {
                // do nothing
            }
        }
    }
}
