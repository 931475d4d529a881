/*
 * Adapts a callback-based third-party ad channel to the blocking load pipeline of
 * BaseChannelLoaderPro. Subclasses supply only channelInit and doRequest. This class makes sure
 * the channel SDK is initialized once, on an IO coroutine, with a shared 30 s budget. It then
 * turns each asynchronous ad callback into a synchronous return or a ChannelException.
 * buildRequest stores the built params in the request context, requestAd stores the request start
 * time there, and fillInfoIntoAd later reads that time to stamp the ad.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class ThirdBaseChannelLoader(channel: Int) :
    BaseChannelLoaderPro<ThirdAdParams, IMultipleAd, BaseMultipleAd>(channel) {

    private val tag = "ThirdBaseChannelLoader"
    /**
     * Set only after initChannelInner returns normally, which happens only once the SDK has
     * reported success. If init throws, this stays false and the next init call tries again.
     */
    private val channelInitialized = AtomicBoolean(false)
    /**
     * Ensures that at most one init coroutine runs at a time. Either outcome sets it back to
     * false, so a failed attempt does not block a later launch.
     */
    private val channelInitializing = AtomicBoolean(false)
    /**
     * Counted down only in onInitSuccess. Its count reaching 0 is the single source of truth for
     * isInitSuccess, and callers that did not launch the attempt wait on it.
     */
    private val channelInitCountDown: CountDownLatch = CountDownLatch(1)

    /**
     * Keys under which this loader keeps per-request values in ChannelReqContext.ext, so later
     * pipeline steps can read them.
     */
    object ReqExt {
        const val KEY_THIRD_PARAMS: String = "third_params"
        const val KEY_THIRD_AD_REQUEST_START_TIME: String = "third_ad_request_start_time"
    }

    /**
     * Returns true or throws; it never returns false. The system-app check runs only for
     * AD_SDK_INIT, while load-time init skips it. Double-checked locking lets only one thread at a
     * time enter initChannelInner. That thread can hold the monitor for up to
     * CHANNEL_INIT_TIMEOUT, so concurrent callers block here and then usually find
     * channelInitialized already true.
     */
    @Throws(ChannelException::class)
    fun init(
        initType: InitPhase,
        channelAppInfo: ChannelAppInfoData? = null,
        context: ChannelReqContext? = null
    ): Boolean {
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(getTag(), "init:${initType.name}")
        }
        CommonRecorder.recordChannelInit(channel)
        if (initType == InitPhase.AD_SDK_INIT) {
            verifyChannel()
        }
        // Captured before the lock, so time spent waiting on the monitor counts against the 30 s
        // init budget.
        val startTime = System.currentTimeMillis()
        if (!channelInitialized.get()) {
            synchronized(channelInitialized) {
                if (!channelInitialized.get()) {
                    initChannelInner(initType, channelAppInfo, context, startTime)
                    channelInitialized.set(true)
                }
            }
        }
        return true
    }

    /**
     * Rejects the channel when CmnUtils.enableSystemPermissions() is true, before any check in the
     * base class runs.
     */
    override fun verifyChannel() {
        if (CmnUtils.enableSystemPermissions()) {
            throw ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.CHANNEL_SYSTEM_APP_FORBIDDEN
            )
        }
        super.verifyChannel()
    }

    /**
     * Throws CHANNEL_INIT_FAIL with GDPR_FORBIDDEN when the SDK init config reports GDPR.
     * Otherwise it does nothing.
     */
    fun verifyGDPR() {
        if (SdkInitConfigDelegate.isGDPR()) {
            throw ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.CHANNEL_INIT_FAIL,
                "gdpr forbidden:${channel}",
                ResponseErr.Show.Common.L3.Init.GDPR_FORBIDDEN
            )
        }
    }

    @Throws(ChannelException::class)
    fun init(): Boolean {
        return init(InitPhase.AD_SDK_INIT)
    }

    @Throws(ChannelException::class)
    fun init(channelAppInfo : ChannelAppInfoData): Boolean {
        return init(InitPhase.AD_SDK_INIT, channelAppInfo)
    }

    /**
     * Resolution order is the argument, then the strategy map entry for this channel, then a
     * CHANNEL_INIT_FAIL exception. The result is therefore never null.
     */
    fun getChannelAppInfo(channelAppInfo: ChannelAppInfoData?): ChannelAppInfoData {
        return channelAppInfo
            ?: AdStrategyDelegate.getChannelAppInfoDataMapNew()[channel]
            ?: throw ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.CHANNEL_INIT_FAIL,
                ResponseErr.Show.Common.L3.Init.FAIL_TO_GET_CHANNEL_APP_INFO
            )
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * Runs as part of the load pipeline. It uses LOAD_AD_INIT, so verifyChannel is skipped, and it
     * does nothing once the success latch has been released.
     */
    override fun initChannel(channelReqContext: ChannelReqContext) {
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(
                getTag(),
                "initChannel:${channelInitialized.get()},${channelReqContext.requestAdParams.reqId},${channelReqContext.requestAdParams.chainId}"
            )
        }
        if (!isInitSuccess()) {
            init(InitPhase.LOAD_AD_INIT, context = channelReqContext)
        }
    }

    /**
     * Stamps the parsed ad with request metadata. The cost time is fill time minus the start time
     * that requestAd stored. For example, a start of 1000 and a fill at 1350 give a cost of 350
     * ms. If the key is missing, 0 is used as the start.
     */
    override fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        request: ThirdAdParams,
        ad: BaseMultipleAd
    ) {
        val startTime = System.currentTimeMillis()
        ad.reqId = channelReqContext.requestAdParams.reqId
        val startRequestTime = channelReqContext.ext[ReqExt.KEY_THIRD_AD_REQUEST_START_TIME] as? Long ?: 0L
        ad.setCostTime(startTime - startRequestTime)
        ad.setPlacementId(channelReqContext.channelInfo.placementId ?: "")
        ad.setPosId(channelReqContext.posIdInfoData.adPosId ?: "")
        // Only sets the chain id if the ad does not already carry one, so a chain id set by the
        // SDK side wins.
        ad.setChainIdIfAbsent(channelReqContext.requestAdParams.chainId ?: "")
        ad.setRankId(request.bidRankId ?: "")
        ad.setStartTime(startTime)
        ad.setAp(channelReqContext.channelInfo.thirdPosEcpm)
        ad.setObtainType(AdObtainType.AD_OBTAIN_TYPE_NET)
        ad.setAdRequestType(channelReqContext.requestAdParams.adRequestType)

        ad.mediaReqId = channelReqContext.requestAdParams.mediaReqId
        ad.setMediaTransparency(channelReqContext.requestAdParams.mediaTransparencyString)
        // The trace id uses request.chainId, which buildRequest copied from
        // requestAdParams.chainId.
        ad.traceId = ThirdAdTraceIdHelper.makeTraceId(
            channelReqContext.posIdInfoData.adPosId,
            channel,
            ad.adId,
            channelReqContext.requestAdParams.reqId,
            request.chainId
        )
    }

    /**
     * The builder result is force-unwrapped, so a null build throws a NullPointerException. The
     * params are also stored under KEY_THIRD_PARAMS for later steps.
     */
    override fun buildRequest(channelReqContext: ChannelReqContext): ThirdAdParams {
        return ThirdAdParams.Builder()
            .setTestDeviceList(channelReqContext.requestAdParams.testDeviceList)
            .setPosId(channelReqContext.posIdInfoData.adPosId)
            .setMediaReqId(channelReqContext.requestAdParams.mediaReqId)
            .setReqId(channelReqContext.requestAdParams.reqId)
            .setUseTemplate(channelReqContext.requestAdParams.isUseTemplate)
            .setChainId(channelReqContext.requestAdParams.chainId)
            .setAdContainerWidth(channelReqContext.requestAdParams.adContainerWidth)
            .setBannerAspectRatioWidth(channelReqContext.requestAdParams.bannerAspectRatioWidth)
            .setAdRequestType(channelReqContext.requestAdParams.adRequestType)
            .build()!!.apply {
                channelReqContext.putExt(ReqExt.KEY_THIRD_PARAMS, this)
            }
    }

    /**
     * Returns null when there is no ad. Otherwise it pairs the ad with its EVENT_SHOW report info.
     */
    override fun getReportShowData(
        channelReqContext: ChannelReqContext,
        channelAd: BaseMultipleAd?
    ) = channelAd?.let {
        Pair(
            channelAd,
            ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_SHOW, channelAd)
        )
    }

    /**
     * Unchecked cast. doRequest must deliver a BaseMultipleAd, or a ClassCastException is thrown
     * here.
     */
    override fun parseData(
        channelReqContext: ChannelReqContext,
        response: IMultipleAd
    ): BaseMultipleAd {
        return response as BaseMultipleAd
    }

    /**
     * Turns the subclass's asynchronous doRequest into a blocking call. Validation runs first, the
     * start time is recorded, and the thread then waits until a callback fires or doRequest
     * throws. A ChannelException is rethrown unchanged. Any other error is reported and then
     * wrapped as REQUEST_FAIL/REQUEST_BUT_EXCEPTION.
     */
    override fun requestAd(
        channelReqContext: ChannelReqContext,
        request: ThirdAdParams
    ): IMultipleAd {
        val requestAdParams = channelReqContext.requestAdParams
        val posId = requestAdParams.posId
        val placementId = channelReqContext.channelInfo.placementId
        val reqId = requestAdParams.reqId
        val traceId = requestAdParams.chainId
        // This local shadows the Int property with the enum value. It is used only for the log
        // text.
        val channel = Channel.fromValue(channel)
        val channelAppInfo = channelAppId
        val posType = ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)
        val posStype = ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)
        val adRequestType = requestAdParams.adRequestType
        val logStrPrefix = "\n     adPosId:${posId},\n     placementId:${placementId},\n     reqId:${reqId},chainId:${traceId}\n     channel:${channel}, channel app id:${channelAppInfo}\n     posType:${posType}\n     posStyle:${posStype}\n     adRequestType:${adRequestType}"

        val appContext = ContextHelper.getAppContext()

        // Throws before the start time is stored, so a rejected request never records a request
        // start.
        filterRequest(appContext, channelReqContext)

        channelReqContext.putExt(ReqExt.KEY_THIRD_AD_REQUEST_START_TIME, System.currentTimeMillis())

        // Written from callback threads and read after await. The latch countDown/await pair makes
        // these writes visible to this thread.
        var mAd: IMultipleAd? = null
        var err: Throwable? = null
        val countDownLatch = CountDownLatch(1)
        try {
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(getTag(), "[LOAD AD START] doRequest: $logStrPrefix", posId)
            }
            doRequest(
                appContext!!.applicationContext,
                channelReqContext,
                request,
                object : AdRequestCallback {
                    override fun onSuccess(ad: IMultipleAd) {
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.d(
                                getTag(),
                                "[LOAD AD END] $logStrPrefix requestAd.onSuccess: costTime:${System.currentTimeMillis() - channelReqContext.startTime}",
                                posId
                            )
                        }
                        mAd = ad
                        countDownLatch.countDown()
                    }

                    override fun onFailed(e: ChannelException) {
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.w(
                                getTag(),
                                "[LOAD AD END] $logStrPrefix  requestAd.onFailed: costTime:${System.currentTimeMillis() - channelReqContext.startTime}",
                                e,
                                posId
                            )
                        }
                        err = e
                        countDownLatch.countDown()
                    }

                }
            )
        } catch (e: Throwable) {
            AdLogUtils.delayAsyncLog {
                OverseasAdLoaderLogger.w(
                    getTag(),
                    "[LOAD AD END] $logStrPrefix  requestAd.onError: costTime:${System.currentTimeMillis() - channelReqContext.startTime}",
                    e,
                    posId
                )
            }
            err = e
            countDownLatch.countDown()
        }
        // Block until the channel reports a result through the callback
        countDownLatch.await()

        // An error takes priority over an ad, even if both were set.
        err?.also {
            if (it !is ChannelException) {
                reportChannelLoadError(channelReqContext, it)
                throw ChannelException(
                    ResponseErr.Show.Common.CommonErrorCode.REQUEST_FAIL,
                    it.message ?: "",
                    ResponseErr.Show.Common.L3.Request.REQUEST_BUT_EXCEPTION
                )
            }
            throw it
        }
        // Reached only when there was no error. This assumes onSuccess was the callback that
        // released the latch.
        return mAd!!
    }

    /**
     * Each response holds exactly one ad, so it is wrapped as a one-element list.
     */
    override fun transformAd(
        channelReqContext: ChannelReqContext,
        ad: BaseMultipleAd
    ): List<IMultipleAd> {
        return listOf(ad)
    }

    /**
     * Rejects the request before any network work in three cases: a null app context, an empty
     * placementId, or a reward ad with the video switch off while Wi-Fi is not active.
     */
    private fun filterRequest(context: Context?, channelReqContext: ChannelReqContext) {
        if (context == null) {
            throw ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.REQUEST_FAIL,
                ResponseErr.Show.Common.L3.Request.REQUEST_REJECT_NULL_PLACEMENT_ID
            )
        }
        if (TextUtils.isEmpty(channelReqContext.channelInfo.placementId)) {
            throw ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.REQUEST_FAIL,
                ResponseErr.Show.Common.L3.Request.REQUEST_REJECT_NULL_PLACEMENT_ID
            )
        }

        // Only an explicit false blocks the request. A null videoSwitch lets reward ads load on
        // any network.
        val videoSwitch = channelReqContext.posIdInfoData.videoSwitch
        if (videoSwitch == false
            && OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo)
            && !ConnMgrTool.isWifiActive(ContextHelper.getAppContext())
        ) {
            throw ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.REQUEST_FAIL,
                ResponseErr.Show.Common.L3.Request.REQUEST_REJECT_VIDEO_DUE_TO_NOT_WIFI
            )
        }
    }

    /**
     * Returns normally only when the success latch is released within the budget. Every other
     * outcome throws. Only the caller that wins the compareAndSet launches channelInit, and the
     * others just wait on the shared latch.
     */
    private fun initChannelInner(
        initType: InitPhase,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext? ,
        startTime: Long
    ) {
        val requestAdParams = channelReqContext?.requestAdParams
        val adPosId = requestAdParams?.posId
        val adRequestType = requestAdParams?.adRequestType
        val reqId = requestAdParams?.reqId
        val chainId = requestAdParams?.chainId
        val logStrPrefix =
            "adPosId:${adPosId},adRequestType:${adRequestType},initTYpe${initType},reqId:${reqId},chainId${chainId}\n"
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(getTag(), "initChannelInner:${channelInitializing.get()},$logStrPrefix")
        }
        var initError: Throwable? = null
        // Local to this call, so only the launching caller learns the real cause of a failure.
        val initAttemptDone = CountDownLatch(1)
        var launched = false
        // compareAndSet keeps two threads from launching init together. The isInitSuccess check
        // skips launching once init has already succeeded.
        if (channelInitializing.compareAndSet(false, true) && !isInitSuccess()) {
            launched = true
            CommonRecorder.recordChannelInitStart(channel)
            // channelInit runs on the IO dispatcher so a slow SDK init does not block the caller
            // beyond the timed wait below.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (AdLogUtils.isAdLogOpen()) {
                        OvAdInitLogger.d(getTag(), "channelInit:$logStrPrefix")
                    }
                    channelInit(
                        initType,
                        channelAppInfo,
                        channelReqContext,
                        callback = object : ChannelInitCallback {
                            override fun onInitFailed(e: ChannelException) {
                                CommonRecorder.recordChannelInitFailed(
                                    channel,
                                    e.code.toInt(),
                                    e.message ?: ""
                                )
                                OvAdInitLogger.w(
                                    getTag(),
                                    "$logStrPrefix channelInit.onInitFailed:${e.message}"
                                )
                                initError = e
                                // Cleared before the countDown, so by the time the launcher wakes,
                                // a retry is already allowed to launch.
                                channelInitializing.set(false)
                                initAttemptDone.countDown()
                            }

                            override fun onInitSuccess() {
                                OvAdInitLogger.d(getTag(), "$logStrPrefix channelInit.onInitSuccess")
                                CommonRecorder.recordChannelInitSuccess(channel)
                                // This is the only place the shared latch is released, so
                                // isInitSuccess becomes true and waiters return. On failure the
                                // latch stays at 1 and only the launching caller is woken early.
                                channelInitCountDown.countDown()
                                channelInitializing.set(false)
                                initAttemptDone.countDown()
                            }
                        }
                    )
                } catch (e: Throwable) {
                    OvAdInitLogger.w(getTag(), "$logStrPrefix channelInit.err:${e.message}")
                    CommonRecorder.recordChannelInitFailed(channel, -1, e.message ?: "")
                    initError = e
                    channelInitializing.set(false)
                    initAttemptDone.countDown()
                }
            }
        }

        // Wait for the init callback while the timeout has not yet elapsed
        val remainTimeODInit = CHANNEL_INIT_TIMEOUT - (System.currentTimeMillis() - startTime)
        // Example: if 12 000 ms passed between init entry and this line, the remaining wait is 30
        // 000 − 12 000 = 18 000 ms. The launcher wakes on either outcome. Other callers wake only
        // on success, so for them a failure elsewhere appears as a timeout.
        if (remainTimeODInit > 0) {
            val waitLatch = if (launched) initAttemptDone else channelInitCountDown
            waitLatch.await(remainTimeODInit, TimeUnit.MILLISECONDS)
            if (isInitSuccess()) {
                return
            }
        }

        // A ChannelException is passed through as is. ClassNotFoundException maps to
        // SDK_NOT_INTEGRATION and is not reported. Any other throwable is reported and then mapped
        // to SDK_INIT_FAIL. With no recorded error, the result is SDK_INIT_TIMEOUT.
        val curError =
            initError?.let {
                if (it is ChannelException) {
                    it
                } else {
                    if (it is ClassNotFoundException) {
                        ChannelException(
                            ResponseErr.Show.Common.CommonErrorCode.CHANNEL_INIT_FAIL,
                            ResponseErr.Show.Common.L3.Init.SDK_NOT_INTEGRATION
                        )
                    } else {
                        reportChannelInitError(channelReqContext, it)
                        ChannelException(
                            ResponseErr.Show.Common.CommonErrorCode.CHANNEL_INIT_FAIL,
                            ResponseErr.Show.Common.L3.Init.SDK_INIT_FAIL
                        )
                    }
                }
            } ?: ChannelException(
                ResponseErr.Show.Common.CommonErrorCode.CHANNEL_INIT_FAIL,
                ResponseErr.Show.Common.L3.Init.SDK_INIT_TIMEOUT
            )

        OvAdInitLogger.w(getTag(), "$logStrPrefix initChannelInner.throw:${curError.message}", curError)
        throw curError
    }

    /**
     * Wraps the cause in a RuntimeException whose message names the channel and the exception
     * class, so reports can be grouped by them.
     */
    private fun reportChannelInitError(
        channelReqContext: ChannelReqContext?,
        curError: Throwable
    ) {
        EventReportUtils.reportException(
            channelReqContext?.requestAdParams,
            channelReqContext?.posIdInfoData?.adPosId,
            ResponseErr.ExpFrom.FROM_THIRD_CHANNEL_INIT_ERROR,
            RuntimeException(
                "channel init error:${channel},${curError.javaClass.simpleName}:${curError.message}",
                curError
            )
        )
    }

    /**
     * The subclass starts the SDK request here. It must end by calling exactly one callback or by
     * throwing, because requestAd waits without a timeout. It may call back from any thread.
     */
    abstract fun doRequest(
        context: Context,
        ctx: ChannelReqContext,
        request: ThirdAdParams,
        callback: AdRequestCallback
    )

    /**
     * Invoked on an IO coroutine. It must call onInitSuccess or onInitFailed, or throw. If it
     * never does, waiters give up only when CHANNEL_INIT_TIMEOUT runs out.
     */
    abstract fun channelInit(
        initType: InitPhase,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    )

    /**
     * onInitSuccess is the only path that marks the channel as initialized.
     */
    interface ChannelInitCallback {
        fun onInitSuccess()
        fun onInitFailed(curError: ChannelException)
    }

    interface AdRequestCallback {
        fun onSuccess(ad: IMultipleAd)
        fun onFailed(e: ChannelException)
    }

    /**
     * True only after onInitSuccess has released channelInitCountDown. This latch is never reset,
     * so success is permanent for this instance.
     */
    fun isInitSuccess(): Boolean {
        return channelInitCountDown.count == 0L
    }

    /**
     * Left empty, so this pipeline step does nothing unless a subclass overrides it.
     */
    override fun dataPersistence(
        channelReqContext: ChannelReqContext,
        response: IMultipleAd,
        ad: BaseMultipleAd
    ) {

    }

    /**
     * No filtering here. Every parsed ad passes unless a subclass overrides this.
     */
    override fun filterAd(channelReqContext: ChannelReqContext, ad: BaseMultipleAd) {

    }

    /**
     * No resources are preloaded at this level.
     */
    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: BaseMultipleAd) {

    }


    /**
     * Within this class it is called only by requestAd, for errors that are not ChannelException.
     * It wraps the cause with the channel and the exception class name.
     */
    fun reportChannelLoadError(channelReqContext: ChannelReqContext, throwable: Throwable) {
        EventReportUtils.reportException(
            channelReqContext.requestAdParams,
            channelReqContext.posIdInfoData.adPosId,
            ResponseErr.ExpFrom.FROM_THIRD_CHANNEL_LOAD_ERROR,
            RuntimeException(
                "channel load error:${channel},${throwable.javaClass.simpleName}:${throwable.message}",
                throwable
            )
        )
    }


    companion object {
        /**
         * A total budget of 30 000 ms, measured from entry into init, which includes time spent
         * waiting for the monitor.
         */
        const val CHANNEL_INIT_TIMEOUT = 30 * 1000L
    }
}
