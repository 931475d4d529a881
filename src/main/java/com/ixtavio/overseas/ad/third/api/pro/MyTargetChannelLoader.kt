/*
 * Connects the myTarget SDK to the overseas ad channel framework. Channel init starts the SDK and
 * reports success, and each request picks a banner, native, rewarded or interstitial load from the
 * position's type and style. Each load method builds an SDK object from the numeric placement id,
 * attaches a listener and starts loading. Results come back later through AdRequestCallback,
 * either as a wrapper ad on success or as a ChannelException on failure. A per-request holder
 * passes that wrapper from the load callback to the later show, click and dismiss callbacks, which
 * feed reporting, frequency timing and the wrapper's adListener.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.my.target.ads.InterstitialAd
import com.my.target.ads.MyTargetView
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.MyTargetConfig
import com.my.target.common.MyTargetManager
import com.my.target.common.models.IAdLoadingError
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.banner.MyTargetBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.ThirdInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nativeads.ThirdNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.ThirdRewardedAd
import kotlin.jvm.internal.Ref

/**
 * Single shared loader registered under the myTarget channel value; it keeps no per-request state,
 * because every load method keeps its wrapper holder in local scope.
 */
object MyTargetChannelLoader : ThirdBaseChannelLoader(Channel.MYTARGET.value) {

    /**
     * Log tag used by every message in this loader and returned by getTag.
     */
    private const val tag = "MyTargetChannelLoader"

    /**
     * Builds a multi-line diagnostic string from the request params and position info, including
     * the readable type/style name; every caller is inside an isAdLogOpen() check, so the string
     * is only built when ad logging is on.
     */
    private fun getLoadAdInfo(thirdAdParams: ThirdAdParams, channelPosInfoData: ChannelPosInfoData): String {
        return "adPosId: ${thirdAdParams.posId} \n" +
                "posType and posStyle:${OvAdStyleUtil.getPosTypeAndStyleName(channelPosInfoData)} \n" +
                "thirdAdParams:$thirdAdParams \n" +
                "channelPosInfoData:$channelPosInfoData"
    }

    private fun loadMyTargetChannelBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget bannerAd ...")
        // placementId must be non-null and hold a decimal integer, because the SDK takes slot ids
        // as Int; null throws NullPointerException and a value such as "abc" throws
        // NumberFormatException from toInt() before any SDK call.
        val channelAppUnitId = channelReqContext.channelInfo.placementId!!
        val banner = MyTargetView(context).apply {
            slotId = channelAppUnitId.toInt()
            // The banner size comes from the position info through ThirdAdUtils, so it is fixed
            // per position rather than per request.
            adSize = ThirdAdUtils.getMyTargetAdSize(channelReqContext.channelInfo)
        }

        // Holder shared by this request's listener callbacks; it stays null until onLoad builds
        // the wrapper, so exposure and listener work in earlier callbacks is skipped by the null
        // checks.
        val innerBaseAd = Ref.ObjectRef<IMultipleAd?>()
        banner.listener = object : MyTargetView.MyTargetViewListener {
            override fun onLoad(myTargetView: MyTargetView) {
                innerBaseAd.element = MyTargetBannerAd(
                    banner,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                // The wrapper is stored before onSuccess hands it out, so later callbacks see the
                // same instance the caller received.
                adRequestCallback.onSuccess(innerBaseAd.element!!)
            }

            // A failed load becomes a ChannelException with the generic myTarget error code plus
            // the SDK's own code and message; the holder stays null.
            override fun onNoAd(p0: IAdLoadingError, p1: MyTargetView) {
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.MyTargetErrorCode.MY_TARGET_ERROR, p0.code, p0.message
                    )
                )
            }

            // Exposure reporting, frequency timing and the caller's onAdExpose all run here; a
            // non-null holder value that is not a BaseMultipleAd would throw ClassCastException at
            // the cast below.
            override fun onShow(myTargetView: MyTargetView) {
                (innerBaseAd.element).logOnAdShowedExposed()
                EventReportUtils.recordAdExpEvent(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.let {
                    // The exposure time is recorded under the wrapper's posId before the listener
                    // hears of the exposure.
                    AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                    it.adListener.onAdExpose()
                }
            }

            // reportClick receives the holder value unchecked, while the adListener call is
            // skipped when the holder is still null.
            override fun onClick(myTargetView: MyTargetView) {
                (innerBaseAd.element).logOnAdClicked()
                EventReportUtils.reportClick(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.adListener?.onAdClick()
            }
        }
        // The listener is attached before load(), so the outcome reaches this code only through
        // those callbacks and never as a return value.
        banner.load()
    }

    private fun loadMyTargetChannelInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget interstitial ...")
        val placementId = channelReqContext.channelInfo.placementId!!
        // Same placement id rule as the banner: a non-null, integer-valued string.
        val ad = InterstitialAd(placementId.toInt(), context)
        val innerBaseAd = Ref.ObjectRef<IMultipleAd?>()
        ad.listener = object : InterstitialAd.InterstitialAdListener {
            override fun onLoad(interstitialAd: InterstitialAd) {
                // Unlike the banner wrapper, the interstitial wrapper also keeps the request
                // params besides position type and style.
                val interstitialInnerAd = ThirdInterstitialAd(
                    interstitialAd,
                    thirdAdParams,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                innerBaseAd.element = interstitialInnerAd
                // Success is reported first, and the diagnostic log follows only when ad logging
                // is on.
                adRequestCallback.onSuccess(interstitialInnerAd)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(
                        tag,
                        "mytarget interstitial onLoad...${getLoadAdInfo(thirdAdParams, channelReqContext.channelInfo)}"
                    )
                }
            }

            override fun onNoAd(p0: IAdLoadingError, p1: InterstitialAd) {
                // Failures are logged whatever the log switch says, with the placement id, and
                // then forwarded as a ChannelException.
                OverseasAdLoaderLogger.e(tag, "mytarget interstitial onNoAd...${p0}  placementId ${placementId}")
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.MyTargetErrorCode.MY_TARGET_ERROR, p0.code, p0.message
                    )
                )
            }

            override fun onClick(interstitial: InterstitialAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(tag, "mytarget interstitial onClick,interstitial=${interstitial}")
                }
                // Click path matches the banner's except for the logOnAdClicked extension, which
                // is not called for interstitials.
                EventReportUtils.reportClick(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.adListener?.onAdClick()
            }

            override fun onDismiss(interstitial: InterstitialAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget interstitial onDismiss...")
                // The listener is read before destroy(), so onAdDismissed still reaches it
                // whatever destroy() does to the wrapper; the caller is told of the dismissal only
                // after cleanup.
                val listener = (innerBaseAd.element as BaseMultipleAd?)?.adListener
                (innerBaseAd.element as BaseMultipleAd?)?.destroy()
                listener?.onAdDismissed()
            }

            override fun onDisplay(interstitialAd: InterstitialAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget interstitial onDisplay...")
                // Interstitial exposure is counted on display, with the same reporting, frequency
                // and listener steps as the banner's onShow, without logOnAdShowedExposed.
                EventReportUtils.recordAdExpEvent(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.let {
                    AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                    it.adListener.onAdExpose()
                }
            }

            // A show failure is only logged; the caller's listener is not notified and the wrapper
            // is not destroyed.
            override fun onFailedToShow(interstitial: InterstitialAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.e(tag, "mytarget interstitial onFailedToShow...${interstitial}")
                }
            }

            override fun onVideoCompleted(interstitialAd: InterstitialAd) {
                // Video completion is logged only and changes no state.
                OverseasAdLoaderLogger.i(tag, "mytarget interstitial onVideoCompleted...")
            }
        }
        ad.load()
    }

    private fun loadMyTargetChannelNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget nativeAd ...")
        val channelAppUnitId = channelReqContext.channelInfo.placementId!!
        // The media listener only logs icon and image loads; success is reported solely from
        // NativeAdListener.onLoad below.
        val nativeAd = NativeAd(channelAppUnitId.toInt(), context).apply {
            mediaListener = object : NativeAd.NativeAdMediaListener {
                override fun onIconLoad(nativeAd: NativeAd) {
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.i(
                            tag,
                            "mytarget nativeAd onIconLoad...${
                            getLoadAdInfo(
                                thirdAdParams,
                                channelReqContext.channelInfo
                            )
                            }"
                        )
                    }
                }

                override fun onImageLoad(nativeAd: NativeAd) {
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.i(
                            tag,
                            "mytarget nativeAd onImageLoad...${
                            getLoadAdInfo(
                                thirdAdParams,
                                channelReqContext.channelInfo
                            )
                            }"
                        )
                    }
                }
            }
        }
        val innerBaseAd = Ref.ObjectRef<IMultipleAd?>()
        // The native wrapper keeps both the promo banner content and the NativeAd itself, with
        // position type and style.
        nativeAd.listener = object : NativeAd.NativeAdListener {
            override fun onLoad(nativePromoBanner: NativePromoBanner, nativeAd: NativeAd) {
                innerBaseAd.element = ThirdNativeAd(
                    nativePromoBanner,
                    nativeAd,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                // Stored before onSuccess for the same reason as the banner: later callbacks find
                // the delivered instance.
                adRequestCallback.onSuccess(innerBaseAd.element!!)
            }

            override fun onNoAd(p0: IAdLoadingError, p1: NativeAd) {
                OverseasAdLoaderLogger.e(tag, "mytarget nativeAd onNoAd...${p0}")
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.MyTargetErrorCode.MY_TARGET_ERROR, p0.code, p0.message
                    )
                )
            }

            // Native exposure follows the banner path: extension log, exposure event, frequency
            // time under posId, then onAdExpose.
            override fun onShow(nativeAd: NativeAd) {
                (innerBaseAd.element).logOnAdShowedExposed()
                EventReportUtils.recordAdExpEvent(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.let {
                    AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                    it.adListener.onAdExpose()
                }
            }

            override fun onClick(nativeAd: NativeAd) {
                (innerBaseAd.element).logOnAdClicked()
                EventReportUtils.reportClick(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.adListener?.onAdClick()
            }

            // Video play, pause and complete events are logged only and reach neither reporting
            // nor the adListener.
            override fun onVideoComplete(nativeAd: NativeAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget nativeAd onVideoComplete...")
            }

            override fun onVideoPause(nativeAd: NativeAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget nativeAd onVideoPause...")
            }

            override fun onVideoPlay(nativeAd: NativeAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget nativeAd onVideoPlay...")
            }
        }
        nativeAd.load()
    }

    private fun loadMyTargetChannelRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        thirdAdParams: ThirdAdParams,
        adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(tag, "load mytarget rewardedAd ...")
        val rewardAppUnitId = channelReqContext.channelInfo.placementId!!
        // Same placement id rule: non-null and integer-valued.
        val ad = RewardedAd(rewardAppUnitId.toInt(), context)
        val innerBaseAd = Ref.ObjectRef<IMultipleAd?>()
        ad.listener = object : RewardedAd.RewardedAdListener {
            // A show failure is only logged, as with interstitials.
            override fun onFailedToShow(rewardedAd: RewardedAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.e(tag, "mytarget rewardedAd onFailedToShow...${rewardedAd}")
                }
            }

            override fun onLoad(rewardedAd: RewardedAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(
                        tag,
                        "mytarget rewardedAd onLoad...${getLoadAdInfo(thirdAdParams, channelReqContext.channelInfo)}"
                    )
                }
                // The wrapper is built from the outer ad variable rather than the callback
                // parameter, so it wraps the object this method created.
                val rewardedInnerAd = ThirdRewardedAd(ad)
                innerBaseAd.element = rewardedInnerAd
                adRequestCallback.onSuccess(rewardedInnerAd)
            }

            override fun onNoAd(p0: IAdLoadingError, p1: RewardedAd) {
                OverseasAdLoaderLogger.e(tag, "mytarget rewardedAd onNoAd...${p0}")
                adRequestCallback.onFailed(
                    ChannelException(
                        ResponseErr.Show.MyTarget.MyTargetErrorCode.MY_TARGET_ERROR, p0.code, p0.message
                    )
                )
            }

            override fun onClick(rewardedAd: RewardedAd) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onClick,rewardedad=${rewardedAd}")
                }
                EventReportUtils.reportClick(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.adListener?.onAdClick()

            }

            // Order matters: handleDismiss runs first (the as? cast skips it for other types),
            // then the listener is read, the wrapper destroyed and the caller told of the
            // dismissal last.
            override fun onDismiss(rewardedAd: RewardedAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onDismiss...")
                (innerBaseAd.element as? ThirdRewardedAd)?.handleDismiss()
                val listener = (innerBaseAd.element as BaseMultipleAd?)?.adListener
                (innerBaseAd.element as BaseMultipleAd?)?.destroy()
                listener?.onAdDismissed()

            }

            override fun onDisplay(rewardedAd: RewardedAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onDisplay...")
                // Rewarded exposure is counted on display, like the interstitial.
                EventReportUtils.recordAdExpEvent(innerBaseAd.element)
                (innerBaseAd.element as BaseMultipleAd?)?.let {
                    AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                    it.adListener.onAdExpose()
                }
            }

            // The reward only sets the earned flag on the wrapper; no listener is called here, so
            // whether the user earned it is read from the wrapper later.
            override fun onReward(reward: Reward, rewardedAd: RewardedAd) {
                OverseasAdLoaderLogger.i(tag, "mytarget rewardedAd onReward...")
                (innerBaseAd.element as? ThirdRewardedAd)?.let {
                    it.setEarnedReward(true)
                }
            }

        }
        ad.load()
    }

    //Apply test devices and debug mode to the mytarget sdk
    private fun setupTestConfig(thirdAdParams: ThirdAdParams) {
        // A null or empty list leaves the SDK config as it is; a non-empty list builds a new
        // config holding only these device ids and installs it, which happens on every such
        // request.
        thirdAdParams.testDeviceList?.takeUnless { it.isEmpty() }?.let {
            MyTargetConfig.Builder().withTestDevices(*it.toTypedArray()).build()
                .apply {
                    MyTargetManager.setSdkConfig(this)
                }
        }
        //enable debug mode for mytarget sdk
        if (!AppManager.getInstance().isRelease) {
            MyTargetManager.setDebugMode(true)
        }
    }

    /**
     * Supplies the loader's log tag to the base class.
     */
    override fun getTag() = tag

    /**
     * Starts the SDK once for the channel; initType and appInfo do not change what happens here.
     */
    override fun channelInit(
        initType: InitPhase,
        appInfo: ChannelAppInfoData?,
        context: ChannelReqContext?,
        callback: ThirdBaseChannelLoader.ChannelInitCallback
    ) {
        verifyGDPR()
        // Init cost is timed from the request start when a context is given, else from now; e.g.
        // startTime 1000 and now 1250 logs 250 ms.
        val initStartTime = context?.startTime ?: System.currentTimeMillis()
        // The SDK is started with the application context from ContextHelper, which must be
        // non-null or this throws before init.
        MyTargetManager.initSdk(ContextHelper.getAppContext()!!.applicationContext)
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i(tag, "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - initStartTime}")
        }
        // Success is reported as soon as initSdk returns; an exception from initSdk propagates
        // instead, and the failure path of the callback is never used here.
        callback.onInitSuccess()
    }

    /**
     * Applies test config, then routes the request to one load method; every path ends in exactly
     * one later onSuccess or onFailed for a callback that fires, or an immediate onFailed for
     * unknown types.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
    ) {
        setupTestConfig(requestParams)
        // Checks run in order and the first match wins, so a position that both banner and native
        // checks accept is loaded as a banner.
        when {
            OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelBannerAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelNativeAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelRewardAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> {
                loadMyTargetChannelInterstitialAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            else -> handleMyTargetUnknownCreativeType(requestParams, channelReqContext, adRequestCallback)
        }
    }

    /**
     * Fallback for positions no check accepts, reported as a failure right away without touching
     * the SDK.
     */
    private fun handleMyTargetUnknownCreativeType(
        thirdAdParams: ThirdAdParams,
        channelReqContext: ChannelReqContext,
        adRequestCallback: ThirdBaseChannelLoader.AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(tag, "handleMyTargetUnknownCreativeType:${thirdAdParams.reqId},${thirdAdParams.chainId}")
        }
        // Unlike onNoAd failures, this exception carries only the unsupported-type code, with no
        // SDK code or message.
        adRequestCallback.onFailed(ChannelException(ResponseErr.Show.MyTarget.MyTargetErrorCode.MY_TARGET_UN_SUPPORT_AD_TYPE))
    }

}
