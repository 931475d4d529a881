/*
 * Loads AppLovin MAX ads for the AppLovin channel and turns SDK callbacks into the framework's ad
 * wrappers and events. channelInit must run first. It stores the application context, gets and
 * initializes the SDK instance, and reports success once through an atomic flag, either from the
 * SDK callback or from a 3-second fallback timer. doRequest then picks native, banner,
 * interstitial or rewarded from the placement, builds the matching MAX object, attaches one
 * private listener class per format and starts the load. Each listener wraps the loaded ad, hands
 * it to the request callback, and then forwards display, click, hide and error events to the
 * wrapper's ad listener, reports and shared log helpers.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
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
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.banner.BannerThirdAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.AppLovinInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nativeads.MaxNativeAdWrapper
import com.ixtavio.overseas.ad.third.interapi.rewarded.RewardedThirdAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 1.使用max sdk。
 * 2.每个广告类型维护一个对应的listener。
 */
object AppLovinChannelLoader : ThirdBaseChannelLoader(Channel.APPLOVIN.value) {
    /**
     * Log tag that the nested listener classes also use, so their lines appear under this object's
     * tag.
     */
    private val tag = "AppLovinChannelLoader"
    override fun getTag(): String = tag
    /**
     * Set by channelInit and passed into every MAX ad object that doRequest builds; it stays null
     * until channelInit has run, so requests must follow initialization.
     */
    private var sdk: AppLovinSdk? = null
    /**
     * Guards the init callback: callbackSuccess flips it once with compareAndSet, so the first of
     * the SDK callback and the 3-second timer reports success and the second does nothing. Nothing
     * here resets it, so it stays true for the object's lifetime.
     */
    private val initSuccess = AtomicBoolean(false)
    /**
     * Application context saved by channelInit; the listeners pass it to AdFrequencyDelegate when
     * an ad is shown, and doRequest uses it for some dp conversions.
     */
    private var appContext: Context? = null

    /**
     * Listener for one interstitial request: it holds the MaxInterstitialAd it was attached to
     * and, after a successful load, the AppLovinInterstitialAd wrapper that later display, click
     * and hide events are routed through.
     */
    private class ApplovinInterstitialAdListener(
        private val channelReqContext: ChannelReqContext,
        private val posId: String,
        private val maxInterstitialAd: MaxInterstitialAd,
        private val channelPosInfoData: ChannelPosInfoData,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback,
    ) : MaxAdListener {

        /**
         * Null until onAdLoaded; events before that only reach null-safe calls, so the wrapper's
         * adListener is not reached.
         */
        private var innerBaseAd: BaseMultipleAd? = null
        private val posType = channelPosInfoData.posType
        private val posStyle = channelPosInfoData.posStyle
        private val placementId = channelPosInfoData.placementId
        private var requestStartTime = 0L

        fun setRequestTime(requestStartTime: Long) {
            this.requestStartTime = requestStartTime
        }

        /**
         * The wrapper is built around the same MaxInterstitialAd that loaded and is sent to the
         * request callback before it is logged, so logAdLoadSuccess sets mediationName after the
         * caller already holds the ad.
         */
        override fun onAdLoaded(ad: MaxAd) {
            innerBaseAd = AppLovinInterstitialAd(maxInterstitialAd, posType, posStyle)
            adRequestCallback.onSuccess(innerBaseAd as AppLovinInterstitialAd)
            logAdLoadSuccess(channelReqContext, ad, innerBaseAd)
        }

        /**
         * The MAX object is destroyed only after the callback has been told of the failure; the
         * log that follows reads only the error and the request context, not the destroyed ad.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Applovin.ApplovinErrorCode.APPLOVIN_ERROR, error.code, error.message))
            maxInterstitialAd.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        /**
         * Display counts as exposure: it records the exposure event and the exposure time for
         * frequency control under the wrapper's posId, then tells the ad listener.
         */
        override fun onAdDisplayed(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(tag, "Applovin InterstitialAd onAdDisplayed >>>  posId: $posId  maxAd>>$ad", posId)
            EventReportUtils.recordAdExpEvent(innerBaseAd)
            AdFrequencyDelegate.recordAdExpTime(appContext, innerBaseAd?.posId)
            innerBaseAd?.adListener?.onAdExpose()
        }

        override fun onAdHidden(ad: MaxAd) {
            innerBaseAd?.logOnAdDismissed()
            OverseasAdLoaderLogger.d(tag, "Applovin InterstitialAd onAdHidden >>>  posId: $posId  maxAd>>$ad", posId)
            // The ad is destroyed before onAdClose, so the close handler gets an already destroyed
            // ad.
            // destroy() unregisters the listener, so it is taken first
            val listener = innerBaseAd?.adListener
            innerBaseAd?.destroy()
            listener?.onAdClose()
        }

        override fun onAdClicked(ad: MaxAd) {
            innerBaseAd?.logOnAdClicked()
            OverseasAdLoaderLogger.d(tag, "Applovin InterstitialAd onAdClicked >>>  posId: $posId  maxAd>>$ad", posId)
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * A display failure goes only to the ad listener as onAdError with the MAX code and
         * message; nothing is destroyed here.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            OverseasAdLoaderLogger.d(tag, "Applovin InterstitialAd onAdDisplayFailed >>>  posId: $posId  maxError>>$error", posId)
            innerBaseAd?.adListener?.onAdError(error.code, error.message)
        }
    }

    /**
     * Listener for one native request. It extends the abstract MaxNativeAdListener and also serves
     * as the loader's revenue listener, and its revenue callback is what reports exposure for
     * native ads.
     */
    private class ApplovinNativeAdListener(
        private val channelReqContext: ChannelReqContext,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback,
        private val adLoader: MaxNativeAdLoader,
    ) : MaxNativeAdListener(), MaxAdRevenueListener {

        private var innerBaseAd: BaseMultipleAd? = null
        private val posType = channelReqContext.channelInfo.posType
        private val posStyle = channelReqContext.channelInfo.posStyle
        private val placementId = channelReqContext.channelInfo.placementId
        /**
         * posId here comes from posIdInfoData.adPosId, while the fallback wrapper in
         * onAdRevenuePaid takes its posId from thirdAdParams.
         */
        private val posId = channelReqContext.posIdInfoData.adPosId
        var requestStartTime = 0L

        override fun onNativeAdClicked(ad: MaxAd) {
            innerBaseAd?.logOnAdClicked()
            OverseasAdLoaderLogger.d(tag, "Applovin onNativeAdClicked posId>>$posId, maxAd>>$ad", posId)
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * Revenue is treated as exposure. If it arrives before onNativeAdLoaded has stored a
         * wrapper, a fresh MaxNativeAdWrapper is built and filled with the request info, posId,
         * placementId and chain id so the exposure report still has them. That wrapper is not
         * stored, so each such call builds another.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(tag, "Applovin onAdRevenuePaid posId>>$posId, maxAd>>$ad", posId)
            val finalAd = innerBaseAd
                    ?: MaxNativeAdWrapper(adLoader, ad, posType, posStyle).also {
                        AppLovinChannelLoader.fillInfoIntoAd(
                            channelReqContext,
                            thirdAdParams,
                            it
                        )
                        it.posId = thirdAdParams.posId
                        it.placementId = placementId
                        it.setChainIdIfAbsent(thirdAdParams.chainId)
                    }
            EventReportUtils.recordAdExpEvent(finalAd)
            finalAd.adListener.onAdExpose()
        }

        /**
         * Expiry is only logged; the stored wrapper is kept as it is.
         */
        override fun onNativeAdExpired(ad: MaxAd) {
            OverseasAdLoaderLogger.d(tag, "Applovin onNativeAdExpired posId>>$posId, maxAd>>$ad", posId)
        }

        /**
         * The whole loader is destroyed after the failure is reported, so this loader and its
         * listener are not used for a retry.
         */
        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Applovin.ApplovinErrorCode.APPLOVIN_ERROR, error.code, error.message))
            adLoader.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        /**
         * The MaxNativeAdView argument is not used; the wrapper takes the loader and the MaxAd.
         * Logging runs before onSuccess, so mediationName is already set when the caller gets the
         * ad.
         */
        override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
            val nativeAd = MaxNativeAdWrapper(adLoader, ad, posType, posStyle)
            innerBaseAd = nativeAd
            logAdLoadSuccess(channelReqContext, ad, nativeAd)
            adRequestCallback.onSuccess(nativeAd)
        }
    }

    /**
     * Listener for one rewarded request; besides the shared lifecycle it tracks whether the user
     * earned a reward, on the RewardedThirdAd wrapper.
     */
    private class ApplovinRewardedAdListener(
        private val channelReqContext: ChannelReqContext,
        private val posId: String,
        private val maxRewardedAd: MaxRewardedAd,
        private val channelPosInfoData: ChannelPosInfoData,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback,
    ) : MaxRewardedAdListener {

        /**
         * Same object as innerBaseAd, kept with its concrete type so the reward flag can be set
         * and reset.
         */
        private var rewardedAd: RewardedThirdAd? = null
        private var innerBaseAd: BaseMultipleAd? = null
        private val posType = channelPosInfoData.posType
        private val posStyle = channelPosInfoData.posStyle
        private val placementId = channelPosInfoData.placementId
        var requestTime = 0L

        /**
         * Builds the wrapper on the MaxRewardedAd that loaded; onSuccess runs before logging, as
         * in the interstitial listener.
         */
        override fun onAdLoaded(ad: MaxAd) {
            rewardedAd = RewardedThirdAd(maxRewardedAd, posType, posStyle)
            innerBaseAd = rewardedAd
            adRequestCallback.onSuccess(rewardedAd as RewardedThirdAd)
            logAdLoadSuccess(channelReqContext, ad, innerBaseAd)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Applovin.ApplovinErrorCode.APPLOVIN_ERROR, error.code, error.message))
            maxRewardedAd.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        /**
         * If no ad has loaded, the ad listener is skipped and the reporting helpers receive null.
         */
        override fun onAdDisplayed(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(tag, "Applovin RewardedAd onAdDisplayed >>>  posId: $posId  maxAd>>$ad", posId)
            EventReportUtils.recordAdExpEvent(innerBaseAd)
            AdFrequencyDelegate.recordAdExpTime(appContext, innerBaseAd?.posId)
            innerBaseAd?.adListener?.onAdExpose()
        }

        /**
         * The reward flag is cleared before the wrapper is destroyed and before onAdClose reaches
         * the ad listener.
         */
        override fun onAdHidden(ad: MaxAd) {
            innerBaseAd?.logOnAdDismissed()
            OverseasAdLoaderLogger.d(tag, "Applovin RewardedAd onAdHidden >>>  posId: $posId  maxAd>>$ad", posId)
            rewardedAd?.resetEarnedReward()
            // destroy() unregisters the listener, so it is taken first
            val listener = innerBaseAd?.adListener
            innerBaseAd?.destroy()
            listener?.onAdClose()
        }

        override fun onAdClicked(ad: MaxAd) {
            innerBaseAd?.logOnAdClicked()
            OverseasAdLoaderLogger.d(tag, "Applovin RewardedAd onAdClicked >>>  posId: $posId maxAd>>$ad", posId)
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            OverseasAdLoaderLogger.d(tag, "Applovin RewardedAd onAdDisplayFailed >>>  posId: $posId maxError>>$error", posId)
            innerBaseAd?.adListener?.onAdError(error.code, error.message)
        }

        /**
         * Only sets the flag; the MaxReward is logged but not stored.
         */
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            OverseasAdLoaderLogger.d(tag, "Applovin RewardedAd onUserRewarded >>>  posId: $posId maxReward>>$reward", posId)
            rewardedAd?.isEarnedReward = true
        }
    }

    /**
     * Listener for one banner or MREC view. onAdLoaded can fire more than once for the same view,
     * so only the first load creates a wrapper and answers the request.
     */
    private class ApplovinBannerAdListener(
        private val channelReqContext: ChannelReqContext,
        private val posId: String,
        private val adView: MaxAdView,
        private val channelPosInfoData: ChannelPosInfoData,
        private val thirdAdParams: ThirdAdParams,
        private val adRequestCallback: AdRequestCallback
    ) : MaxAdViewAdListener {

        private var innerBaseAd: BaseMultipleAd? = null
        var requestTime = 0L
        private val posType = channelPosInfoData.posType
        private val posStyle = channelPosInfoData.posStyle
        private val placementId = channelPosInfoData.placementId

        /**
         * If a wrapper already exists, the new load is only logged and the method returns, so
         * adRequestCallback.onSuccess is called at most once per view.
         */
        override fun onAdLoaded(ad: MaxAd) {
            innerBaseAd?.let {
                logAdLoadSuccess(channelReqContext, ad, it)
                return
            }
            val bannerAd = BannerThirdAd(adView, posType, posStyle)
            innerBaseAd = bannerAd
            logAdLoadSuccess(channelReqContext, ad, bannerAd)
            adRequestCallback.onSuccess(bannerAd)
        }

        /**
         * The view is destroyed after the failure is reported to the request callback.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            adRequestCallback.onFailed(
                ChannelException(
                    ResponseErr.Show.Applovin.ApplovinErrorCode.APPLOVIN_ERROR,
                    error.code, error.message
                )
            )
            adView.destroy()
            logAdLoadFail(channelReqContext, adUnitId, error)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            innerBaseAd?.logOnAdShowedExposed()
            OverseasAdLoaderLogger.d(tag, "Applovin BannerAd onAdDisplayed >>>  posId: $posId  maxAd>>$ad", posId)
            EventReportUtils.recordAdExpEvent(innerBaseAd)
            AdFrequencyDelegate.recordAdExpTime(appContext, innerBaseAd?.posId)
            innerBaseAd?.adListener?.onAdExpose()
        }

        override fun onAdHidden(ad: MaxAd) {
            innerBaseAd?.logOnAdDismissed()
            OverseasAdLoaderLogger.d(tag, "Applovin BannerAd onAdHidden >>>  posId: $posId maxAd>>$ad", posId)
            // destroy() unregisters the listener, so it is taken first
            val listener = innerBaseAd?.adListener
            innerBaseAd?.destroy()
            listener?.onAdClose()
        }

        override fun onAdClicked(ad: MaxAd) {
            OverseasAdLoaderLogger.d(tag, "Applovin BannerAd onAdClicked >>>  posId: $posId maxAd>>$ad", posId)
            innerBaseAd?.logOnAdClicked()
            EventReportUtils.reportClick(innerBaseAd)
            innerBaseAd?.adListener?.onAdClick()
        }

        /**
         * Expand and collapse are only logged and are not forwarded to the ad listener.
         */
        override fun onAdExpanded(ad: MaxAd) {
            OverseasAdLoaderLogger.d(tag, "Applovin BannerAd onAdExpanded >>>  posId: $posId maxAd>>$ad", posId)
        }

        override fun onAdCollapsed(ad: MaxAd) {
            OverseasAdLoaderLogger.d(tag, "Applovin BannerAd onAdCollapsed >>>  posId: $posId maxAd>>$ad", posId)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            OverseasAdLoaderLogger.d(tag, "Applovin BannerAd onAdDisplayFailed >>>  posId: $posId  maxError>>$error", posId)
            innerBaseAd?.adListener?.onAdError(error.code, error.message)
        }
    }

    override fun channelInit(
        initType: InitPhase,
        channelAppInfoData: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback,
    ) {
        // Cost times are measured from the request context's startTime when one is given, else
        // from now.
        val startInitTime = channelReqContext?.startTime ?: System.currentTimeMillis()

        // Stored first because the SDK builder, getInstance and later dp conversions all use it.
        appContext = ContextHelper.getAppContext()?.applicationContext

        val appLovinAppId = getChannelAppInfo(channelAppInfoData).appId
        // A null app id becomes an empty channelAppId for the load logs, while the builder still
        // gets the raw value.
        channelAppId = appLovinAppId ?: ""
        // The builder pairs the app id with the application context and sets the mediation
        // provider; build() is called only when initialize runs.
        val initConfig =
            AppLovinSdkInitializationConfiguration.builder(appLovinAppId, appContext)
                .setMediationProvider("max")
        // Settings such as muting and verbose logging are applied before initialize, so they are
        // in place when initialization starts.
        sdk = AppLovinSdk.getInstance(appContext)
        sdk!!.settings.isMuted = true
        if (AdLogUtils.isAdLogOpen()) {
            // 打开日志
            sdk!!.settings.setVerboseLogging(true)
        }
        // The completion block reports success through the guarded callbackSuccess and then, when
        // ad logging is on, logs the elapsed time and the returned configuration.
        sdk!!.initialize(
            initConfig.build(),
        ) { appLovinSdkConfiguration ->
            //初始化完成
            callbackSuccess(callback)
            if (AdLogUtils.isAdLogOpen()) {
                OvAdInitLogger.i(
                    tag, "channelInit ==> SDK INIT SUCCESS !!," +
                        " cost time: ${System.currentTimeMillis() - startInitTime}" +
                        "\nappLovinSdkConfiguration:$appLovinSdkConfiguration"
                )
            }
        }

        // Fallback timer on the main thread: after 3000 ms it calls callbackSuccess whatever the
        // SDK did. Example: if the SDK answers at 1200 ms, the callback fires then, and the
        // timer's call at 3000 ms finds the flag set and does nothing; if the SDK never answers,
        // the caller still gets onInitSuccess at 3000 ms.
        CoroutineScope(Dispatchers.Main).launch {
            // 防止sdk无回调
            delay(3000)
            if (AdLogUtils.isAdLogOpen()) {
                OvAdInitLogger.w(
                    tag, "channelInit ==> SDK NO CALLBACK IN 3 SECONDS !!," +
                        " cost time: ${System.currentTimeMillis() - startInitTime}"
                )
            }
            callbackSuccess(callback)
        }
    }

    /**
     * Dispatches one request by the channel placement, checking native, banner, interstitial and
     * rewarded in that order, so the first match wins. Each branch attaches its listener, stamps
     * the start time and starts loading; results come back later through adRequestCallback from
     * that listener.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback,
    ) {
        val channelInfo = channelReqContext.channelInfo
        val posId = requestParams.posId
        // Stored on each listener; the load logs instead measure from channelReqContext.startTime.
        val startRequestTime = System.currentTimeMillis()
        when {
            OvAdStyleUtil.isNativeAd(channelInfo) -> {
                //native 类型广告请求
                val adLoader = MaxNativeAdLoader(channelInfo.placementId, sdk, context)
                val nativeAdListener =
                    ApplovinNativeAdListener(
                        channelReqContext,
                        requestParams,
                        adRequestCallback,
                        adLoader
                    )
                nativeAdListener.requestStartTime = startRequestTime
                // The same object is registered as native listener and as revenue listener, so
                // revenue events reach its onAdRevenuePaid.
                adLoader.nativeAdListener = nativeAdListener
                adLoader.setLocalExtraParameter("admob_ad_choices_placement", 0)
                adLoader.setRevenueListener(nativeAdListener)
                adLoader.loadAd()

            }
            OvAdStyleUtil.isBannerAd(channelInfo) -> {
                // 请求banner广告
                val applovinAdView =
                    if (ChannelPlacement.PosStyle.fromValue(channelInfo.posStyle) == ChannelPlacement.PosStyle.HORIZONTAL_SMALL) {
                        MaxAdView(channelInfo.placementId, sdk, context)
                            .apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    AppLovinSdkUtils.dpToPx(appContext, 50)
                                )
                            }
                    } else {
                        MaxAdView(channelInfo.placementId, MaxAdFormat.MREC, sdk, context)
                            .apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    AppLovinSdkUtils.dpToPx(context, 300),
                                    AppLovinSdkUtils.dpToPx(appContext, 250)
                                )
                            }
                    }
                val adListener =
                    ApplovinBannerAdListener(
                        channelReqContext,
                        posId,
                        applovinAdView,
                        channelInfo,
                        requestParams,
                        adRequestCallback
                    )
                adListener.requestTime = startRequestTime
                applovinAdView.setListener(adListener)
                applovinAdView.setLocalExtraParameter("admob_ad_choices_placement", 0)
                // Banner revenue goes to a separate ApplovinAdRevenueListener keyed by posId, not
                // to the banner listener.
                applovinAdView.setRevenueListener(ApplovinAdRevenueListener(posId))
                // The extra parameter is set and auto refresh is stopped before loadAd, so the
                // view starts its first load with refresh already off.
                applovinAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                applovinAdView.stopAutoRefresh()
                applovinAdView.loadAd()
            }
            OvAdStyleUtil.isInterstitialAd(channelInfo) -> {
                //插屏广告
                val ad = MaxInterstitialAd(channelInfo.placementId, sdk, context)
                val adListener =
                    ApplovinInterstitialAdListener(
                        channelReqContext,
                        posId,
                        ad,
                        channelInfo,
                        requestParams,
                        adRequestCallback
                    )
                adListener.setRequestTime(startRequestTime)
                ad.setListener(adListener)
                ad.setRevenueListener(ApplovinAdRevenueListener(posId))
                ad.loadAd()
            }
            OvAdStyleUtil.isRewardAd(channelInfo) -> {
                //激励广告
                val rewardedAd = MaxRewardedAd.getInstance(channelInfo.placementId, sdk, context)!!
                val rewardedAdListener =
                    ApplovinRewardedAdListener(
                        channelReqContext,
                        posId,
                        rewardedAd,
                        channelInfo,
                        requestParams,
                        adRequestCallback
                    )
                rewardedAdListener.requestTime = startRequestTime
                rewardedAd.setListener(rewardedAdListener)
                rewardedAd.setRevenueListener(ApplovinAdRevenueListener(posId))
                rewardedAd.loadAd()
            }
            else -> {
                // A placement that matches none of the four checks fails at once with the
                // unsupported-type error, and no MAX object is created.
                adRequestCallback.onFailed(
                    ChannelException(ResponseErr.Show.Applovin.ApplovinErrorCode.APPLOVIN_UN_SUPPORT_AD_TYPE)
                )
                OverseasAdLoaderLogger.e(
                    tag, "load Max ad fail: no creative found!!!  thirdParam:$requestParams channelPosInfoData:$channelInfo",
                    posId
                )
            }
        }
    }

    /**
     * Calls onInitSuccess only on the call that flips initSuccess from false to true; every later
     * call, from any channelInit, is ignored.
     */
    private fun callbackSuccess(listener: ChannelInitCallback) {
        if (initSuccess.compareAndSet(false, true)) {
            listener.onInitSuccess()
        }
    }

    /**
     * Sets the MAX network name on the wrapper right away, then hands the detailed load log to
     * AdLogUtils.delayAsyncLog; if innerBaseAd is null, only the log runs.
     */
    private fun logAdLoadSuccess(
        channelReqContext: ChannelReqContext,
        ad: MaxAd,
        innerBaseAd: BaseMultipleAd?) {
        val networkName = ad.networkName
        innerBaseAd?.mediationName = networkName
        AdLogUtils.delayAsyncLog {
            val posId = channelReqContext.posIdInfoData.adPosId
            val request = channelReqContext.requestAdParams
            val reqId = request.reqId
            val chainId = request.chainId
            val waterfall = ad.waterfall
            // Computed inside the block, so it spans from the request context's start to when the
            // block runs: for a startTime of 1000 and a run at 1450 it prints 450 ms.
            val costTime = System.currentTimeMillis() - channelReqContext.startTime
            val posType = ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)
            val posStyle = ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)
            val channelId = channelAppId
            val placementId = channelReqContext.channelInfo.placementId
            val adRequestType = channelReqContext.requestAdParams.adRequestType
            val adType = ad.javaClass.name
            val dspName = ad.dspName
            val networkPlacement = ad.networkPlacement
            val wName = waterfall.name
            val wNetworkResponses = waterfall.networkResponses
            OverseasAdLoaderLogger.i(
                tag, "[LOAD AD END] onAdLoaded:\n     costTime: $costTime" +
                    " \n     posType: $posType \n     posStyle:$posStyle" +
                    " \n     channel app id:$channelId\n" +
                    "     placementId:$placementId\n" +
                    "     reqId:$reqId chaiId:$chainId\n" +
                    "     adRequestType:$adRequestType\n" +
                    "     ad type  :${adType}\n" +
                    "     networkName  :${networkName} , dspName: ${dspName}, networkPlacement:${networkPlacement},\n" +
                    "     waterfall name:${wName}\n" +
                    "     waterfall networkResponses:${wNetworkResponses}\n" +
                    "     ad:$ad",
                posId
            )
        }
    }

    /**
     * Logs a failed load through the same helper: the MAX error code and message, the waterfall if
     * any, and the mediated network's own error code and message.
     */
    private fun logAdLoadFail(
        channelReqContext: ChannelReqContext,
        adUnitId: String,
        error: MaxError
    ) {
        AdLogUtils.delayAsyncLog {
            val posId = channelReqContext.posIdInfoData.adPosId
            val request = channelReqContext.requestAdParams
            val reqId = request.reqId
            val chainId = request.chainId
            // The error's waterfall can be null, so its name and responses are read with safe
            // calls and may print as null.
            val waterfall = error.waterfall

            val nwErrCode = error.mediatedNetworkErrorCode
            val nwMessage = error.mediatedNetworkErrorMessage
            val costTime = System.currentTimeMillis() - channelReqContext.startTime
            val posType = ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)
            val posStyle = ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)
            val channelId = channelAppId
            val placementId = channelReqContext.channelInfo.placementId
            val adRequestType = channelReqContext.requestAdParams.adRequestType
            val errCode = error.code
            val errMsg = error.message
            val wName = waterfall?.name
            val wNetworkResponses = waterfall?.networkResponses
            OverseasAdLoaderLogger.w(
                tag, "[LOAD AD END] onAdFailed:\n     costTime: $costTime" +
                    " \n     posType: $posType \n     posStyle:$posStyle" +
                    " \n     channel app id:$channelId\n" +
                    "     placementId:$placementId\n" +
                    "     reqId:$reqId chaiId:$chainId\n" +
                    "     adRequestType:$adRequestType\n" +
                    "     msg:$adUnitId\n" +
                    "     errCode:${errCode}\n" +
                    "     errMSg:${errMsg}\n" +
                    "     waterfall name:${wName}\n" +
                    "     waterfall networkResponses:${wNetworkResponses}\n" +
                    "     mediatedNetworkErrorCode:$nwErrCode\n" +
                    "     mediatedNetworkErrorMessage:$nwMessage",
                posId
            )
        }
    }
}
