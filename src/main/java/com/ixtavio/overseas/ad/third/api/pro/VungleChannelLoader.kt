/*
 * Connects the Vungle SDK to the overseas ad channel framework. channelInit starts the SDK.
 * doRequest picks a Vungle ad class from the placement's configured style, starts loading it, and
 * routes the SDK callbacks into a VungleAdListener created for that request. On load, the listener
 * wraps the SDK ad in the matching BaseMultipleAd, stores it in mInnerBaseAd and passes it to the
 * AdRequestCallback; on failure it reports a ChannelException instead. Later impression, click and
 * end callbacks reach that stored wrapper's adListener, and the banner and rewarded adapters
 * delegate to the same VungleAdListener.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.Vungle.VungleErrorCode
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.OkHttpVersionChecker
import com.ixtavio.overseas.ad.third.interapi.banner.BannerInnerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.InterstitialInnerAd
import com.ixtavio.overseas.ad.third.interapi.nativeads.VungleNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.VungleRewardedAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.InitializationListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.NativeAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

/**
 * Singleton loader for the Vungle channel, registered with the base loader under Channel.VUNGLE's
 * value; channelAppId set during init is read again in the load logs.
 */
object VungleChannelLoader : ThirdBaseChannelLoader(Channel.VUNGLE.value) {

    private const val TAG = "VungleChannelLoader"

    override fun channelInit(
        initType: InitPhase,
        data: ChannelAppInfoData?,
        context: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Runs before the OkHttp check and the initialized check, so it runs on every init
        // attempt, including ones that return early.
        verifyGDPR()
        // When OkHttp 4 is not detected, the SDK is not started: the failure is reported as a
        // third-party init error and the callback fails with VUNGLE_OKHTTP_VERSION_ERR.
        if (!OkHttpVersionChecker.isOkHttp4()) {
            "okhttp version not supported,disable init".let {
                val errCode = VungleErrorCode.VUNGLE_OKHTTP_VERSION_ERR
                EventReportUtils.reportThirdSdkInitError("vungle",
                    "${errCode.value}",
                    it)
                callback.onInitFailed(ChannelException(errCode, it))
            }
            return
        }
        // Repeated init calls succeed at once without calling VungleAds.init again.
        if (VungleAds.isInitialized()) {
            OvAdInitLogger.w(getTag(), "channelInit.alreadyInitialized.")
            callback.onInitSuccess()
            return
        }
        // Init cost is measured from the request context's start time when one is given, otherwise
        // from now.
        val startTime = context?.startTime ?: System.currentTimeMillis()
        val appId = getChannelAppInfo(data).appId
        // channelAppId falls back to an empty string, but a null appId still makes the !! below
        // throw, so the strategy data must supply an appId.
        channelAppId = appId ?: ""
        // Both the application context and appId are force-unwrapped; the outcome arrives later
        // through the listener, not from this call.
        VungleAds.init(
            ContextHelper.getAppContext()!!,
            appId!!,
            object : InitializationListener {
                override fun onSuccess() {
                    if (AdLogUtils.isAdLogOpen()) {
                        OvAdInitLogger.i(getTag(),
                            "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis()
                                    - startTime}")
                    }
                    callback.onInitSuccess()
                }

                override fun onError(vungleError: VungleError) {
                    if (AdLogUtils.isAdLogOpen()) {
                        OvAdInitLogger.i(getTag(),
                            "channelInit ==> SDK INIT FAIL !!, cost time: ${System.currentTimeMillis()
                                    - startTime}\nVungleError:${vungleError}")
                    }
                    // Keeps the SDK's own error code and message next to the channel's
                    // VUNGLE_INIT_ERROR so both reach the init callback.
                    callback.onInitFailed(ChannelException(VungleErrorCode.VUNGLE_INIT_ERROR,
                        vungleError.code,
                        vungleError.errorMessage))
                }
            })
    }

    override fun getTag(): String {
        return TAG
    }

    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback,
    ) {
        // A missing placementId is passed to the SDK as an empty string rather than failing here.
        val placementId = channelReqContext.channelInfo.placementId ?: ""
        val requestTime = System.currentTimeMillis()
        // One listener per request holds the request's context, params, start time and callback,
        // so each load reports only to its own caller.
        val listener = VungleAdListener(channelReqContext = channelReqContext,
            mPlacementId = placementId,
            thirdAdParams = requestParams,
            channelPosInfoData = channelReqContext.channelInfo,
            requestStartTime = requestTime,
            adRequestCallback = adRequestCallback)
        // Style checks run in order banner, native, interstitial, rewarded and the first match
        // wins; any other style fails synchronously with VUNGLE_UN_SUPPORT_AD_TYPE and loads
        // nothing.
        if (OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo)) {
            loadBannerAD(context, channelReqContext, placementId, listener)
        } else if (OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo)) {
            loadNativeAD(context, placementId, listener)
        } else if (OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo)) {
            loadInterstitialAD(context, placementId, listener)
        } else if (OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo)) {
            loadRewardAD(context, placementId, listener)
        } else {
            adRequestCallback.onFailed(ChannelException(VungleErrorCode.VUNGLE_UN_SUPPORT_AD_TYPE))
        }
    }

    private fun loadNativeAD(context: Context, placementId: String, listener: VungleAdListener) {
        val nativeAd = NativeAd(context, placementId)
        nativeAd.setAdListener(listener)
        nativeAd.load()
    }

    /**
     * Banner load uses the VungleBannerAdListener adapter around the shared listener and attaches
     * the created view to the listener.
     */
    private fun loadBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        placementId: String,
        listener: VungleAdListener,
    ) {
        val thirdPartyBannerSize = getVungleBannerSize(channelReqContext.channelInfo)
        val bannerView = VungleBannerView(context, placementId, thirdPartyBannerSize)
        bannerView.setAdListener(VungleBannerAdListener(listener))
        bannerView.load()
        // onAdLoaded only builds a BannerInnerAd when this field is non-null, so the view must be
        // set on the listener before the SDK delivers onAdLoaded; otherwise the banner falls
        // through to the other style checks.
        listener.vungleBannerView = bannerView
    }

    private fun loadInterstitialAD(context: Context, placementId: String, listener: VungleAdListener) {
        val interstitialAd = InterstitialAd(context, placementId)
        interstitialAd.setAdListener(listener)
        interstitialAd.load()
    }

    /**
     * Rewarded ads go through RewardAdListener so onAdRewarded, which the base listener lacks, is
     * handled.
     */
    private fun loadRewardAD(context: Context, placementId: String, listener: VungleAdListener) {
        val rewardedAd = RewardedAd(context, placementId)
        rewardedAd.setAdListener(RewardAdListener(listener))
        rewardedAd.load()
    }

    /**
     * Small banners map to VungleAdSize.BANNER; every other banner style is requested as MREC.
     */
    private fun getVungleBannerSize(data: ChannelPosInfoData): VungleAdSize {
        //banner总共有两种尺寸：BANNER 和 MREC
        return if (OvAdStyleUtil.isSmallBannerAd(data)) VungleAdSize.BANNER else VungleAdSize.MREC
    }

    /**
     * Reports a click for a loaded wrapper; a null ad is only logged with the posId and nothing is
     * reported.
     */
    fun onThirdAdClicked(ad: BaseMultipleAd?, posId: String?) {
        if (ad == null) {
            OverseasAdLoaderLogger.w(getTag(), "onThirdAdClicked param err!! ", posId)
            return
        }
        EventReportUtils.reportClick(ad)
    }

    /**
     * Shared SDK listener for one request; it records the load end time and errors, and after a
     * successful load holds the wrapper that later show callbacks are routed to.
     */
    class VungleAdListener(
        private val channelReqContext: ChannelReqContext,
        private val mPlacementId: String,
        private val thirdAdParams: ThirdAdParams,
        private val channelPosInfoData: ChannelPosInfoData,
        private val requestStartTime: Long,
        private val adRequestCallback: AdRequestCallback,
    ) : BaseAdListener {

        private val listenerTag = "VungleAdListener "
        /**
         * Stays -1 until onAdLoaded or onAdFailedToLoad records the time, so cost values computed
         * before then are negative.
         */
        var mLoadEndTime: Long = -1
        var posId: String = thirdAdParams.posId ?: ""
        var loadError: ErrorResult? = null
        var playError: ErrorResult? = null

        /**
         * Null until a load succeeds, so impression, click and end callbacks before that do
         * nothing beyond the null-receiver log helpers.
         */
        var mInnerBaseAd: BaseMultipleAd? = null ////InnerBaseAd 缓存当前 vungle BaseModel
        var vungleBannerView: VungleBannerView? = null ////bannerView

        private val adLoadEndTime: Long
            get() = mLoadEndTime

        /**
         * The callback is told first and the wrapper is stored afterwards; onAdLoaded already
         * stores it before calling, so the field is set during onSuccess.
         */
        private fun onVungleAdSuccess(innerAd: BaseMultipleAd) {
            OverseasAdLoaderLogger.d(getTag(), "$listenerTag onVungleAdSuccess >>", posId)
            this.adRequestCallback.onSuccess(innerAd)
            this.mInnerBaseAd = innerAd
        }

        /**
         * Used when the configured style and the SDK ad class disagree, or when no style matches;
         * the request fails with VUNGLE_LOAD_AD_FORMAT_WRONG.
         */
        private fun onAdLoadTypeErr(baseAd: BaseAd) {
            val exception = ChannelException(VungleErrorCode.VUNGLE_LOAD_AD_FORMAT_WRONG)
            this.adRequestCallback.onFailed(exception)
            OverseasAdLoaderLogger.e(getTag(),
                "$listenerTag onAdLoaded onAdLoadTypeErr!! >> baseAd:${getBaseAdInfo(baseAd)}  \n$exception",
                posId)
        }

        /**
         * Builds a debug string; costTime is load end minus request start, for example 1350 - 1000
         * = 350 ms, and creativeId and eventId print as null for a null ad.
         */
        fun getBaseAdInfo(baseAd: BaseAd?): String {
            return "adPosId: ${thirdAdParams.posId} \n" +
                    "posType and posStyle:${OvAdStyleUtil.getPosTypeAndStyleName(channelPosInfoData)} \n" +
                    "placementId:${mPlacementId} \n" +
                    "costTime:${adLoadEndTime - requestStartTime}" +
                    "\n" +
                    "baseAd:$baseAd" + " \n" +
                    "baseAd: creativeId=${baseAd?.creativeId}   " +
                    "eventId=${baseAd?.eventId}"
        }

        override fun onAdStart(baseAd: BaseAd) {
            OverseasAdLoaderLogger.d(getTag(), "$listenerTag onAdStart >>" + getBaseAdInfo(baseAd), posId)
        }

        /**
         * Exposure is logged and recorded before the host's onAdExpose; an exception from the host
         * listener is caught and logged so it does not escape into the SDK callback.
         */
        override fun onAdImpression(baseAd: BaseAd) {
            mInnerBaseAd?.logOnAdShowedExposed()
            mInnerBaseAd?.let {
                //log record
                EventReportUtils.recordAdExpEvent(it)
                try {
                    //channel callback
                    it.adListener.onAdExpose()
                } catch (e: Exception) {
                    AdLogUtils.e(getTag(), e)
                }
            }
        }

        /**
         * The host gets onAdClose and then onAdDismissed; destroy sits outside the try, so the
         * wrapper is destroyed even when a host callback throws.
         */
        override fun onAdEnd(baseAd: BaseAd) {
            mInnerBaseAd.logOnAdDismissed()
            mInnerBaseAd?.let {
                //channel callback
                try {
                    it.adListener.onAdClose()
                    it.adListener.onAdDismissed()
                } catch (e: Exception) {
                    AdLogUtils.e(getTag(), e)
                }
                it.destroy()
            }
        }

        /**
         * Packs a Vungle error into an ErrorResult tagged with this request's chain, position,
         * placement and cost time, with the detail prefixed by a fixed load-failure text.
         */
        private fun getErrorResult(errorCode: Int, detailErrorMsg: String): ErrorResult {
            val result = ErrorResult(errorCode, "Vungle ad failed to load: $detailErrorMsg")
            result.chainId = thirdAdParams.chainId
            result.channel = 6
            result.posId = thirdAdParams.posId
            result.placementId = channelPosInfoData.placementId
            result.setChannelPosInfoData(channelPosInfoData)
            result.costTime = adLoadEndTime - requestStartTime
            return result
        }

        /**
         * Ends the request with VUNGLE_CALLBACK_FAIL carrying the SDK code and message; a banner
         * view, if any, is finished so it is not left attached.
         */
        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            mLoadEndTime = System.currentTimeMillis()
            val exceptionCode = adError.code
            val msg = "exceptionCode: $exceptionCode" +
                    " err:${adError.localizedMessage}"
            val exception = ChannelException(VungleErrorCode.VUNGLE_CALLBACK_FAIL, exceptionCode, msg)
            this.adRequestCallback.onFailed(exception)
            vungleBannerView?.finishAd()
            // The deferred log measures cost from channelReqContext.startTime, not
            // requestStartTime, so it can differ from the costTime in getBaseAdInfo.
            AdLogUtils.delayAsyncLog {
                OverseasAdLoaderLogger.w(getTag(),
                    "[LOAD AD END] onAdFailed:" + "\n" +
                            "     costTime: " + (System.currentTimeMillis() - channelReqContext.startTime) + " \n" +
                            "     posType: " + ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType) + " \n" +
                            "     posStyle:" + ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle) + " \n" +
                            "     channel app id:" + channelAppId + "\n" +
                            "     placementId:" + channelReqContext.channelInfo.placementId + "\n" +
                            "     reqId:" + channelReqContext.requestAdParams.reqId + " chaiId:${channelReqContext.requestAdParams.chainId}" + "\n" +
                            "     adRequestType:" + channelReqContext.requestAdParams.adRequestType + "\n" +
                            "     msg:" + ExceptionUtil.stackTraceToString(adError) + "\n" +
                            "     errCode:" + exceptionCode,
                    channelReqContext.posIdInfoData.adPosId)
            }
        }

        /**
         * Does not fail the request, which has already finished loading; it only stores playError,
         * which RewardAdListener reads right after this call.
         */
        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            val exceptionCode = adError.code
            playError =
                getErrorResult(exceptionCode, "exceptionCode: $exceptionCode  err:${adError.localizedMessage}")
            OverseasAdLoaderLogger.d(getTag(),
                "$listenerTag onAdFailedToPlay >>${getBaseAdInfo(baseAd)}",
                posId)
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            OverseasAdLoaderLogger.d(getTag(),
                "$listenerTag onAdLeftApplication >>${getBaseAdInfo(baseAd)}",
                posId)
        }

        /**
         * The click is first reported through onThirdAdClicked and then passed to the host's
         * onAdClick, whose exceptions are caught and logged.
         */
        override fun onAdClicked(baseAd: BaseAd) {
            mInnerBaseAd.logOnAdClicked()
            mInnerBaseAd?.let {
                onThirdAdClicked(it, it.posId)
                try {
                    //channel callback
                    it.adListener.onAdClick()
                } catch (e: Exception) {
                    AdLogUtils.e(getTag(), e)
                }
            }
        }

        /**
         * The wrapper class is chosen by the configured style, and the SDK ad must also be the
         * matching class: for example a native placement that receives an InterstitialAd ends in
         * onAdLoadTypeErr.
         */
        override fun onAdLoaded(baseAd: BaseAd) {
            mLoadEndTime = System.currentTimeMillis()
            val posType = channelPosInfoData.posType
            val posStyle = channelPosInfoData.posStyle
            val vungleBannerView = this.vungleBannerView
            // A banner needs the stored view rather than a type check, since BannerInnerAd wraps
            // both the SDK ad and the view.
            if ((OvAdStyleUtil.isBannerAd(channelPosInfoData)) && vungleBannerView != null) {
                val vungleBannerAd =
                    BannerInnerAd(baseAd,
                        vungleBannerView,
                        thirdAdParams,
                        posType,
                        posStyle)
                this.mInnerBaseAd = vungleBannerAd
                onVungleAdSuccess(vungleBannerAd)
            } else if (OvAdStyleUtil.isNativeAd(channelPosInfoData)) {
                if (baseAd is NativeAd) {
                    val thirdParty = VungleNativeAd(baseAd,
                        thirdAdParams,
                        posType,
                        posStyle)
                    this.mInnerBaseAd = thirdParty
                    onVungleAdSuccess(this.mInnerBaseAd!!)
                } else {
                    onAdLoadTypeErr(baseAd)
                }
            } else if (OvAdStyleUtil.isInterstitialAd(channelPosInfoData)) {
                if (baseAd is InterstitialAd) {
                    val thirdPartyInsertAd =
                        InterstitialInnerAd(baseAd, thirdAdParams, posType, posStyle)
                    this.mInnerBaseAd = thirdPartyInsertAd
                    onVungleAdSuccess(this.mInnerBaseAd!!)
                } else {
                    onAdLoadTypeErr(baseAd)
                }
            } else if (OvAdStyleUtil.isRewardAd(channelPosInfoData)) {
                if (baseAd is RewardedAd) {
                    val thirdPartyInsertAd = VungleRewardedAd(baseAd, thirdAdParams, posType, posStyle)
                    this.mInnerBaseAd = thirdPartyInsertAd
                    onVungleAdSuccess(this.mInnerBaseAd!!)
                } else {
                    onAdLoadTypeErr(baseAd)
                }
            } else {
                onAdLoadTypeErr(baseAd)
            }
            // The deferred load log runs on every onAdLoaded, including the type-mismatch cases
            // that failed the request above.
            AdLogUtils.delayAsyncLog {
                OverseasAdLoaderLogger.i(getTag(),
                    "[LOAD AD END] onAdLoaded:" + "\n" +
                            "     costTime: " + (System.currentTimeMillis() - channelReqContext.startTime) + " \n" +
                            "     posType: " + ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType) + " \n" +
                            "     posStyle:" + ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle) + " \n" +
                            "     channel app id:" + channelAppId + "\n" +
                            "     placementId:" + channelReqContext.channelInfo.placementId + "\n" +
                            "     reqId:" + channelReqContext.requestAdParams.reqId + " chaiId:${channelReqContext.requestAdParams.chainId}" + "\n" +
                            "     adRequestType:" + channelReqContext.requestAdParams.adRequestType + "\n" +
                            "     ad type  :" + baseAd::class.java.name + "\n" +
                            "     ad:" + baseAd,
                    channelReqContext.posIdInfoData.adPosId)
            }
        }

    }

    /**
     * Adapts BannerAdListener to the shared listener; every callback is forwarded unchanged, so
     * banners get the same load, show and click handling as other styles.
     */
    class VungleBannerAdListener(private val vungleAdListenerImpl: VungleAdListener) : BannerAdListener {
        //banner register
        override fun onAdClicked(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdClicked(baseAd)
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLeftApplication(baseAd)
        }

        override fun onAdEnd(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdEnd(baseAd)
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToLoad(baseAd, adError)
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToPlay(baseAd, adError)
        }

        override fun onAdImpression(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdImpression(baseAd)
        }

        override fun onAdLoaded(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLoaded(baseAd)
        }

        override fun onAdStart(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdStart(baseAd)
        }
    }

    /**
     * Adapts the rewarded listener to the shared listener and adds optional reward reporting
     * through iRewardCallback.
     */
    class RewardAdListener(private val vungleAdListenerImpl: VungleAdListener) : RewardedAdListener {

        /**
         * While null, reward and play-failure events are not passed on; only the shared listener
         * sees them.
         */
        var iRewardCallback: IRewardCallback? = null

        override fun onAdClicked(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdClicked(baseAd)
        }

        override fun onAdEnd(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdEnd(baseAd)
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToLoad(baseAd, adError)
        }

        /**
         * The delegate call sets playError first, so its message is normally what is sent;
         * loadError and then an empty string are the fallbacks.
         */
        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            vungleAdListenerImpl.onAdFailedToPlay(baseAd, adError)
            val errMsg = (vungleAdListenerImpl.playError ?: vungleAdListenerImpl.loadError)?.errMsg ?: ""
            this.iRewardCallback?.onFailed(errMsg)
        }

        override fun onAdImpression(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdImpression(baseAd)
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLeftApplication(baseAd)
        }

        override fun onAdLoaded(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdLoaded(baseAd)
        }

        override fun onAdStart(baseAd: BaseAd) {
            vungleAdListenerImpl.onAdStart(baseAd)
        }

        /**
         * The reward is signalled to the callback before logging, and the log includes the shared
         * listener's ad details and cost time.
         */
        override fun onAdRewarded(baseAd: BaseAd) {
            iRewardCallback?.onReward()
            OverseasAdLoaderLogger.d(getTag(), "RewardAdListener onAdRewarded >> ${vungleAdListenerImpl.getBaseAdInfo(baseAd)}")
        }
    }

}
