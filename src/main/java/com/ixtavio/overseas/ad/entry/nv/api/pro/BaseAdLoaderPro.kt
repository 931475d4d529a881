/*
 * Turns one ad request for a placement into a listener callback and a report. It resolves the
 * placement strategy and checks the request, then fills an in-memory ad pool by running channel
 * requests on pool threads. It then takes ads back out of that pool and hands them to a subclass
 * to transform and deliver. loadAd drives the full path on a network thread, with a TimeoutChecker
 * whose single flag lets at most one of success, error or deadline reach the listener. preLoadAd
 * and the follow-up preload only fill the pool, and getAdFromMemorySync reads the pool on the
 * caller's thread with no network work.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import android.content.Context
import android.text.TextUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ThreadExt
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IBaseAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.TraceUtil
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.InnerException
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.exception.UserCancelException
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelDiskCacheHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.utils.SellModeWithCloudConfigUtil

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LISTENER receives the outcome and AD is whatever transformAd builds from the pooled ads. A
 * non-null context can seed the shared app context, and posId keys both the strategy lookup and
 * the process-wide preload flag.
 */
abstract class BaseAdLoaderPro<LISTENER : IBaseAdListener, AD>(
    val context: Context?,
    val posId: String?,
    var listener: LISTENER?
) {
    /**
     * Log tag for this loader's log lines; subclasses override it so their entries can be told
     * apart.
     */
    open fun getTag(): String = "BaseAdLoaderPro"

    /**
     * TIME_AD_POOL_RESERVE is the default handed to CloudJsonConfigUtil.getAdPoolReserveTime, and
     * the resulting value is subtracted in milliseconds from the channel wait in loadAdOnline.
     * preloadingMark is shared by every loader instance in the process: preLoadAdSync flips a
     * posId's entry with compareAndSet, so a second preload for that posId fails with
     * REPEAT_PRELOAD_AD until the first clears it.
     */
    companion object {
        // 广告池到期时间预留给请求广告时
        const val TIME_AD_POOL_RESERVE = 20

        // 标记posID是否正在加载广告
        val preloadingMark: ConcurrentHashMap<String, AtomicBoolean> = ConcurrentHashMap()

        /**
         * Counts the latch down by one only while it is still above zero and only logs failures.
         * This lets the skip paths and the finally of each channel task call it without disturbing
         * their caller.
         */
        fun safeCountDown(tag: String, posId: String?, countDownLatch: CountDownLatch) {
            try {
                if (countDownLatch.count > 0) {
                    countDownLatch.countDown()
                }
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "safeCountDown.err:", e, posId)
            }
        }

        /**
         * Key under which loadAd stores the pool reserve time in ReqContext.ext. loadAdOnline
         * reads it back with an Int cast, so it must be set before loadAdOnline(context, true)
         * runs.
         */
        object ReqExt {
            const val POOL_RESERVE_TIME = "poolReserveTime"
        }

        /**
         * Section names passed to TraceUtil.traceStart and traceEnd; EXEC_CHANNEL matches the
         * prefix loadAdOnline writes into each per-task trace name.
         */
        object Trace {
            const val WAIT_CHANNELS = "waitChannels"
            const val GET_AND_CHECK_STG = "getAndCheckStrategy"
            const val GET_AD_FROM_POOL = "getAdFromPool"
            const val EXEC_CHANNEL = "execChannel:"
            const val LOAD_AD = "loadAd"
            const val LOAD_AD_ONLINE = "loadAdOnline"
        }

        /**
         * Keys into ReqContext.timeStat, each holding milliseconds. genTimeStatMap copies only
         * START, STRATEGY, CHANNELS, LOAD and POOL into the reported map. TRANSFORM, FILL_AD_INFO
         * and NOTIFY_SUCCESS appear only in the statRes debug log and the AdRecorder calls.
         */
        object TimeStat {
            const val START = "startCostTime"
            const val STRATEGY = "stgCostTime"
            const val CHANNELS = "channelsCostTime"
            const val LOAD = "reqCostTime"
            const val POOL = "poolCostTime"
            const val NOTIFY_SUCCESS = "notify_success"  // 回调用时
            const val TRANSFORM = "transform"
            const val FILL_AD_INFO = "fill_ad_info"
        }
    }

    private val preloading = AtomicBoolean(false)

    /**
     * Volatile because destroy runs on the caller's thread while load tasks read the flag on pool
     * threads. It is checked before the strategy work in loadAd, after the channel wait, and
     * before the success callback.
     */
    @Volatile
    var adLoaderIsDestroyed = false

    /**
     * Stores the application context only when none is set yet, so the first loader created with a
     * non-null context decides it.
     */
    init {
        if (context != null) {
            if (ContextHelper.getAppContext() == null) {
                ContextHelper.setAppContext(context.applicationContext)
            }
        }
        if (posId != null) {
            // A posId's mark is created once and shared by every later loader for that posId.
            preloadingMark.putIfAbsent(posId, AtomicBoolean(false))
        }
    }

    /**
     * Delivers the transformed ad. It is called only from TimeoutChecker.notifySuccess, after the
     * deadline flag was won, the loader was found not destroyed and a listener was found set.
     */
    abstract fun notifySuccess(reqNativeAdParams: ReqNativeAdParams, ad: AD)


    /**
     * When false, rebuildReqNativeParams forces both the minimum and maximum ad count to 1,
     * whatever the caller asked for.
     */
    open fun allowToLoadMultiAds(): Boolean {
        return false
    }

    open fun synchronousPullStrategy(): Boolean {
        return true
    }

    /**
     * Placement types this loader can render; channels whose posType is not among them are dropped
     * before requesting. An empty list, or no matching channel, rejects the request with
     * UN_SUPPORT_POS_TYPE.
     */
    abstract fun getPosType(): List<ChannelPlacement.PosType>

    /**
     * Drops the listener and sets the destroyed flag; requests already running are not stopped.
     * They fail with a UserCancelException at their next check, and ads taken out for a refused
     * success callback are put back into the pool.
     */
    fun destroy() {
        listener = null
        adLoaderIsDestroyed = true
    }

    /**
     * Fills the pool without calling the listener. On a network thread it checks the strategy,
     * refuses when the strategy disables media pre-requests, then starts the channel requests
     * through preLoadAdSync. SUCCESS is reported once the requests are dispatched, since
     * loadAdOnline(context, false) does not wait for them. Any exception, including a preload
     * already running for this posId, is turned into a ResultInfo for statReq.
     */
    open fun preLoadAd(params: ReqNativeAdParams?) {
        val context = genReqContext(params, AdRequestType.REQUEST_PRELOAD)
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(getTag(), "preLoadAd:" + params, posId)
        }
        ThreadPoolTool.executeNetTask {
            val resultInfo = try {
                val posIdInfoData = getAndCheckStrategy(context)
                if (posIdInfoData.mediaPreRequest == PosIdInfoData.MediaPreRequest.DISABLE) {
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_MEDIA_PRE_REQUEST_DISABLE)
                }

                preLoadAdSync(context, false)
                ResultInfo(ResponseErr.Res.ResultCode.SUCCESS)
            } catch (e: Exception) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(getTag(), "preLoadAd.err:" + e.message, posId)
                }
                genResultInfo(e)
            }
            statReq(context.requestAdParams, resultInfo)
        }
    }

    /**
     * Reads ads from the memory pool on the calling thread and returns the transformed ad together
     * with an ErrorResult, with no network request and no disk fallback. On failure the ad is
     * null, and any non-BaseException is reported as GET_CACHE_POOL_EXCEPTION. Reporting and the
     * follow-up preload run later on a business thread.
     */
    fun getAdFromMemorySync(params: ReqNativeAdParams? = null): Pair<AD?, ErrorResult> {
        // 解析到的请求参数
        val context = genReqContext(params, AdRequestType.GET_AD_FROM_MEMORY_SYNC)
        val requestAdParams = context.requestAdParams
        var data: List<IMultipleAd>? = null
        var resultInfo: ResultInfo? = null
        var poolRankInfo: String? = ""
        var posIdInfoData: PosIdInfoData? = null

        try {
            verifyRequest(requestAdParams)

            // Throws StrategyException before the pool is touched when the placement has no
            // channels, is under user protection, is over its frequency limit, or has no channel
            // of a supported posType.
            posIdInfoData = getAndCheckStrategy(context)
            val cacheAdFromPool = MemoryAdPoolDelegate.getCacheAdFromPool(
                posIdInfoData,
                requestAdParams.adCnt,
                requestAdParams.minAdCnt
            )
            data = cacheAdFromPool.first
            poolRankInfo = cacheAdFromPool.second

            // Request ids are written into the ads before transformAd on this path, whereas loadAd
            // writes them after transforming.
            fillInfoIntoAd(requestAdParams, data)
            resultInfo = ResultInfo(ResponseErr.Res.ResultCode.SUCCESS)
            return Pair(
                transformAd(context, data),
                genErrorResult(null, requestAdParams, resultInfo, posIdInfoData)
            )
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(getTag(), "getAdFromMemorySync: " + e.message, e, posId)
            // Non-BaseException failures are wrapped in a PoolException, so genResultInfo maps
            // them to POOL_ERROR rather than the generic INNER_ERROR branch.
            val ex = if (e is BaseException) {
                e
            } else {
                PoolException(
                    ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_EXCEPTION,
                    e.message ?: ""
                )
            }

            // Keeps a rank string already captured from a successful pool read. Otherwise it takes
            // the one carried by a PoolException, or an empty string.
            if (TextUtils.isEmpty(poolRankInfo)) {
                poolRankInfo = (e as? PoolException)?.rankInfo ?: ""
            }

            resultInfo = genResultInfo(ex)
            return Pair(
                null,
                genErrorResult(null, requestAdParams, resultInfo, posIdInfoData)
            )
        } finally {
            // Elapsed milliseconds since the context was created. The time and task maps are empty
            // because this path makes no channel requests.
            val l = System.currentTimeMillis() - context.startTime
            val timeStat: Map<String, Long> = emptyMap()
            val taskRecord: Map<String, List<BaseChannelLoaderPro.LoaderRecord>> = emptyMap()
            // resultInfo is non-null here because both the try and the catch assign it before
            // returning. The follow-up preload is considered only when the strategy lookup
            // succeeded.
            ThreadPoolTool.executeBizTask {
                statReq(requestAdParams, resultInfo!!)
                statRes(
                    requestAdParams, posIdInfoData, timeStat, taskRecord,
                    data, poolRankInfo, resultInfo!!,
                    CloudJsonConfigUtil.getAdPoolReserveTime(TIME_AD_POOL_RESERVE),
                    l
                )
                if (posIdInfoData != null) {
                    // 是否预请求
                    preloadAdWhenAdLoad(context)
                }
            }
        }
    }

    /**
     * Used by TimeoutChecker to put ads back into the ranked pool when their success callback is
     * refused, so a later request can still use them.
     */
    private fun addAdIntoPool(data: PosIdInfoData, list: List<IMultipleAd>) {
        MemoryAdPoolDelegate.rankAndUpdatePool(data, list)
    }

    /**
     * Stamps each ad with the request's ids, request type and transparency string; null ids become
     * empty strings.
     */
    private fun fillInfoIntoAd(params: ReqNativeAdParams, list: List<IMultipleAd>) {
        for (ad in list) {
            ad.mediaReqId = params.mediaReqId ?: ""
            ad.reqId = params.reqId ?: ""
            ad.adRequestType = params.adRequestType
            ad.mediaTransparency = params.mediaTransparencyString
        }
    }

    /**
     * Keeps the strategy channels whose posType value equals one of the given types' values, in
     * their original order. It is used both for the style check and to pick the channels to
     * request.
     */
    private fun filterChannelPosInfos(
        data: PosIdInfoData,
        posType: List<ChannelPlacement.PosType>
    ): MutableList<ChannelPosInfoData> {
        val posTypeList = posType.map { it.value }
        return data.channelPosInfoDataList.filter {
            posTypeList.contains(it.posType)
        }.toMutableList()
    }

    /**
     * Builds the ErrorResult passed to the listener or returned by getAdFromMemorySync. The
     * strategy info comes from data, or from a fresh lookup by posId when data is null. Failures
     * of the lookup or of setStrategyInfo are only logged.
     */
    private fun genErrorResult(
        context: ReqContext?,
        params: ReqNativeAdParams,
        info: ResultInfo,
        data: PosIdInfoData?
    ): ErrorResult {
        var code = info.code
        var msg = info.message

        if (code != ResponseErr.Res.ResultCode.SUCCESS.value) {
            // Cache-only and memory reads run no channel requests, and getAdFromMemorySync passes
            // a null context. Only a failed request of another type with recorded channel errors
            // takes its code from the first error in the record's iteration order. Its message is
            // then that error's text followed by one block per failing channel.
            if (params.adRequestType != AdRequestType.REQUEST_ONLY_USE_CACHE &&
                params.adRequestType != AdRequestType.GET_AD_FROM_MEMORY_SYNC &&
                context != null && !context.channelLoadErrRecord.isEmpty()
            ) {
                val sb = StringBuilder()
                for ((index, entry) in context.channelLoadErrRecord.entries.withIndex()) {
                    val channel = entry.key
                    // Example: errors from channel A then channel B give A's code and the message
                    // "A msg ,\nchannel err info : \n", followed by A's block and then B's block.
                    if (index == 0) {
                        code = entry.value.code
                        sb.append(entry.value.msg).append(" ,\nchannel err info : \n")
                    }
                    val channelErr = entry.value
                    val record = """
                          {
                                channel:${Channel.fromValue(channel)},
                                channel err code:${channelErr.code} rawCode:${channelErr.rawCode},
                                channel err msg:${channelErr.msg} rawMsg:${channelErr.rawMsg}
                          }
                   """.trimIndent()
                    sb.append(record)
                }
                msg = sb.toString()
            }
        }

        val posIdInfoData = data ?: try {
            // A null posId makes the !! throw; it is caught like any other lookup failure and
            // leaves the strategy info null.
            AdStrategyLoader.getInstance().getPosIdInfoDataNew(params.posId!!)
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(getTag(), e, params.posId)
            null
        }
        return ErrorResult(
            code,
            msg
        ).apply {
            setPosId(params.posId)
            setReqId(params.reqId)
            setAdRequestType(params.adRequestType)
            setMediaReqId(params.mediaReqId)
            try {
                setStrategyInfo(posIdInfoData)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(getTag(), e, params.posId)
            }
        }
    }

    /**
     * Timeout error used both by the deadline coroutine and by TimeoutChecker.notifySuccess when
     * the deadline already won. Its message holds the configured timeout and the measured
     * duration, both in milliseconds.
     */
    internal fun genMediaRequestTimeoutException(timeout: Long, duration: Long): PoolException {
        return PoolException(
            ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_TIMEOUT,
            "timeout:$timeout,duration:$duration"
        )
    }

    /**
     * Every entry point builds its ReqContext here, with params rebuilt for this loader's posId
     * and the given request type. An empty posId is only logged here, together with the call
     * stack.
     */
    internal fun genReqContext(params: ReqNativeAdParams?, type: AdRequestType): ReqContext {
        // 没有传广告位信息
        if (posId.isNullOrEmpty()) {
            AdLogUtils.w(
                getTag(),
                "loadAd. posId is null, adRequestType:$type , stackTrace:${ThreadExt.getMethodStacktrace()}"
            )
        }
        return ReqContext(rebuildReqNativeParams(params, type))
    }

    /**
     * Maps the exception class to a top-level result code and keeps the exception's own err
     * detail. Branches are tried in order, so the first matching class wins. Anything unmatched
     * becomes INNER_ERROR with the Inner.OTHER sub-code and the message, or toString when the
     * message is null.
     */
    internal fun genResultInfo(e: Throwable): ResultInfo {
        return when (e) {
            is VerifyException -> {
                ResultInfo(
                    ResponseErr.Res.ResultCode.VERIFY_ERROR,
                    e.err
                )
            }

            is StrategyException -> {
                ResultInfo(
                    ResponseErr.Res.ResultCode.STRATEGY_ERROR,
                    e.err
                )
            }

            is ChannelException -> {
                ResultInfo(
                    ResponseErr.Res.ResultCode.CHANNEL_ERROR,
                    e.err
                )
            }

            is PoolException -> {
                val info = ResultInfo(
                    ResponseErr.Res.ResultCode.POOL_ERROR,
                    e.err
                )
                // Only the DISK_CACHE_DATA_ENABLE pool error carries the disk cache info into the
                // result.
                if (e.code == ResponseErr.Res.ResInnerErrors.Pool.DISK_CACHE_DATA_ENABLE.value) {
                    info.adCacheEnableInfo = e.adCacheInfos
                }
                info
            }

            is InnerException -> {
                ResultInfo(
                    ResponseErr.Res.ResultCode.INNER_ERROR,
                    e.err
                )
            }

            else -> {
                ResultInfo(
                    ResponseErr.Res.ResultCode.INNER_ERROR,
                    e.message ?: e.toString(),
                    ResponseErr.Res.ResInnerErrors.Inner.OTHER
                )
            }
        }
    }

    /**
     * Builds the reported timing map in a fixed key order, with costTime first; keys missing from
     * map become 0. Example: costTime 850 with only START=5 and STRATEGY=40 set gives
     * {costTime=850, startCostTime=5, stgCostTime=40, channelsCostTime=0, reqCostTime=0,
     * poolCostTime=0}.
     */
    private fun genTimeStatMap(l: Long, map: Map<String, Long>): Map<String, Long> {
        return LinkedHashMap<String, Long>().apply {
            put("costTime", l)
            put(TimeStat.START, map[TimeStat.START]?:0)
            put(TimeStat.STRATEGY, map[TimeStat.STRATEGY]?:0)
            put(TimeStat.CHANNELS, map[TimeStat.CHANNELS]?:0)
            put(TimeStat.LOAD, map[TimeStat.LOAD]?:0)
            put(TimeStat.POOL, map[TimeStat.POOL]?:0)
        }
    }

    /**
     * Asks the memory pool for ads using the request's adCnt and minAdCnt and gets back the ads
     * and a rank description. When the pool reports empty and loadCache is true, it falls back to
     * loading the disk cache; other pool errors propagate. The follow-up preload check runs
     * whether or not the read succeeded.
     */
    private fun getAdFromPool(
        context: ReqContext,
        loadCache: Boolean = true
    ): Pair<List<IMultipleAd>, String> {
        OverseasAdLoaderLogger.d(getTag(), "getAdFromPool:${context.posIdInfoData.adPosId},$loadCache", posId)
        TraceUtil.traceStart(Trace.GET_AD_FROM_POOL)
        try {
            val cacheAdFromPool = MemoryAdPoolDelegate.getCacheAdFromPool(
                context.posIdInfoData,
                context.requestAdParams.adCnt,
                context.requestAdParams.minAdCnt
            )
            return cacheAdFromPool
        } catch (e: PoolException) {
            OverseasAdLoaderLogger.w(getTag(), "getAdFromPool.err:${context.requestAdParams.posId},${e.message}")
            return handlePoolException(
                e,
                context,
                e.code == ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_EMPTY.value && loadCache
            )
        } finally {
            // 内存池不足预拉取
            preloadAdWhenAdLoad(context)
            TraceUtil.traceEnd(Trace.GET_AD_FROM_POOL)
        }
    }

    /**
     * The checks run in a fixed order, so the reported reason is the first one that fails: empty
     * channel list, user protection, frequency limit, then posType support.
     */
    private fun getAndCheckStrategy(context: ReqContext): PosIdInfoData {
        TraceUtil.traceStart(Trace.GET_AND_CHECK_STG)

        val posIdInfoData = context.posIdInfoData

        if (CheckUtils.isListEmpty(posIdInfoData.channelPosInfoDataList)) {
            throw StrategyException(
                ResponseErr.Res.ResInnerErrors.Strategy.NO_CHANNEL,
                "empty channel list:${posIdInfoData.channelPosInfoDataList}"
            )
        }

        if (AdStrategyDelegate.isUserProtection(posIdInfoData, AppManager.getInstance().activeTime)) {
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_REJECT_USER_PROTECTION)
        }
        if (!AdFrequencyDelegate.canRequestAd(ContextHelper.getAppContext(), posIdInfoData)) {
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_REJECT_BY_FREQUENCY)
        }
        verifyRequestStyle(context.requestAdParams, posIdInfoData)

        TraceUtil.traceEnd(Trace.GET_AND_CHECK_STG)
        return posIdInfoData
    }

    /**
     * The checker is always returned, but the deadline coroutine is started only for timeouts from
     * 100 to 59999 ms. Outside that range, only the load's own success or error can trigger the
     * callback.
     */
    private fun getAndStartTimeoutCheck(pro: BaseAdLoaderPro<LISTENER, AD>, context: ReqContext): TimeoutChecker<LISTENER, AD> {
        val reqTimeout = context.requestAdParams.timeout
        val checker = TimeoutChecker(
            pro,
            context.startTime,
            reqTimeout.toLong()
        )
        if (reqTimeout in 100L..59999L) {
            OverseasAdLoaderLogger.d(
                pro.getTag(),
                "getAndStartTimeoutCheck:${context.startTime},$reqTimeout,${System.currentTimeMillis()}",
                posId
            )
            // Runs in its own scope, independent of the load task, so the deadline fires even
            // while the network thread is still blocked waiting for channels. It is not cancelled
            // when the load finishes first; its late notifyError then finds the flag already set
            // and does nothing.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // wait until the request deadline, then report a timeout unless a result was already delivered
                    // Time left of the budget, e.g. a 3000 ms timeout with 1200 ms already spent waits 1800
                    // ms; zero or negative means report at once.
                    val deltaTime = reqTimeout - (System.currentTimeMillis() - context.startTime)
                    OverseasAdLoaderLogger.d(pro.getTag(), "getAndStartTimeoutCheck.launch:${context.startTime},${reqTimeout},${deltaTime},${System.currentTimeMillis()}", posId)
                    if (deltaTime > 0) {
                        delay(deltaTime)
                    }
                    // The duration is measured after the delay, so it can exceed the configured
                    // timeout by scheduling lag.
                    val timeoutException = pro.genMediaRequestTimeoutException(
                        reqTimeout.toLong(),
                        System.currentTimeMillis() - context.startTime
                    )
                    checker.notifyError(
                        context,
                        context.requestAdParams,
                        pro.genResultInfo(timeoutException),
                        null
                    )
                } catch (e: Exception) {
                    OverseasAdLoaderLogger.e(pro.getTag(), "getAndStartTimeoutCheck:", e, posId)
                }
            }
        }
        return checker
    }

    /**
     * Called only for a PoolException from the memory read. With loadCache false, or no time left,
     * it fails at once. Otherwise it loads the disk cache into the pool on an IO thread, waits at
     * most the remaining time, and reads the memory pool once more.
     */
    private fun handlePoolException(
        e: PoolException,
        context: ReqContext,
        loadCache: Boolean
    ): Pair<List<IMultipleAd>, String> {
        val posId = context.requestAdParams.posId

        if (!loadCache) {
            // 不需要加载缓存，直接抛出异常
            OverseasAdLoaderLogger.w(getTag(), "handlePoolException: loadCache=false, throwing original exception", posId)
            throw e
        }

        // 检查剩余时间
        val remainingTime = context.getRemainingTime()
        // A remaining time of zero or less means the request deadline is already spent, so the
        // disk path is not tried.
        if (remainingTime <= 0) {
            OverseasAdLoaderLogger.w(getTag(), "handlePoolException: no remaining time for disk cache init, remainingTime=$remainingTime", posId)
            throw PoolException(ResponseErr.Res.ResInnerErrors.Pool.NO_ENOUGH_TIME_TO_GET_DISK_CACHE_AD)
        }

        try {
            // 同步初始化本地缓存到内存池，等待完成
            val latch = CountDownLatch(1)
            // The latch lets this thread block on the IO task, bounded by the time left in the
            // request.
            ThreadPoolTool.executeIOTask {
                MixChannelDiskCacheHelper.initDiskCacheIntoPool(context.posIdInfoData)
                latch.countDown()
            }
            
            if (!latch.await(remainingTime, TimeUnit.MILLISECONDS)) {
                OverseasAdLoaderLogger.w(getTag(), "handlePoolException: disk cache init timeout, remainingTime=$remainingTime", posId)
                throw PoolException(ResponseErr.Res.ResInnerErrors.Pool.DISK_CACHE_INIT_TIMEOUT)
            }

            OverseasAdLoaderLogger.d(getTag(), "handlePoolException: disk cache init successful, retrying from memory pool", posId)
            // 重新从内存池获取数据，不重试本地缓存
            return MemoryAdPoolDelegate.getCacheAdFromPool(context.posIdInfoData, context.requestAdParams.adCnt, context.requestAdParams.minAdCnt)
        } catch (ex: Exception) {
            // Any failure inside the try block, including the init timeout and an empty pool on
            // the retry, ends by rethrowing the original exception e. The caller therefore sees
            // the first pool error.
            OverseasAdLoaderLogger.w(getTag(), "handlePoolException: disk cache init error: ${ex.message}", posId)
            throw e
        }
    }

    /**
     * Serves REQUEST_ONLY_USE_CACHE: it loads the disk cache into the pool synchronously, then
     * reads the pool, which can fall back to the disk path again if the pool is still empty.
     * Afterwards it always starts a background preload that skips verifyRequest, and it records
     * the time spent as POOL.
     */
    private fun loadAdFromCache(context: ReqContext): Pair<List<IMultipleAd>, String> {
        val l = System.currentTimeMillis()
        try {
            // 同步初始化一次，确保数据
            MixChannelDiskCacheHelper.initDiskCacheIntoPool(context.posIdInfoData, true)

            return getAdFromPool(context)
        } finally {
            preLoadAdAsync(context, true)
            context.timeStat[TimeStat.POOL] = System.currentTimeMillis() - l
        }
    }

    /**
     * Starts one pool task per channel and ad slot; each requests ads from a channel loader and
     * ranks them into the memory pool, so results are shared through the pool rather than
     * returned. With autoRetryFromPool false it returns null right after dispatch. With true it
     * waits on the latch, bounded by the time budget minus the pool reserve, then reads the pool.
     * Channel BaseExceptions are kept for genErrorResult, and other failures are reported
     * directly.
     */
    private fun loadAdOnline(
        context: ReqContext,
        autoRetryFromPool: Boolean = false
    ): Pair<List<IMultipleAd>, String>? {
        TraceUtil.traceStart(Trace.LOAD_AD_ONLINE)
        val reqStartTime = System.currentTimeMillis()
        val taskRecordTemp: ConcurrentHashMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = ConcurrentHashMap()
        val timerout = context.timeout
        OverseasAdLoaderLogger.d(getTag(), "loadAdOnline.timeout:$timerout", posId)

        val channelPosInfoDataFilter = filterChannelPosInfos(
            context.posIdInfoData,
            getPosType()
        )
        if (AdLogUtils.isAdLogOpen() && channelPosInfoDataFilter.size != context.posIdInfoData.channelPosInfoDataList.size) {
            OverseasAdLoaderLogger.d(
                getTag(),
                "loadAdOnline.filterChannel,\nbefore:${context.posIdInfoData.channelPosInfoDataList},\nafter:$channelPosInfoDataFilter"
            )
        }

        // Each channel is asked adCnt times, so the latch holds one slot per channel per ad.
        // Example: three channels, one of them the ad server, with adCnt 2 give taskCount 6. The
        // two other channels run four tasks, and the ad server runs one real request plus one
        // immediate count-down.
        val repeatCnt = context.requestAdParams.adCnt
        val taskCount = channelPosInfoDataFilter.size * repeatCnt
        OverseasAdLoaderLogger.d(
            getTag(),
            "taskCount:${channelPosInfoDataFilter.size},$repeatCnt,$taskCount"
        )
        val countDownLatch = CountDownLatch(taskCount)
        var adServerPosRequested = false
        channelPosInfoDataFilter.forEachIndexed { i, channelPosInfoData ->

            val channel = channelPosInfoData.channel

            // reqTag is the channel value joined with its list index. It is null, which skips the
            // channel, when an ad server entry has already been requested in this load.
            val reqTag: String = (channel.toString() + "_" + i).run {
                // channel 5 is the ad server, which is requested only once per load
                if (channel == Channel.ADSERVER.value) {
                    // A repeated ad server entry sends nothing but still counts down all of its
                    // adCnt slots, so the latch can still reach zero.
                    if (adServerPosRequested) {
                        OverseasAdLoaderLogger.d(
                            getTag(),
                            "adServer already request,skip:$repeatCnt"
                        )
                        repeat(repeatCnt) {
                            safeCountDown(getTag(), posId, countDownLatch)
                        }
                        return@run null
                    }
                    OverseasAdLoaderLogger.d(getTag(), "adServer first request")
                    // The first ad server entry sends one request and counts down at once the
                    // adCnt - 1 slots it will not use.
                    if (repeatCnt > 1) {
                        val cnt = repeatCnt - 1
                        OverseasAdLoaderLogger.d(
                            getTag(),
                            "adServer request skip:$cnt"
                        )
                        repeat(cnt) {
                            safeCountDown(getTag(), posId, countDownLatch)
                        }
                    }
                    adServerPosRequested = true
                }
                this
            } ?: return@forEachIndexed

            val loop = if (channel == Channel.ADSERVER.value) 1 else repeatCnt
            val innerTaskRecordTemp = taskRecordTemp

            // The loop runs once for the ad server and adCnt times for other channels, matching
            // the latch slots reserved above.
            for (i in 0 until loop) {
                val finalTag = getTag()
                val finalPosId = posId
                val finalContext = context
                OverseasAdLoaderLogger.d(
                    finalTag,
                    "loadAdOnline.doChannelRequest:reqTag=$reqTag,index=$i,repeatCnt=$loop",
                    finalPosId
                )
                ThreadPoolTool.executeNetTask {
                    OverseasAdLoaderLogger.d(
                        finalTag,
                        "loadAdOnline.channelRequest.start:reqTag=$reqTag,index=$i,repeatCnt=$loop",
                        finalPosId
                    )
                    val traceName = "execChannel:${reqTag}_${i}"
                    val startTime = System.currentTimeMillis()
                    try {
                        TraceUtil.traceStart(traceName)
                        val baseChannelLoaderPro = AdChannelLoaderFactoryPro.getChannelLoader(channel)
                        // Each task builds its own params through newBuilderWithReqId instead of
                        // sharing the context's instance.
                        val reqParams = finalContext.requestAdParams.newBuilderWithReqId().build()
                        val requestAd = baseChannelLoaderPro.requestAd(
                            ChannelReqContext(
                                reqTag,
                                channelPosInfoData,
                                reqParams,
                                finalContext.posIdInfoData,
                                innerTaskRecordTemp
                            )
                        )

                        // Ads go straight into the ranked memory pool, where the waiting caller or
                        // a later request reads them.
                        MemoryAdPoolDelegate.rankAndUpdatePool(
                            finalContext.posIdInfoData,
                            requestAd
                        )
                    } catch (e: Throwable) {
                        // 上报在子渠道上报 但是这里也需要缓存渠道的信息
                        OverseasAdLoaderLogger.w(finalTag, "loadAdOnline.err:", e, finalPosId)
                        if (e is BaseException) {
                            // A later error from the same channel overwrites an earlier one, so
                            // one entry per channel value remains.
                            finalContext.channelLoadErrRecord[channel] = e
                        } else {
                            EventReportUtils.reportException(
                                finalContext.requestAdParams,
                                finalPosId,
                                ResponseErr.ExpFrom.FROM_RES_SUB_CHANNEL,
                                e
                            )
                        }
                    } finally {
                        TraceUtil.traceEnd(traceName)
                        val costTime = System.currentTimeMillis() - startTime
                        OverseasAdLoaderLogger.d(
                            finalTag,
                            "loadAdOnline.channelRequest.finish:reqTag=$reqTag,index=$i,repeatCnt=$loop,costTime=${costTime}ms",
                            finalPosId
                        )
                        // Counting down in finally means a failed or throwing channel task still
                        // releases its slot.
                        safeCountDown(finalTag, finalPosId, countDownLatch)
                    }
                }
            }
        }
        if (autoRetryFromPool) {
            // 计算剩余等待时间
            val costTime = System.currentTimeMillis() - context.startTime
            // Requires loadAd to have put POOL_RESERVE_TIME into ext; without it the cast fails.
            val poolReserveTime = context.ext[ReqExt.POOL_RESERVE_TIME] as Int
            // Example: a context timeout of 3000 ms, 400 ms already spent and a 20 ms reserve
            // leave a waitTime of 2580 ms. A negative result fails with WAIT_TIME_OUT before any
            // waiting.
            val waitTime = timerout - costTime - poolReserveTime
            OverseasAdLoaderLogger.d(
                getTag(),
                "loadAdOnline.timeout:$timerout,costTime:$costTime,poolReserveTime:$poolReserveTime,waitTime:$waitTime",
                posId
            )

            context.timeStat[TimeStat.CHANNELS] = System.currentTimeMillis() - reqStartTime
            val loadStartTime = System.currentTimeMillis()

            // 校验
            if (waitTime < 0) {
                throw InnerException(
                    ResponseErr.Res.ResInnerErrors.Inner.WAIT_TIME_OUT,
                    "loadAdOnline.timeout:$waitTime,$timerout"
                )
            }

            // waiting
            TraceUtil.traceStart(Trace.WAIT_CHANNELS)
            // A timed-out wait is only logged. Whatever the finished tasks put into the pool is
            // still read, and tasks still running keep filling the pool for later requests.
            val await = countDownLatch.await(waitTime, TimeUnit.MILLISECONDS)
            if (!await) {
                OverseasAdLoaderLogger.w(getTag(), "loadAdOnline.waitTasks.timeout:$waitTime", posId)
            }
            // Copies each task-record list, so later writes by still-running tasks do not change
            // what is reported.
            context.taskRecord.putAll(taskRecordTemp.mapValues { ArrayList(it.value) })

            TraceUtil.traceEnd(Trace.WAIT_CHANNELS)

            context.timeStat[TimeStat.LOAD] = System.currentTimeMillis() - loadStartTime
            val poolStartTime = System.currentTimeMillis()
            try {
                // 加载完成后检查是否已经销毁
                verifyAdLoaderNotDestroyed()
                // 从内存池获取广告
                return getAdFromPool(context)
            } finally {
                context.timeStat[TimeStat.POOL] = System.currentTimeMillis() - poolStartTime
                TraceUtil.traceEnd(Trace.LOAD_AD_ONLINE)
            }
        }
        TraceUtil.traceEnd(Trace.LOAD_AD_ONLINE)
        return null
    }

    /**
     * Calls listener.onError with the built ErrorResult. It posts to the main thread only when the
     * request asked for main-thread callbacks and the current thread is not the main thread;
     * otherwise it runs inline. Listener exceptions are logged and dropped. It is reached only
     * through TimeoutChecker, which lets it run at most once per checker.
     */
    private fun notifyError(
        context: ReqContext?,
        params: ReqNativeAdParams,
        info: ResultInfo,
        data: PosIdInfoData?
    ) {
        val errorResult = genErrorResult(context, params, info, data)
        val runnable = Runnable {
            try {
                listener?.onError(errorResult)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(getTag(), "notifyError.err:", e, posId)
            }
        }

        if (params.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Runs preLoadAdSync on a network thread and only logs its errors, including the
     * repeat-preload rejection.
     */
    private fun preLoadAdAsync(context: ReqContext, loadCache: Boolean = false) {
        AdLogUtils.d(getTag(), "preLoadAdAsync:" + context.posIdInfoData.adPosId)
        ThreadPoolTool.executeNetTask {
            try {
                preLoadAdSync(context, loadCache)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(getTag(), "preLoadAdAsync.err:" + e.message, posId)
            }
        }
    }

    /**
     * Requires a non-null posId whose mark the init block created; otherwise the !! throws. The
     * mark is held only while the channel requests are dispatched, because loadAdOnline(context,
     * false) returns without waiting. It is cleared in finally, even on error. loadCache true
     * skips verifyRequest.
     */
    internal fun preLoadAdSync(context: ReqContext, loadCache: Boolean = false) {
        AdLogUtils.d(getTag(), "preLoadAdSync:" + context.posIdInfoData.adPosId + "," + preloadingMark[posId!!]?.get().toString())
        if (!preloadingMark[posId!!]!!.compareAndSet(false, true)) {
            throw InnerException(ResponseErr.Res.ResInnerErrors.Inner.REPEAT_PRELOAD_AD, "REPEAT_PRELOAD_AD")
        }
        try {
            if (!loadCache) {
                verifyRequest(context.requestAdParams)
            }
            loadAdOnline(context, false)
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(getTag(), "preLoadAdSync.err:" + e.message, posId)
            throw e
        } finally {
            preloadingMark[posId!!]!!.set(false)
        }
    }

    /**
     * When the strategy enables preRequestWhenLoadAd, it starts a coroutine that first waits 5000
     * ms unless every channel is the ad server. It then preloads, unless the pool already holds a
     * net-fetched ad for this request. Every getAdFromPool call triggers it, as do memory reads
     * whose strategy lookup succeeded.
     */
    private fun preloadAdWhenAdLoad(context: ReqContext) {
        AdLogUtils.d(getTag(), "preloadAdWhenAdLoad.preRequestWhenLoadAd:" + posId + "," + context.posIdInfoData.preRequestWhenLoadAd)
        if (context.posIdInfoData.preRequestWhenLoadAd) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    //check whether every channel of this posId is ADSERVER
                    var onlyAdServer = true
                    for (info in context.posIdInfoData.channelPosInfoDataList) {
                        if (info.channel != Channel.ADSERVER.value) {
                            onlyAdServer = false
                            break
                        }
                    }
                    AdLogUtils.d(getTag(), "preloadAdWhenAdLoad.onlyAdServer:${onlyAdServer}")
                    if (!onlyAdServer) {
                        //wait before deciding whether to preload
                        delay(5000L)
                    }
                } catch (e: Exception) {
                    AdLogUtils.e(getTag(), e)
                    return@launch
                }
                //skip preloading when the pool already holds an ad fetched from the net for this request
                try {
                    val hasPreload = MemoryAdPoolDelegate.checkCacheAdFromNetInPool(posId, context)
                    AdLogUtils.d(getTag(), "preloadAdWhenAdLoad.needPreload:${!hasPreload}")
                    if (hasPreload) {
                        return@launch
                    }
                    // A fresh context gives the preload its own request type,
                    // SDK_INTERNAL_REQUEST_WHEN_LOAD_AD, instead of reusing the finished request's
                    // context.
                    val reqContextClone = genReqContext(context.requestAdParams, AdRequestType.SDK_INTERNAL_REQUEST_WHEN_LOAD_AD)
                    preLoadAdSync(reqContextClone, true)
                } catch (e: Exception) {
                    OverseasAdLoaderLogger.w(getTag(), "preloadAdWhenAdLoad.err:" + e.message, posId)
                }
            }
        }
    }

    /**
     * With null params it builds defaults carrying only the request type and posId. Otherwise it
     * copies the params through newBuilderWithReqId, overriding the type and posId and setting the
     * count range.
     */
    private fun rebuildReqNativeParams(
        params: ReqNativeAdParams?,
        type: AdRequestType
    ): ReqNativeAdParams {
        return if (params == null) {
            ReqNativeAdParams.Builder().setAdRequestType(type).setPosId(posId).build()!!
        } else {
            val allowToLoadMultiAds = allowToLoadMultiAds()
            // Example: a request for 2 to 5 ads becomes 1 to 1 on a loader whose
            // allowToLoadMultiAds returns false, and stays 2 to 5 when it returns true.
            val adCount = if (allowToLoadMultiAds) params.adCnt else 1
            val minAdCount = if (allowToLoadMultiAds) params.minAdCnt else 1

            params.newBuilderWithReqId().setAdRequestType(type).setPosId(posId)
                .setRangeOfAdCount(minAdCount, adCount).build()!!

        }
    }

    /**
     * Reports the request event. loadAd calls it with the default SUCCESS before any work, while
     * preLoadAd and getAdFromMemorySync pass the real outcome.
     */
    private fun statReq(
        params: ReqNativeAdParams,
        info: ResultInfo = ResultInfo(ResponseErr.Res.ResultCode.SUCCESS)
    ) {
        EventReportUtils.reportReq(posId, params, info)
    }

    /**
     * Logs every input lazily through delayAsyncLog. It then reports the result with the timing
     * map, the task summary, the pool reserve, the IVT init state and the ADSKITHelper info map.
     */
    private fun statRes(
        params: ReqNativeAdParams,
        data: PosIdInfoData?,
        timeStat: Map<String, Long>,
        taskRecord: Map<String, List<BaseChannelLoaderPro.LoaderRecord>>,
        list: List<IMultipleAd>? = null,
        poolRankInfo: String?,
        info: ResultInfo,
        poolReserveTime: Int,
        costTime: Long
    ) {
        AdLogUtils.delayAsyncLog {
            // Null data or list print as "null"; all fields go into one debug entry, one per line.
            var msg = "requestAdParams:${params}"
            msg += "\nposIdInfoData:${data}"
            msg += "\ntimeStat:${timeStat}"
            msg += "\ntaskRecord:${taskRecord}"
            msg += "\nresultInfo:${info}"
            msg += "\ndur:${costTime}"
            msg += "\nmultipleAd:${list}"
            msg += "\nrankInfo:${poolRankInfo}"
            OverseasAdLoaderLogger.d(
                getTag(),
                "statRes:${msg}",
                posId
            )
        }
        val timeStatMap = genTimeStatMap(costTime, timeStat)
        val taskRecordMsg = try {
            // The task summary is built only for a POOL_ERROR whose raw code is
            // GET_CACHE_POOL_EMPTY; otherwise it is null. Each entry reads reqKey:node:total
            // ms:code+rawCode, and entries are joined by "|". Example: records of 120 and 80 ms
            // whose first node is N give key:N:200:code+rawCode. An empty list gives key::0:.
            if (info.code == ResponseErr.Res.ResultCode.POOL_ERROR.value
                && info.rawCode == ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_EMPTY.value
            ) {
                val sb = StringBuilder()
                for ((reqKey, list) in taskRecord) {
                    val records = list
                    var takeTime: Long = 0
                    var nodeName: String = ""
                    var err: String = ""
                    if (!records.isNullOrEmpty()) {
                        takeTime = records.map { it.dur }.reduce { acc, dur -> acc + dur }
                        nodeName = records.first().node.name
                        err = "${records.first().exception?.code}+${records.first().exception?.rawCode}"
                    }
                    if (!sb.isNullOrEmpty()) {
                        sb.append("|")
                    }
                    sb.append("$reqKey:$nodeName:$takeTime:${err}")
                }
                sb.toString()
            } else {
                null
            }
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(getTag(), "getTaskRecordMsg error:" + e.message, e, posId)
            null
        }

        // A failure reading the map is logged and reported as null instead of aborting the report.
        val adskitinfo: Map<String, String>? = try {
            ADSKITHelper.getADSKitInfoMap()
        } catch (e: Exception) {
            AdLogUtils.d(getTag(), "getADSKitInfoMap exception = ${e.message}")
            null
        }
        EventReportUtils.reportRes(
            posId,
            params,
            data,
            timeStatMap,
            list,
            poolRankInfo,
            info,
            taskRecordMsg,
            poolReserveTime,
            IVTSDKInitializer.getIvtInitStateInfo(),
            adskitinfo
        )
    }

    /**
     * Throws AD_LOADER_DESTROYED once destroy has run. It is used before the strategy work, after
     * the channel wait, and before the success callback.
     */
    private fun verifyAdLoaderNotDestroyed() {
        if (adLoaderIsDestroyed) {
            throw UserCancelException(ResponseErr.Res.ResInnerErrors.UserCannel.AD_LOADER_DESTROYED)
        }
    }

    /**
     * Throws when the listener is null, as after destroy, so the success callback is refused and
     * its ads go back to the pool.
     */
    private fun verifyHasCallbackAListener() {
        if (listener == null) {
            throw UserCancelException(ResponseErr.Res.ResInnerErrors.UserCannel.AD_LOADER_CALLBACK_LISTENER_NULL)
        }
    }

    /**
     * Rejects the request in this order: SDK not started, device in sell mode, empty loader posId,
     * minAdCnt not above zero, minAdCnt above adCnt. Example: min 3 with max 2 fails with
     * ERROR_MIN_AD_CNT_MORE_THAN_MAX_AD_CNT. An empty mediaReqId, an empty transparency string or
     * a negative timeout is only logged.
     */
    private fun verifyRequest(params: ReqNativeAdParams) {
        if (!AdInitCallbacks.getHasStartInit()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.SDK_NOT_INIT)
        }

        // Check if device is in sell mode
        if (SellModeWithCloudConfigUtil.checkIsSellMode(context)) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.SELL_MODE)
        }

        // verify params
        if (TextUtils.isEmpty(posId)) {
            throw VerifyException(
                ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_POS_ID,
                "$posId"
            )
        }
        if (params.minAdCnt <= 0) {
            throw VerifyException(
                ResponseErr.Res.ResInnerErrors.Verify.ERROR_ZERO_OF_MIN_AD_CNT,
                "min:${params.minAdCnt},max:${params.adCnt}"
            )
        }

        if (params.minAdCnt > params.adCnt) {
            throw VerifyException(
                ResponseErr.Res.ResInnerErrors.Verify.ERROR_MIN_AD_CNT_MORE_THAN_MAX_AD_CNT,
                "min:${params.minAdCnt},max:${params.adCnt}"
            )
        }

        if (TextUtils.isEmpty(params.mediaReqId)) {
            OverseasAdLoaderLogger.w(
                getTag(),
                "verifyRequestStyle.mediaReqId is null:${params.mediaReqId}",
                posId
            )
        }
        if (TextUtils.isEmpty(params.mediaTransparencyString)) {
            OverseasAdLoaderLogger.w(
                getTag(),
                "verifyRequestStyle.mediaTransparency is null:${params.mediaTransparencyString}",
                posId
            )
        }
        if (params.timeout < 0) {
            OverseasAdLoaderLogger.w(
                getTag(),
                "verifyRequestStyle.timeout<0:${params.timeout}",
                posId
            )
        }
    }

    /**
     * Fails when this loader declares no types, or when no strategy channel matches them. The
     * second error also carries the expected and actual lists and the first type's value.
     */
    private fun verifyRequestStyle(
        params: ReqNativeAdParams,
        data: PosIdInfoData
    ) {
        val posType = getPosType()

        if (posType.isEmpty()) {
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.UN_SUPPORT_POS_TYPE)
        }

        if (filterChannelPosInfos(data, posType).isEmpty()) {
            throw StrategyException(
                ResponseErr.Res.ResInnerErrors.Strategy.UN_SUPPORT_POS_TYPE,
                "expected:$posType,actual:${data.channelPosInfoDataList}",
                posType[0].value
            )
        }
    }

    /**
     * Starts the timeout checker and reports the request, then runs the full path on a network
     * thread. That path is: verify, resolve strategy, load through the cache-only or online path,
     * transform, fill ids, and deliver through the checker. Only REQUEST_NORMAL and
     * SDK_INTERNAL_REQUEST_AUTO_DISPLAY go online, REQUEST_ONLY_USE_CACHE reads the cache, and any
     * other type fails with ILLEGAL_REQUEST_TYPE. Any throwable, including a refused success
     * callback, becomes an error through the checker.
     */
    open fun loadAd(params: ReqNativeAdParams?) {
        // 解析到的请求参数
        val context = genReqContext(params, AdRequestType.REQUEST_NORMAL)
        AdLogUtils.delayAsyncLog {
            OverseasAdLoaderLogger.d(getTag(), "loadAd:$params", posId)
        }

        // 解析到的请求参数
        val reqNativeAdParams = context.requestAdParams
        context.launchTrackedTask("AdRecorder.start") {
            AdRecorder.startAdLoad(reqNativeAdParams)
        }

        // 外部定时器
        val timeoutChecker = getAndStartTimeoutCheck(this, context)

        // stat
        statReq(context.requestAdParams)

        ThreadPoolTool.executeNetTask {
            TraceUtil.traceStart(Trace.LOAD_AD)
            var posIdInfoData: PosIdInfoData? = null
            var pooldData:  List<IMultipleAd>? = null
            var resultInfo: ResultInfo? = null
            var poolRankInfo: String? = ""
            var costTime = 0L
            val startTime = context.startTime
            val timeStat = context.timeStat
            val taskRecord = context.taskRecord
            // Read once, so the same reserve is used for the channel wait and in the final report.
            val poolReserveTime = CloudJsonConfigUtil.getAdPoolReserveTime(TIME_AD_POOL_RESERVE)
            try {
                // START measures the delay between creating the context and this network task
                // starting.
                timeStat[TimeStat.START] = System.currentTimeMillis() - startTime
                val temp = System.currentTimeMillis()
                verifyAdLoaderNotDestroyed()
                verifyRequest(context.requestAdParams)

                // get strategy
                posIdInfoData = getAndCheckStrategy(context)
                timeStat[TimeStat.STRATEGY] = System.currentTimeMillis() - temp

                context.ext[ReqExt.POOL_RESERVE_TIME] = poolReserveTime
                val loadAd = when (context.requestAdParams.adRequestType) {
                    AdRequestType.REQUEST_ONLY_USE_CACHE -> {
                        loadAdFromCache(context)
                    }

                    AdRequestType.REQUEST_NORMAL,
                    AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY -> {
                        loadAdOnline(context, true)
                    }

                    else -> {
                        throw VerifyException(
                            ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_REQUEST_TYPE,
                            "un-support type:" + context.requestAdParams.adRequestType.value
                        )
                    }
                }
                // loadAdOnline returns null only when autoRetryFromPool is false, which never
                // happens here, so the !! holds for both branches.
                pooldData = loadAd!!.first
                poolRankInfo = loadAd.second

                // 转换广告
                val temp1 = System.currentTimeMillis()
                val adDataPro = transformAd(context, pooldData!!)
                timeStat[TimeStat.TRANSFORM] = System.currentTimeMillis() - temp1

                // 填充广告中的部分信息
                val temp2 = System.currentTimeMillis()
                fillInfoIntoAd(context.requestAdParams, pooldData)
                timeStat[TimeStat.FILL_AD_INFO] = System.currentTimeMillis() - temp2

                // costTime stops before the callback, so the reported latency leaves out listener
                // time; NOTIFY_SUCCESS records that time separately.
                costTime = System.currentTimeMillis() - startTime

                // 回调
                val temp3 = System.currentTimeMillis()
                // Throws if the deadline already fired or the loader was destroyed or lost its
                // listener, after putting the ads back into the pool. The catch below then reports
                // the failure, while the checker suppresses a second callback.
                timeoutChecker.notifySuccess(context, pooldData, adDataPro)
                timeStat[TimeStat.NOTIFY_SUCCESS] = System.currentTimeMillis() - temp3

                val successAds: List<IMultipleAd> = pooldData!!
                context.launchTrackedTask("AdRecorder.success") {
                    AdRecorder.recordMainChainAdLoadSuccess(context, successAds, timeStat)
                }

                resultInfo = ResultInfo(ResponseErr.Res.ResultCode.SUCCESS)

            } catch (e: Throwable) {
                OverseasAdLoaderLogger.w(getTag(), "loadAd.err:", e, posId)

                // Only throwables outside BaseException are reported as exceptions here; every
                // failure still gets a result code below.
                if (e !is BaseException) {
                    EventReportUtils.reportException(
                        context.requestAdParams,
                        posId,
                        ResponseErr.ExpFrom.FROM_RES,
                        e
                    )
                }

                if (TextUtils.isEmpty(poolRankInfo)) {
                    poolRankInfo = (e as? PoolException)?.rankInfo ?: ""
                }

                // Clears the ads, so a failure is reported without the ads that may already have
                // been taken from the pool.
                pooldData = null
                resultInfo = genResultInfo(e)

                costTime = System.currentTimeMillis() - startTime

                context.launchTrackedTask("AdRecorder.failure") {
                    AdRecorder.recordMainChainAdLoadFailure(context, e, timeStat)
                }

                // 回调失败
                timeoutChecker.notifyError(
                    context,
                    context.requestAdParams,
                    resultInfo,
                    posIdInfoData
                )

            } finally {
                OverseasAdLoaderLogger.i(getTag(), "loadAd.finally:", posId)
                TraceUtil.traceEnd(Trace.LOAD_AD)
                val requestAdParams = context.requestAdParams
                // Falls back to a fresh measurement when costTime is still 0.
                val genReqLatency: Long = if (costTime != 0L) costTime else System.currentTimeMillis() - startTime
                // resultInfo is assigned on both the success and failure paths before finally
                // runs, so the !! holds.
                statRes(
                    requestAdParams, posIdInfoData, timeStat, taskRecord,
                    pooldData, poolRankInfo, resultInfo!!,
                    poolReserveTime,
                    genReqLatency
                )
            }
        }
    }

    /**
     * Turns the pooled ads into the AD handed to notifySuccess. A VerifyException thrown here goes
     * through genResultInfo in the caller's catch.
     */
    @Throws(VerifyException::class)
    abstract fun transformAd(context: ReqContext, list: List<IMultipleAd>): AD

    /**
     * Shared by loadAd and the deadline coroutine for one request. loadAdTimeout is a one-way
     * flag, and whichever of notifySuccess or notifyError sets it first is the only one allowed to
     * reach the listener.
     */
    private class TimeoutChecker<LISTENER : IBaseAdListener, AD>(
        val adLoader: BaseAdLoaderPro<LISTENER, AD>,
        val startTime: Long,
        val reqTimeout: Long
    ) {

        /**
         * Set once by whichever caller wins the race and never reset, so one checker serves
         * exactly one request.
         */
        val loadAdTimeout: AtomicBoolean = AtomicBoolean(false)
        val posId: String? = adLoader.posId

        fun notifyError(
            context: ReqContext?,
            reqAdParams: ReqNativeAdParams,
            resultInfo: ResultInfo,
            data: PosIdInfoData?
        ) {
            // Losing here means a result or timeout already went out, so this error is only
            // logged.
            if (loadAdTimeout.compareAndSet(false, true)) {
                OverseasAdLoaderLogger.w(
                    adLoader.getTag(),
                    "timeoutChecker.notifyError: $resultInfo",
                    posId
                )
                adLoader.notifyError(context, reqAdParams, resultInfo, data)
            } else {
                OverseasAdLoaderLogger.d(adLoader.getTag(), "timeoutChecker.notifyError.called:", posId)
            }
        }

        /**
         * Winning the flag does not guarantee delivery: a destroyed loader or a missing listener
         * still throws. Because the flag is then already set, the following notifyError stays
         * silent. Whatever the failure, the ads are put back into the pool before the exception is
         * rethrown.
         */
        fun notifySuccess(reqContext: ReqContext, multipleAd: List<IMultipleAd>, o: AD) {
            try {
                if (!loadAdTimeout.compareAndSet(false, true)) {
                    // 超时
                    throw adLoader.genMediaRequestTimeoutException(
                        reqTimeout,
                        System.currentTimeMillis() - startTime
                    )
                }
                adLoader.verifyAdLoaderNotDestroyed()
                adLoader.verifyHasCallbackAListener()

                OverseasAdLoaderLogger.d(adLoader.getTag(), "timeoutChecker.notifySuccess:", posId)
                adLoader.notifySuccess(reqContext.requestAdParams, o)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(adLoader.getTag(), "timeoutChecker.notifySuccess.throwErr:" + e.message, posId)
                try {
                    adLoader.addAdIntoPool(reqContext.posIdInfoData, multipleAd)
                } catch (e1: Exception) {
                    OverseasAdLoaderLogger.w(adLoader.getTag(), "addAdIntoPool.err:" + e1.message, posId)
                }
                throw e
            }
        }
    }
}
