/*
 * Loads Yandex Mobile Ads ads for the overseas ad framework, as the Yandex channel of
 * ThirdBaseChannelLoader. channelInit starts the SDK with a listener that reports back through the
 * init callback. doRequest then chooses banner, native, rewarded or interstitial loading from the
 * channel's ad style. Each loader builds a Yandex request for the channel's placementId, wraps the
 * loaded SDK object in the framework's own ad type, and hands it to AdRequestCallback.onSuccess;
 * load errors become a ChannelException carrying the SDK's code and description. A local variable,
 * set when the ad loads, lets the later click, impression and dismiss callbacks report events and
 * forward them to the wrapped ad's adListener.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.view.ViewGroup
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.ThirdNativeAd
import com.ixtavio.overseas.ad.third.interapi.banner.BannerThirdAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.InterstitialThirdAd
import com.ixtavio.overseas.ad.third.interapi.nativeads.YandexNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.RewardedThirdAd
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

/**
 * As an object, one instance serves every Yandex request, so per-request state is kept only in the
 * local variables captured by each load's listeners, never in fields.
 */
object YandexChannelLoader : ThirdBaseChannelLoader(Channel.YANDEX.value) {
    /**
     * Every log line written by the listeners below uses this tag.
     */
    override fun getTag() = "YandexChannelLoader"

    override fun channelInit(
        initType: InitPhase,
        data: ChannelAppInfoData?,
        context: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // verifyGDPR is called before MobileAds.initialize, so whatever it sets is already in
        // place when the SDK starts.
        verifyGDPR()
        // The request context's start time is preferred, and the current time is used when there
        // is no context. The value goes to YandexInitListener together with the callback that
        // receives the init result.
        val start = context?.startTime ?: System.currentTimeMillis()
        // SDK-side logging is turned on only when the framework's ad log switch is open; otherwise
        // the SDK keeps its default.
        if (AdLogUtils.isAdLogOpen()) {
            MobileAds.enableLogging(true)
        }
        // The SDK is initialised with the application context rather than the request context. If
        // getAppContext() returns null, the non-null assertion throws here.
        MobileAds.initialize(ContextHelper.getAppContext()!!, YandexInitListener(start, callback))
    }

    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // The style checks run in order and the first match wins, so a channel that matched both
        // the banner and native checks would load as a banner. A style matching none of the four
        // fails at once with YANDEX_UN_SUPPORT_AD_TYPE, without touching the SDK.
        when {
            OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo) -> loadYandexChannelBannerAD(
                context,
                channelReqContext,
                requestParams,
                adRequestCallback
            )
            OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo) -> loadYandexChannelNativeAD(
                context,
                channelReqContext,
                requestParams,
                adRequestCallback
            )
            OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) -> loadYandexChannelRewardAD(
                context,
                channelReqContext,
                requestParams,
                adRequestCallback
            )
            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> loadYandexChannelInterstitialAD(
                context,
                channelReqContext,
                requestParams,
                adRequestCallback
            )
            else -> adRequestCallback.onFailed(
                ChannelException(
                    ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_UN_SUPPORT_AD_TYPE
                )
            )
        }
    }

    /**
     * 加载yandex渠道的banner广告
     */
    private fun loadYandexChannelBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        // A null placementId throws here, before any view is created or any request is sent. The
        // id becomes the banner's ad unit id.
        val placementId = channelReqContext.channelInfo.placementId!!
        val mBannerAdView =
            BannerAdView(context).apply {
                setAdUnitId(placementId)
                // The banner size comes from the channel configuration through ThirdAdUtils, so
                // different placements can request different sizes.
                setAdSize(ThirdAdUtils.getYandexBannerAdSize(channelReqContext.channelInfo))
            }
        // Starts as null and is set only in onAdLoaded. Every later use casts it to a nullable
        // type, so a click or impression arriving before the load passes null along instead of
        // throwing.
        var innerBaseAd: Any? = null
        mBannerAdView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                OverseasAdLoaderLogger.d(getTag(), "BannerAdEventLogger　　onAdLoaded")
                // The wrapper holds the BannerAdView itself, so the view that was loaded is the
                // one the caller shows.
                innerBaseAd = BannerThirdAd(
                    mBannerAdView,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                // The assertion cannot fail because the value was assigned on the line above; the
                // cast exposes it as the IMultipleAd the callback expects.
                callback.onSuccess(innerBaseAd!! as IMultipleAd)
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                OverseasAdLoaderLogger.d(
                    getTag(),
                    "BannerAdEventLogger　　onAdFailedToLoad　　${error.code}: ${error.description}"
                )
                // An SDK load error is mapped to YANDEX_CALLBACK_FAIL, keeping the SDK's numeric
                // code and description so callers can tell causes apart.
                val cex = ChannelException(
                    ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_CALLBACK_FAIL,
                    error.code,
                    error.description
                )
                callback.onFailed(cex)
            }

            // A click is first logged through the extension, then reported, then forwarded to the
            // ad's own listener.
            override fun onAdClicked() {
                OverseasAdLoaderLogger.d(getTag(), "BannerAdEventLogger　　onAdClicked")
                (innerBaseAd as IMultipleAd?).logOnAdClicked()
                EventReportUtils.reportClick(innerBaseAd as IBaseAd?)
                (innerBaseAd as BaseMultipleAd?)?.adListener?.onAdClick()
            }

            // Leaving and returning to the app are only logged; neither changes state or reaches
            // the callback.
            override fun onLeftApplication() {
                OverseasAdLoaderLogger.d(getTag(), "BannerAdEventLogger　　onLeftApplication")
            }

            override fun onReturnedToApplication() {
                OverseasAdLoaderLogger.d(getTag(), "BannerAdEventLogger　　onReturnedToApplication")
            }

            // An impression writes the exposure log and records the exposure event. When the
            // wrapper exists, it also stores the exposure time for frequency control and then
            // notifies onAdExpose.
            override fun onImpression(impressionData: ImpressionData?) {
                OverseasAdLoaderLogger.d(getTag(), "BannerAdEventLogger　　onImpression")
                (innerBaseAd as IMultipleAd?).logOnAdShowedExposed() // 透出日志
                EventReportUtils.recordAdExpEvent(innerBaseAd as IBaseAd?)
                (innerBaseAd as BaseMultipleAd?)?.let {
                    // The exposure time is keyed by the wrapper's posId, so frequency limits apply
                    // per position and not per ad.
                    AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                    it.adListener.onAdExpose()
                }
            }
        })
        // The listener is attached before loadAd, so both the loaded and the failed callbacks
        // reach it.
        mBannerAdView.loadAd(
            AdRequest.Builder().build()
        )
    }

    /**
     * 加载yandex渠道的插屏广告
     */
    private fun loadYandexChannelInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(getTag(), "load yandex interstitial ...")
        val placementId = channelReqContext.channelInfo.placementId!!
        var innerBaseAd: Any? = null
        // The load listener is attached inside apply, before loadAd is called further down, so no
        // load result can arrive without a listener.
        val interstitialAdLoader = InterstitialAdLoader(context).apply {
            setAdLoadListener(object : InterstitialAdLoadListener {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    OverseasAdLoaderLogger.d(getTag(), "interstitial  onAdLoaded")
                    // innerBaseAd is assigned before onSuccess, so any event callback that fires
                    // while the caller handles success already sees the wrapper.
                    InterstitialThirdAd(
                        interstitialAd,
                        channelReqContext.channelInfo.posType,
                        channelReqContext.channelInfo.posStyle
                    ).also {
                        innerBaseAd = it
                        callback.onSuccess(it)
                    }
                    // The show-time listener is attached only after the loaded ad has been handed
                    // to the caller. Show, click and dismiss events from the SDK arrive here.
                    interstitialAd.setAdEventListener(object : InterstitialAdEventListener {
                        override fun onAdShown() {
                            OverseasAdLoaderLogger.i(
                                getTag(),
                                "yandex interstitial onLoad..." + channelReqContext.channelInfo
                            )
                        }

                        // A show failure is reported through the same request callback as load
                        // failures, with YANDEX_FAILED_SHOW, a code of 0 and the SDK's
                        // description.
                        override fun onAdFailedToShow(adError: AdError) {
                            OverseasAdLoaderLogger.e(
                                getTag(),
                                " interstitial onAdFailedToShow..." + adError + "  placementId " + placementId
                            )
                            val cex = ChannelException(
                                ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_FAILED_SHOW,
                                0,
                                adError.description
                            )
                            callback.onFailed(cex)
                        }

                        override fun onAdDismissed() {
                            OverseasAdLoaderLogger.i(getTag(), "index interstitial onDismiss...")
                            // The listener reference is taken before destroy() runs, so the
                            // dismissal is delivered through the reference obtained before
                            // teardown.
                            val listener = (innerBaseAd as BaseMultipleAd?)?.adListener
                            (innerBaseAd as BaseMultipleAd?)?.destroy()
                            listener?.onAdDismissed()
                        }

                        // The click log is written only when the ad log switch is open, while the
                        // report and forwarding below always run.
                        override fun onAdClicked() {
                            if (AdLogUtils.isAdLogOpen()) {
                                OverseasAdLoaderLogger.i(getTag(), "index interstitial onClick")
                            }

                            EventReportUtils.reportClick(innerBaseAd as IBaseAd?)
                            (innerBaseAd as BaseMultipleAd?)?.adListener?.onAdClick()
                        }

                        // The interstitial impression follows the same steps as the banner's,
                        // except that the exposure log extension is not called.
                        override fun onAdImpression(impressionData: ImpressionData?) {
                            OverseasAdLoaderLogger.i(getTag(), "index interstitial onDisplay...")

                            EventReportUtils.recordAdExpEvent(innerBaseAd as IBaseAd?)
                            (innerBaseAd as BaseMultipleAd?)?.let {
                                AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                                it.adListener.onAdExpose()
                            }
                        }
                    })
                }

                // A failed interstitial load maps to YANDEX_CALLBACK_FAIL with the SDK's code and
                // description; the placementId is logged to help trace which unit failed.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    OverseasAdLoaderLogger.e(
                        getTag(),
                        "interstitial onNoAd...$error  placementId $placementId"
                    )
                    val cex = ChannelException(
                        ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_CALLBACK_FAIL,
                        error.code,
                        error.description
                    )
                    callback.onFailed(cex)
                }
            })
        }

        // The request carries only the placementId; no other targeting is set.
        interstitialAdLoader.loadAd(AdRequestConfiguration.Builder(placementId).build())
    }

    /**
     * 加载yandex渠道的native广告
     */
    private fun loadYandexChannelNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        val placementId = channelReqContext.channelInfo.placementId!!
        // A new loader is created for every request, so concurrent native loads do not share
        // listeners or captured state.
        val nativeAdLoader = NativeAdLoader(context)
        // Holds the wrapped native ad once loaded. The click and impression handlers read it
        // through nullable casts.
        var innerNativeAd: Any? = null
        nativeAdLoader.setNativeAdLoadListener(object : NativeAdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                // Unlike the other formats, the native wrapper also receives the request's
                // ThirdAdParams, along with posType and posStyle.
                innerNativeAd = YandexNativeAd(
                    nativeAd,
                    params,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                callback.onSuccess(innerNativeAd!! as IMultipleAd)

                // The media asset is logged so that a loaded ad without media can be noticed in
                // the logs.
                OverseasAdLoaderLogger.d(getTag(), "nativeAdLoader　　onAdLoaded ${nativeAd.adAssets.media}")
                // Native event callbacks are registered on the loaded NativeAd itself, after the
                // wrapper has been passed to onSuccess.
                nativeAd.setNativeAdEventListener(object : NativeAdEventListener {
                    override fun onAdClicked() {
                        OverseasAdLoaderLogger.d(getTag(), "NativeAdEventListener　　onAdClicked")
                        (innerNativeAd as IMultipleAd?).logOnAdClicked()
                        EventReportUtils.reportClick(innerNativeAd as IBaseAd?)
                        (innerNativeAd as ThirdNativeAd?)?.adListener?.onAdClick()
                    }

                    override fun onLeftApplication() {
                        OverseasAdLoaderLogger.d(getTag(), "NativeAdEventListener　　onLeftApplication")
                    }

                    override fun onReturnedToApplication() {
                        OverseasAdLoaderLogger.d(
                            getTag(),
                            "NativeAdEventListener　　onReturnedToApplication"
                        )
                    }

                    // A native impression writes the exposure log, records the event and notifies
                    // onAdExpose on the wrapper's listener.
                    override fun onImpression(impressionData: ImpressionData?) {
                        OverseasAdLoaderLogger.d(getTag(), "NativeAdEventListener　　onImpression")
                        (innerNativeAd as IMultipleAd?).logOnAdShowedExposed()
                        EventReportUtils.recordAdExpEvent(innerNativeAd as IBaseAd?)
                        (innerNativeAd as ThirdNativeAd?)?.adListener?.onAdExpose()
                    }
                })
            }

            // Native load errors take the same YANDEX_CALLBACK_FAIL mapping as the other formats.
            override fun onAdFailedToLoad(error: AdRequestError) {
                OverseasAdLoaderLogger.d(
                    getTag(),
                    "nativeAdLoader　　onAdFailedToLoad　　${error.code}: ${error.description}"
                )
                val cex = ChannelException(
                    ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_CALLBACK_FAIL,
                    error.code,
                    error.description
                )
                callback.onFailed(cex)
            }
        })
        // Image assets are requested to load automatically, so the wrapper receives the ad with
        // its images already being fetched.
        nativeAdLoader.loadAd(
            NativeAdRequestConfiguration.Builder(placementId)
                .setShouldLoadImagesAutomatically(true).build()
        )
    }

    /**
     * 加载yandex激励广告
     */
    private fun loadYandexChannelRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        OverseasAdLoaderLogger.i(getTag(), "load yandex rewardedAd ...")
        val placementId = channelReqContext.channelInfo.placementId!!
        var innerBaseAd: Any? = null
        // apply attaches the load listener, and also then starts the load, so the listener is
        // always in place before loadAd runs.
        RewardedAdLoader(context).apply {
            setAdLoadListener(object : RewardedAdLoadListener {
                override fun onAdLoaded(rewarded: RewardedAd) {
                    OverseasAdLoaderLogger.d(getTag(), "Rewarded onAdLoaded")
                    // The rewarded wrapper is built from the RewardedAd alone, without posType or
                    // posStyle. It is kept both as innerBaseAd and as rewardListener, which
                    // onRewarded uses directly.
                    val rewardListener = RewardedThirdAd(rewarded).also {
                        innerBaseAd = it
                        callback.onSuccess(it)
                    }
                    rewarded.setAdEventListener(object : RewardedAdEventListener {
                        override fun onAdShown() {
                            OverseasAdLoaderLogger.d(getTag(), "Rewarded ad shown")
                        }

                        // A rewarded show failure is reported through the request callback with
                        // YANDEX_FAILED_SHOW, a code of 0 and the SDK's description.
                        override fun onAdFailedToShow(adError: AdError) {
                            OverseasAdLoaderLogger.w(getTag(), "Rewarded ad show error: $adError")
                            val cex = ChannelException(
                                ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_FAILED_SHOW, 0, adError.description
                            )

                            callback.onFailed(cex)
                        }

                        // On dismissal the wrapper is released first. Then its listener is
                        // captured, the ad is destroyed, and finally the captured listener is told
                        // about the dismissal.
                        override fun onAdDismissed() {
                            OverseasAdLoaderLogger.i(getTag(), "yandex rewardedAd onDismiss... ")

                            (innerBaseAd as? RewardedThirdAd)?.release()
                            val listener = (innerBaseAd as BaseMultipleAd?)?.adListener
                            (innerBaseAd as BaseMultipleAd?)?.destroy()
                            listener?.onAdDismissed()
                        }

                        override fun onAdClicked() {
                            if (AdLogUtils.isAdLogOpen()) {
                                OverseasAdLoaderLogger.i(getTag(), "yandex rewardedad onclick")
                            }

                            EventReportUtils.reportClick(innerBaseAd as IBaseAd?)
                            (innerBaseAd as BaseMultipleAd?)?.adListener?.onAdClick()
                        }

                        // Only the flag on the wrapper records the reward; the amount and type
                        // from the SDK are logged but not passed on.
                        override fun onRewarded(reward: Reward) {
                            rewardListener.setRewarded(true)
                            OverseasAdLoaderLogger.d(getTag(), "Reward: ${reward.amount} of ${reward.type}")
                            if (AdLogUtils.isAdLogOpen()) {
                                OverseasAdLoaderLogger.i(getTag(), "yandex onRewarded ")
                            }
                        }

                        // A rewarded impression records the exposure event, stores the exposure
                        // time for the position and notifies onAdExpose.
                        override fun onAdImpression(impressionData: ImpressionData?) {
                            OverseasAdLoaderLogger.i(getTag(), "yandex rewardedAd onAdImpression...")

                            EventReportUtils.recordAdExpEvent(innerBaseAd as IBaseAd?)
                            (innerBaseAd as BaseMultipleAd?)?.let {
                                AdFrequencyDelegate.recordAdExpTime(context, it.posId)
                                it.adListener.onAdExpose()
                            }
                        }
                    })
                }

                // A failed rewarded load maps to YANDEX_CALLBACK_FAIL with the SDK's code and
                // description.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    OverseasAdLoaderLogger.e(getTag(), "yandex rewardedAd onNoAd...$error")
                    val cex = ChannelException(
                        ResponseErr.Show.Yandex.YandexErrorCode.YANDEX_CALLBACK_FAIL,
                        error.code,
                        error.description
                    )
                    callback.onFailed(cex)
                }
            })
        }.also {
            // Runs after apply has attached the listener. As with interstitials, the request
            // carries only the placementId.
            it.loadAd(AdRequestConfiguration.Builder(placementId).build())
        }
    }
}
