/*
 * Loads ads from the Google Mobile Ads SDK for one channel and initializes that SDK. doRequest
 * checks the process and builds an AdRequest that carries the floor price and any test device ids.
 * It then posts to the main handler, which picks one of five loaders by ad style. Each loader
 * wraps the SDK ad in a BaseMultipleAd subclass, logs the result and reports success or a
 * ChannelException to the AdRequestCallback. Banner and native loads go through AdmobAdListener
 * subclasses, which also forward clicks, dismissals and impressions to the wrapper's own listener.
 * channelInit checks Google Play services before it calls MobileAds.initialize.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IVideoLifecycleListener
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdMob.AdMobErrorCode.ADMOB_ERROR
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdMob.AdMobErrorCode.ADMOB_LOAD_AD_EXCEPTION
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdMob.AdMobErrorCode.ADMOB_LOAD_AD_NOT_MAINPROCESS
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdMob.AdMobErrorCode.ADMOB_UNKNOWN_AD_TYPE
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdMob.AdMobErrorCode.GMS_UNAVAILABLE
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.AdMobSdkUtil
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt
import com.ixtavio.overseas.ad.third.interapi.appopen.GlAppOpenAd
import com.ixtavio.overseas.ad.third.interapi.banner.GoogleBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.GoogleInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nativeads.GoogleNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.GoogleRewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AdMob
 */
object AdMobChannelLoader : ThirdBaseChannelLoader(Channel.GOOGLE.value) {
    /**
     * Used by all logging here, including the nested listener classes, which read it from this
     * enclosing object.
     */
    private val tag: String = "AdMobChannelLoader"
    override fun getTag(): String = tag

    /**
     * Failures found before the post, such as a wrong process, reach the callback at once; the
     * load itself starts later on the main handler, so this returns before any SDK call is made.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val posId = channelReqContext.posIdInfoData.adPosId
        // A request from any process other than the main one fails with
        // ADMOB_LOAD_AD_NOT_MAINPROCESS, and no AdRequest is built.
        if (!SystemUtil.isMainProcess(context)) {
            OverseasAdLoaderLogger.w(tag, "doRequest.err: context not in the main process", posId)
            adRequestCallback.onFailed(ChannelException(ADMOB_LOAD_AD_NOT_MAINPROCESS))
            return
        }

        val adRequest = AdRequest.Builder().run {
            // pass the channel floor price to AdMob
            val rusd = channelReqContext.channelInfo.floorPrice.toString()
            // The floor price goes in as a string made by toString, whatever its numeric type.
            val admobExtras = Bundle().apply {
                putString("rusd", rusd)
            }
            // The bundle is registered for AdMobAdapter, so only that adapter receives these
            // extras.
            addNetworkExtrasBundle(AdMobAdapter::class.java, admobExtras)
            OverseasAdLoaderLogger.i(tag, "doRequest.start: set testDevices id :${requestParams.testDeviceList}", posId)
            //test DeviceId
            if (requestParams.testDeviceList != null) {
                // MobileAds.setRequestConfiguration sets a global configuration, so these ids also
                // apply to later requests, including ones whose testDeviceList is null.
                val configuration = RequestConfiguration.Builder().setTestDeviceIds(requestParams.testDeviceList).build()
                MobileAds.setRequestConfiguration(configuration)
            }
            build()
        }
        // Everything inside this runnable, including a thrown exception, is handled here and sent
        // to adRequestCallback, never to the caller of doRequest.
        MainHandlerManager.getInstance().postRunnable {
            // load on the main thread
            try {
                // The first matching style check wins; if channelInfo matched both the app open
                // and banner checks, only the app open load would run.
                when {
                    OvAdStyleUtil.isAppOpenAd(channelReqContext.channelInfo) -> {
                        loadOpenAD(context, channelReqContext, adRequest, adRequestCallback)
                    }

                    OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo) -> {
                        loadBannerAD(context, channelReqContext, adRequest, adRequestCallback)
                    }

                    OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) -> {
                        loadRewardAD(context, channelReqContext, adRequest, adRequestCallback)
                    }

                    OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> {
                        loadInterstitialAD(context, channelReqContext, adRequest, adRequestCallback)
                    }

                    OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo) -> {
                        loadNativeAD(context, channelReqContext, adRequest, adRequestCallback)
                    }

                    else -> {
                        // Thrown inside the try, so the catch below passes it unchanged to the
                        // callback.
                        throw ChannelException(ADMOB_UNKNOWN_AD_TYPE)
                    }
                }
            } catch (t: Throwable) {
                OverseasAdLoaderLogger.w(tag, "doRequest.err:${t.message}", t, posId)
                // A ChannelException is forwarded as is; any other throwable, such as the
                // NullPointerException from a null placementId!!, is reported with
                // reportChannelLoadError and wrapped as ADMOB_LOAD_AD_EXCEPTION, using an empty
                // message when it has none.
                if (t is ChannelException) {
                    adRequestCallback.onFailed(t)
                } else {
                    reportChannelLoadError(channelReqContext, t)
                    adRequestCallback.onFailed(ChannelException(ADMOB_LOAD_AD_EXCEPTION, t.message ?: ""))
                }
            }
        }
    }

    /**
     * placementId must be non-null, or !! throws into doRequest's catch. On success the SDK ad is
     * wrapped in GlAppOpenAd, logged (which also sets its mediation name) and then sent to
     * onSuccess; on failure the SDK error code and message travel inside an ADMOB_ERROR
     * ChannelException.
     */
    private fun loadOpenAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback,
    ) {

        val channelInfo = channelReqContext.channelInfo
        AppOpenAd.load(
            context,
            channelInfo.placementId!!,
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    super.onAdLoaded(appOpenAd)
                    val glAd = GlAppOpenAd(appOpenAd)
                    logAdLoadSuccess(channelReqContext, appOpenAd, appOpenAd.responseInfo, glAd)
                    adRequestCallback.onSuccess(glAd)
                }

                override fun onAdFailedToLoad(loadADError: LoadAdError) {
                    super.onAdFailedToLoad(loadADError)
                    logAdLoadFail(channelReqContext, loadADError)
                    adRequestCallback.onFailed(
                        ChannelException(
                            ADMOB_ERROR,
                            loadADError.code,
                            loadADError.message
                        )
                    )
                }
            })
    }

    /**
     * Follows the same load, log and report pattern as loadOpenAD, with GoogleRewardedAd as the
     * wrapper.
     */
    private fun loadRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        val channelInfo = channelReqContext.channelInfo
        RewardedAd.load(context, channelInfo.placementId!!, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)
                val glAd = GoogleRewardedAd(rewardedAd)
                logAdLoadSuccess(channelReqContext, rewardedAd, rewardedAd.responseInfo, glAd)
                adRequestCallback.onSuccess(glAd)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                logAdLoadFail(channelReqContext, adError)
                adRequestCallback.onFailed(
                    ChannelException(
                        ADMOB_ERROR,
                        adError.code,
                        adError.message
                    )
                )
            }
        })
    }

    /**
     * Uses AdLoader instead of a static load method. Success arrives in the forNativeAd lambda and
     * failure in nativeAdListener.onAdFailedToLoad, so one listener reports both outcomes. Video
     * starts muted and the AdChoices icon is placed top left.
     */
    private fun loadNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback,
    ) {
        val channelInfo = channelReqContext.channelInfo
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build()
        val nativeAdListener = NativeAdListener(channelReqContext, adRequestCallback)
        val builder: AdLoader.Builder = AdLoader.Builder(context, channelInfo.placementId!!).forNativeAd { nativeAd ->
            val googleNativeAd = GoogleNativeAd(nativeAd, channelInfo.posType, channelInfo.posStyle)
            // ext must hold a ThirdAdParams under "third_params", or !! throws; this lambda runs
            // as an SDK callback, so doRequest's catch does not handle that throw.
            fillInfoIntoAd(channelReqContext, (channelReqContext.ext["third_params"] as? ThirdAdParams)!!, googleNativeAd)
            // The ad must be set before onAdLoaded below, because AdmobAdListener reports success
            // only when its ad is non-null.
            nativeAdListener.setAd(googleNativeAd)
            nativeAdListener.setVideoListener((channelReqContext.ext["third_params"] as? ThirdAdParams)!!, googleNativeAd)
            logAdLoadSuccess(channelReqContext, nativeAd, nativeAd.responseInfo, googleNativeAd)
            // Called directly so that the shared listener logic sets costTime and startTime and
            // then calls onSuccess.
            nativeAdListener.onAdLoaded()
        }.withAdListener(nativeAdListener).withNativeAdOptions(adOptions)
        val adLoader = builder.build()
        adLoader.loadAd(adRequest)
    }

    /**
     * Same pattern as loadOpenAD, with GoogleInterstitialAd as the wrapper.
     */
    private fun loadInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback
    ) {
        val channelInfo = channelReqContext.channelInfo
        InterstitialAd.load(context, channelInfo.placementId!!, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                val googleAd = GoogleInterstitialAd(ad)
                logAdLoadSuccess(channelReqContext, ad, ad.responseInfo, googleAd)
                adRequestCallback.onSuccess(googleAd)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                logAdLoadFail(channelReqContext, adError)
                adRequestCallback.onFailed(
                    ChannelException(
                        ADMOB_ERROR,
                        adError.code,
                        adError.message
                    )
                )
            }
        })
    }

    /**
     * load banner ad
     */
    private fun loadBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequest: AdRequest,
        adRequestCallback: AdRequestCallback,
    ) {
        // Read first because the container width and banner aspect ratio decide the AdView size
        // below.
        val thirdAdParams = (channelReqContext.ext["third_params"] as? ThirdAdParams)!!
        val channelInfo = channelReqContext.channelInfo
        val adView: AdView = AdView(context).apply {
            // AdMobSdkUtil computes the AdSize from channelInfo, the container width and the
            // aspect ratio width; it must be set before loadAd is called.
            val adSize = AdMobSdkUtil.getGlBannerAdSize(
                context, channelInfo,
                thirdAdParams.adContainerWidth, thirdAdParams.bannerAspectRatioWidth
            )
            setAdSize(adSize)
        }
        val googleBannerAd = GoogleBannerAd(adView, channelInfo.posType, channelInfo.posStyle)
        // The wrapper is filled before loading, so posId is already set and the fillInfoIntoAd
        // override skips any later fill.
        fillInfoIntoAd(channelReqContext, (channelReqContext.ext["third_params"] as? ThirdAdParams)!!, googleBannerAd)
        // The listener is attached before adUnitId and loadAd, so it receives both the loaded and
        // the failed callback.
        adView.adListener = BannerAdListener(channelReqContext, adView, googleBannerAd, adRequestCallback)
        adView.adUnitId = channelInfo.placementId!!
        adView.loadAd(adRequest)
    }

    /**
     * startTime comes from the request context when one is given, otherwise from now; it is used
     * only for the cost times in the logs.
     */
    override fun channelInit(
        initType: InitPhase,
        data: ChannelAppInfoData?,
        context: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        val startTime = context?.startTime ?: System.currentTimeMillis()
        //check play_servie_state and init admob after gms is available
        val gmsAvailableState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ContextHelper.getAppContext()!!)
        if (gmsAvailableState != ConnectionResult.SUCCESS) {
            OvAdInitLogger.w(tag, "channelInit ==> SDK INIT FAIL !!, cost time: ${System.currentTimeMillis() - startTime}  gms is not available , gmsAvailableState: $gmsAvailableState")
            callback.onInitFailed(
                ChannelException(
                    GMS_UNAVAILABLE,
                    "gmsAvailableState:$gmsAvailableState",
                    gmsAvailableState
                )
            )
            return
        }
        // This completion lambda runs once the SDK has finished initializing. The per-adapter
        // status text is built only while ad logging is on, and status entries that are null are
        // skipped.
        MobileAds.initialize(ContextHelper.getAppContext()!!) { initializationStatus ->
            if (AdLogUtils.isAdLogOpen()) {
                val builder = StringBuilder()
                for (adapterClass in initializationStatus.adapterStatusMap.keys) {
                    val status = initializationStatus.adapterStatusMap[adapterClass]
                    if (status != null) {
                        val statusString = String.format(
                            "Adapter name: %s, Status code: %s, Status description: %s, Latency: %d",
                            adapterClass, status.initializationState,
                            status.description, status.latency
                        )
                        builder.append("\n $statusString")
                    }
                }
                OvAdInitLogger.i(
                    tag,
                    "channelInit ==> SDK INIT SUCCESS (Global Variant)!!, cost time: ${System.currentTimeMillis() - startTime}\ninitializationStatus.adapterStatusMap:${builder}"
                )
            }
            // Mutes the app globally before success is reported, so ads played after init start
            // muted.
            MobileAds.setAppMuted(true)
            callback.onInitSuccess()
        }
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: ThirdAdParams, ad: BaseMultipleAd) {
        // only fill in the info when the ad has not been filled yet (banner and native ads are
        // filled before their load); reqId can't tell, as reading it creates one
        if (TextUtils.isEmpty(ad.posId)) {
            super.fillInfoIntoAd(channelReqContext, request, ad)
        }
    }

    /**
     * log a failed load
     */
    internal fun logAdLoadFail(context: ChannelReqContext, e: LoadAdError) {
        // The whole message, including costTime, is built inside the block passed to
        // delayAsyncLog, so each field is read when that block runs, not when the failure happens.
        // Unlike logAdLoadSuccess, this call has no isAdLogOpen check.
        AdLogUtils.delayAsyncLog {
            val adPosId = context.posIdInfoData.adPosId
            val reqId = context.requestAdParams.reqId
            val chainId = context.requestAdParams.chainId
            val loadResponseInfo = e.responseInfo
            OverseasAdLoaderLogger.w(
                tag,
                "[LOAD AD END] onAdFailed:" +
                        "\n     costTime: ${System.currentTimeMillis() - context.startTime} " +
                        "\n     posType: ${ChannelPlacement.PosType.fromValue(context.channelInfo.posType)} " +
                        "\n     posStyle:${ChannelPlacement.PosStyle.fromValue(context.channelInfo.posStyle)} " +
                        "\n     channel app id:${this.channelAppId}" +
                        "\n     placementId:${context.channelInfo.placementId}" +
                        "\n     reqId:${reqId} chaiId:$chainId" +
                        "\n     adRequestType:${context.requestAdParams.adRequestType}" +
                        "\n     errCode:${e.code}" +
                        "\n     errMSg:${e.message}" +
                        "\n     mediation adapter :${loadResponseInfo?.mediationAdapterClassName}" +
                        "\n     mediation loadedAdapterResponseInfo:${loadResponseInfo?.loadedAdapterResponseInfo}" +
                        "\n     responseInfo${loadResponseInfo}",
                adPosId
            )
        }
    }

    /**
     * log a successful load
     */
    internal fun logAdLoadSuccess(context: ChannelReqContext, ad: Any?, loadResponseInfo: ResponseInfo?, extData: BaseMultipleAd?) {
        // Set on the wrapper whether or not logging is on; it becomes an empty string when there
        // is no response info.
        val mediationAdapterClassName = loadResponseInfo?.mediationAdapterClassName ?: ""
        extData?.mediationName = mediationAdapterClassName
        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.delayAsyncLog {
                val adPosId = context.posIdInfoData.adPosId
                val reqId = context.requestAdParams.reqId
                val chainId = context.requestAdParams.chainId
                OverseasAdLoaderLogger.i(
                    tag,
                    "[LOAD AD END] onAdLoaded:" +
                            "\n     costTime: ${System.currentTimeMillis() - context.startTime} " +
                            "\n     posType: ${ChannelPlacement.PosType.fromValue(context.channelInfo.posType)} " +
                            "\n     posStyle:${ChannelPlacement.PosStyle.fromValue(context.channelInfo.posStyle)} " +
                            "\n     channel app id:${this.channelAppId}" +
                            "\n     placementId:${context.channelInfo.placementId}" +
                            "\n     reqId:${reqId} chaiId:$chainId" +
                            "\n     adRequestType:${context.requestAdParams.adRequestType}" +
                            "\n     ad type  :${ad?.javaClass?.name}" +
                            "\n     mediation adapter :${mediationAdapterClassName}" +
                            "\n     mediation loadedAdapterResponseInfo:${loadResponseInfo?.loadedAdapterResponseInfo}" +
                            "\n     responseInfo${loadResponseInfo}",
                    adPosId
                )
            }
        }
    }

    /**
     * Connects SDK AdListener events to the wrapper's own listener and to the AdRequestCallback.
     * ad is a nullable var so that NativeAdListener can set it after construction; while it is
     * null, click, close and impression do nothing to the wrapper, and a load is not reported, but
     * a load failure is still reported.
     */
    open class AdmobAdListener(
        private val channelReqContext: ChannelReqContext,
        var ad: BaseMultipleAd?, private val adRequestCallback: AdRequestCallback,
        val startTime: Long = System.currentTimeMillis()
    ) : AdListener() {

        /**
         * Captured once at construction from the request context and used to tag this listener's
         * log lines.
         */
        var posId: String = channelReqContext.posIdInfoData.adPosId
        /**
         * Logs the click, reports the click event and then tells the wrapper's listener, in that
         * order.
         */
        override fun onAdClicked() {
            super.onAdClicked()
            ad?.logOnAdClicked()
            ad?.let { EventReportUtils.reportClick(it) }
            ad?.adListener?.onAdClick()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            ad?.logOnAdDismissed()
            ad?.adListener?.onAdDismissed()
        }

        /**
         * Logs a short warning and the detailed logAdLoadFail entry, then reports ADMOB_ERROR with
         * the SDK code and message.
         */
        override fun onAdFailedToLoad(err: LoadAdError) {
            super.onAdFailedToLoad(err)
            OverseasAdLoaderLogger.w(tag, "onAdFailedToLoad:$err", posId)
            logAdLoadFail(channelReqContext, err)
            adRequestCallback.onFailed(ChannelException(ADMOB_ERROR, err.code, err.message))
        }

        /**
         * costTime is now minus the listener's startTime, and then the ad's startTime is reset to
         * now. For example, a listener built at 1000 that loads at 1800 gives costTime 800 and
         * startTime 1800.
         */
        override fun onAdLoaded() {
            super.onAdLoaded()
            OverseasAdLoaderLogger.i(tag, "onAdLoaded:${ad?.adId}", posId)
            ad?.apply {
                val curTime = System.currentTimeMillis()
                costTime = curTime - this@AdmobAdListener.startTime
                this.startTime = curTime
                adRequestCallback.onSuccess(this)
            }
        }

        override fun onAdOpened() {
            super.onAdOpened()
            OverseasAdLoaderLogger.d(tag, "onAdOpened:${ad?.adId}", posId)
        }

        /**
         * Records the exposure time and fires onAdExpose right away on the calling thread. The
         * exposure event is recorded in a new Default-dispatcher coroutine after waitAdValueBack
         * returns, so it can arrive after onAdExpose.
         */
        override fun onAdImpression() {
            super.onAdImpression()
            ad?.logOnAdShowedExposed()

            ad?.let {
                // wait for the ad value off the main thread, then record the exposure event
                CoroutineScope(Dispatchers.Default).launch {
                    val waitAdValueBackStartTime = System.currentTimeMillis()
                    (it as? ThirdMediationAdExt)?.run {
                        waitAdValueBack()
                    }
                    AdLogUtils.d(tag, "waitAdValueBack cost: ${System.currentTimeMillis() - waitAdValueBackStartTime}")
                    EventReportUtils.recordAdExpEvent(it)
                }

                // Uses the ad's posId; getAppContext() must be non-null here as well.
                AdFrequencyDelegate.recordAdExpTime(ContextHelper.getAppContext()!!, it.posId)

                it.adListener.onAdExpose()
            }
        }

    }

    /**
     * Holds the AdView so it can clean up after a failure and read the response info after a load.
     */
    class BannerAdListener(
        private val channelReqContext: ChannelReqContext,
        private val adView: AdView, ad: BaseMultipleAd,
        adRequestCallback: AdRequestCallback
    ) : AdmobAdListener(channelReqContext, ad, adRequestCallback) {
        override fun onAdFailedToLoad(err: LoadAdError) {
            // Destroys the view only when it is not attached to a parent, then runs the shared
            // failure handling.
            if (adView.parent == null) { adView.destroy() }
            super.onAdFailedToLoad(err)
        }

        override fun onAdLoaded() {
            // Logs before calling super so that mediationName is set on the wrapper before
            // onSuccess runs.
            logAdLoadSuccess(channelReqContext, adView, adView.responseInfo, ad)
            super.onAdLoaded()
        }
    }

    /**
     * Built with a null ad; loadNativeAD sets the ad through setAd before it calls onAdLoaded.
     */
    class NativeAdListener(
        private val channelReqContext: ChannelReqContext, adRequestCallback: AdRequestCallback
    ) : AdmobAdListener(channelReqContext, null, adRequestCallback) {
        /**
         * Fixed to IVideoLifecycleListener.NONE, and the video callbacks below forward to it.
         */
        val videoLifecycleListener: IVideoLifecycleListener = IVideoLifecycleListener.NONE

        fun setAd(ad: GoogleNativeAd) {
            this.ad = ad
        }

        /**
         * Registers callbacks only when the wrapper's raw data is a NativeAd whose media has video
         * content; otherwise it does nothing. The log lines use thirdAdParams.posId, not this
         * listener's posId.
         */
        fun setVideoListener(thirdAdParams: ThirdAdParams, nativeAd: GoogleNativeAd) {
            val posId = thirdAdParams.posId
            (nativeAd.rawData as? NativeAd)?.mediaContent?.videoController?.let { videoController ->
                if (videoController.hasVideoContent()) {
                    OverseasAdLoaderLogger.d(tag, "need setVideoListener")
                    videoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                        override fun onVideoPlay() {
                            OverseasAdLoaderLogger.d(tag, "onVideoPlay  thirdAdParams:$thirdAdParams", posId)
                            videoLifecycleListener.onVideoPlay()
                        }

                        override fun onVideoPause() {
                            OverseasAdLoaderLogger.d(tag, "onVideoPause thirdAdParams:$thirdAdParams", posId)
                            videoLifecycleListener.onVideoPause()
                        }

                        override fun onVideoStart() {
                            OverseasAdLoaderLogger.d(tag, "onVideoStart thirdAdParams:$thirdAdParams", posId)
                            videoLifecycleListener.onVideoStart()
                        }

                        override fun onVideoEnd() {
                            OverseasAdLoaderLogger.d(tag, "onVideoEnd  thirdAdParams:$thirdAdParams", posId)
                            videoLifecycleListener.onVideoEnd()
                        }

                        override fun onVideoMute(isMute: Boolean) {
                            OverseasAdLoaderLogger.d(tag, "onVideoMute isMute=$isMute", posId)
                            videoLifecycleListener.onVideoMute(isMute)
                        }
                    })
                }
            }
        }
    }
}
