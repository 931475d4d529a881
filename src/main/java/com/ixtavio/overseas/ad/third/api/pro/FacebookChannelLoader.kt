/*
 * Loads Facebook Audience Network ads for the Facebook channel and wraps each loaded SDK object in
 * the app's own ad type. channelInit starts the SDK if it is not yet initialized. doRequest
 * applies test settings and then sends the request to a banner, native, interstitial or rewarded
 * loader, chosen by the style in channelInfo. Each loader builds the SDK ad object from the
 * placement ID, attaches an anonymous listener, and starts an asynchronous load with the bid
 * payload. That listener keeps the wrapper it creates in onAdLoaded, reports the outcome through
 * AdRequestCallback, and later passes clicks, impressions and closes on to the wrapper's own
 * listener and to the event and frequency helpers.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.Facebook.FacebookErrorCode
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.HandlerThreadManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils
import com.ixtavio.overseas.ad.third.interapi.banner.FacebookBannerAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.FacebookInterstitialAd
import com.ixtavio.overseas.ad.third.interapi.nativeads.FbNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.FbRewardedAd

/**
 * A singleton, so one instance serves every request; all per-request state lives in the listener
 * objects created inside each load method, not in this object.
 */
object FacebookChannelLoader : ThirdBaseChannelLoader(Channel.FACEBOOK.value) {

    private val tag = "FacebookChannelLoader"

    override fun getTag(): String {
        return tag
    }

    /**
     * Success is reported as soon as initialize returns, without waiting on any SDK init listener;
     * initType and data do not change what happens here.
     */
    override fun channelInit(
        initType: InitPhase,
        data: ChannelAppInfoData?,
        context: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        verifyGDPR()
        // The request's own start time is used when there is one, so the logged cost covers the
        // whole request; e.g. startTime 1000 and now 1450 log a cost of 450 ms.
        val startTime = context?.startTime ?: System.currentTimeMillis()
        // The !! throws NullPointerException when no app context is set, so neither initialize nor
        // the callback runs.
        val mContext = ContextHelper.getAppContext()!!.applicationContext
        // The check keeps repeated channelInit calls from initializing the SDK a second time.
        if (!AudienceNetworkAds.isInitialized(mContext)) {
            AudienceNetworkAds.initialize(mContext)
        }
        val cost = System.currentTimeMillis() - startTime
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i(tag, "channelInit ==> SDK INIT SUCCESS !!, cost time: $cost")
        }
        // Reached on every path that does not throw; an exception from initialize is not caught
        // and goes to the caller instead of to the callback.
        callback.onInitSuccess()
    }

    /**
     * Test settings are applied first, so they hold for every ad style. The style checks run in
     * order banner, native, interstitial, reward, and the first match wins, so a channelInfo that
     * fits two styles goes to the earlier one.
     */
    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        setupFacebookTestConfig(requestParams)
        when {
            OvAdStyleUtil.isBannerAd(channelReqContext.channelInfo) -> {
                loadFacebookBannerAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            OvAdStyleUtil.isNativeAd(channelReqContext.channelInfo) -> {
                loadFacebookNativeAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> {
                loadFacebookInterstitialAD(
                    context,
                    channelReqContext,
                    requestParams,
                    adRequestCallback
                )
            }
            OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) -> {
                loadFacebookRewardAD(context, channelReqContext, requestParams, adRequestCallback)
            }
            else -> {
                handleUnknownCreativeType(requestParams, channelReqContext, adRequestCallback)
            }
        }
    }


    /**
     * Fails at once with FACEBOOK_UN_SUPPORT_AD_TYPE; no SDK object has been made, so there is
     * nothing to destroy.
     */
    private fun handleUnknownCreativeType(
        params: ThirdAdParams,
        context: ChannelReqContext,
        callback: AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(tag, "handleUnknownCreativeType:${params.reqId},${params.chainId}")
        }
        callback.onFailed(ChannelException(FacebookErrorCode.FACEBOOK_UN_SUPPORT_AD_TYPE))
    }

    /**
     * Builds an AdView sized by ThirdAdUtils from channelInfo. It is given a NativeAdListener,
     * which the AdView config accepts because that interface extends the SDK's base ad listener;
     * onMediaDownloaded is only logged.
     */
    private fun loadFacebookBannerAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(
                tag,
                "loadfacebookBannerAD, posType and posStyle =${
                    OvAdStyleUtil.getPosTypeAndStyleName(
                        channelReqContext.channelInfo
                    )
                },placementId=${channelReqContext.channelInfo.placementId}"
            )
        }
        // The !! throws right away when placementId is null, so the caller gets an exception
        // instead of an onFailed call.
        val pid = channelReqContext.channelInfo.placementId!!

        val addedSize = ThirdAdUtils.getFacebookAdSize(channelReqContext.channelInfo)
        val fbAdView = AdView(context, pid, addedSize)
        val facebookBannerAdListener = object : NativeAdListener {
            // Both fields hold the same wrapper and stay null until onAdLoaded; a click or
            // impression before that passes null to the report helpers and skips the app listener.
            private var mMultipleAd: IMultipleAd? = null
            private var mInnerBaseAd: BaseMultipleAd? = null
            override fun onMediaDownloaded(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadfacebookBannerAD onMediaDownloaded adPosId:" + params.posId
                )
            }

            override fun onError(ad: Ad?, e: AdError?) { //AdError 加载失败
                OverseasAdLoaderLogger.e(
                    tag,
                    "loadfacebookBannerAD onError facebook>> thirdErrorResult= adErrorCode" + e?.errorCode + ",errorMsg=" + e?.errorMessage
                )
                // Reports the SDK error code and message, with 0 and an empty string used when the
                // error is null, then destroys the view, since after a failure no wrapper takes
                // ownership of it.
                unregisterFacebookSenorListener()
                callback.onFailed(
                    ChannelException(
                        FacebookErrorCode.FACEBOOK_ERROR,
                        e?.errorCode ?: 0,
                        e?.errorMessage ?: ""
                    )
                )
                fbAdView.destroy()
            }

            override fun onAdLoaded(ad: Ad?) { //广告加载成功
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(
                        tag,
                        "loadfacebookBannerAD FbAdview onAdLoaded  == $ad"
                    )
                }

                // If the SDK calls onAdLoaded again on this listener, the first wrapper is kept
                // and onSuccess is not called a second time.
                if (mMultipleAd != null) {
                    OverseasAdLoaderLogger.d(
                        tag,
                        "loadfacebookBannerAD onAdLoaded...mThirdAd != null"
                    )
                    return
                }
                val fbBannerAd = FacebookBannerAd(
                    fbAdView,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                mInnerBaseAd = fbBannerAd
                mMultipleAd = fbBannerAd
                // From here the wrapper holds fbAdView; later SDK events reach the app through
                // mInnerBaseAd's listener.
                callback.onSuccess(fbBannerAd)
                unregisterFacebookSenorListener()
            }

            override fun onAdClicked(ad: Ad?) { //广告点击回调
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadfacebookBannerAD fb ad onAdClicked! adPosId:" + params.posId
                )
                // The click is recorded for reporting before the app listener hears of it.
                EventReportUtils.reportClick(mInnerBaseAd)
                mInnerBaseAd?.getAdListener()?.onAdClick()
            }

            override fun onLoggingImpression(ad: Ad?) { //广告展示回调
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadfacebookBannerAD  onLoggingImpression! adPosId:" + params.posId
                )
                // An impression tells the app, records the exposure event, and stores the exposure
                // time under the position ID, or under an empty string if no wrapper exists yet.
                mInnerBaseAd?.getAdListener()?.onAdExpose()
                EventReportUtils.recordAdExpEvent(mInnerBaseAd)
                AdFrequencyDelegate.recordAdExpTime(context, mMultipleAd?.getPosId() ?: "")
            }
        }

        // The load is asynchronous; its result arrives only through the listener's onAdLoaded or
        // onError.
        fbAdView.loadAd(
            fbAdView.buildLoadAdConfig().withBid(params.bidPayload)
                .withAdListener(facebookBannerAdListener).build()
        )
    }

    internal fun unregisterFacebookSenorListener() {
        HandlerThreadManager.getInstance().handler.postDelayed({
        }, 220)
    }

    /**
     * Interstitial path. A new FacebookInterstitialAd wrapper is made in onAdLoaded and kept in
     * both fields, so later dismissal and impression events can reach it.
     */
    private fun loadFacebookInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(tag, "loadFacebookInterstitialAD:${params.reqId},${params.chainId}")
        }
        val pid = channelReqContext.channelInfo.placementId!!
        val interstitialAd = InterstitialAd(context, pid)

        val facebookINterstitialAdListener = object : InterstitialAdListener {
            var multipleAd: IMultipleAd? = null
            var innerBaseAd: BaseMultipleAd? = null

            override fun onInterstitialDisplayed(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadFacebookInterstitialAD interstitialAd ad>>>>>   onInterstitialDisplayed! adPosId: ${params.posId}"
                );
            }

            override fun onAdClicked(ad: Ad?) {
                innerBaseAd.logOnAdClicked()
                EventReportUtils.reportClick(innerBaseAd)
                innerBaseAd?.getAdListener()?.onAdClick()
            }

            // The listener is read before destroy() so the reference is in hand when onAdDismissed
            // runs after the wrapper is torn down.
            override fun onInterstitialDismissed(ad: Ad?) {
                innerBaseAd.logOnAdDismissed()
                val listener = innerBaseAd?.getAdListener()
                multipleAd?.destroy()
                listener?.onAdDismissed()
            }

            // The failure is reported first, then the SDK object is destroyed, because no wrapper
            // will own it.
            override fun onError(ad: Ad?, e: AdError?) {
                callback.onFailed(
                    ChannelException(
                        FacebookErrorCode.FACEBOOK_ERROR,
                        e?.errorCode ?: 0,
                        e?.errorMessage ?: ""
                    )
                )
                unregisterFacebookSenorListener()
                OverseasAdLoaderLogger.e(
                    tag,
                    "loadFacebookInterstitialAD interstitialAd ad>>>>>   onError>> thirdErrorResult" + e
                )
                interstitialAd.destroy()
            }

            override fun onAdLoaded(ad: Ad?) {
                val thirdAd = FacebookInterstitialAd(interstitialAd)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(
                        tag,
                        "loadFacebookInterstitialAD interstitialAd ad>>>>>  onAdLoaded! adPosId:" + params.posId + " >>>> fbInterstitialAd: " + thirdAd
                    )
                }
                innerBaseAd = thirdAd
                multipleAd = thirdAd
                callback.onSuccess(thirdAd)
                unregisterFacebookSenorListener()
            }

            // Unlike the banner and native paths, the impression is logged and reported here
            // before the app listener's onAdExpose runs.
            override fun onLoggingImpression(ad: Ad?) {
                innerBaseAd?.let {
                    it.logOnAdShowedExposed()
                }
                EventReportUtils.recordAdExpEvent(innerBaseAd)
                AdFrequencyDelegate.recordAdExpTime(context, multipleAd?.getPosId() ?: "")
                innerBaseAd?.getAdListener()?.onAdExpose()
            }
        }

        interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig().withBid(params.bidPayload)
                .withAdListener(facebookINterstitialAdListener).build()
        )
    }

    /**
     * Native path. It matches the banner flow but uses a NativeAd with no size argument, and wraps
     * the result in FbNativeAd.
     */
    private fun loadFacebookNativeAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        val pid = channelReqContext.channelInfo.placementId!!
        val nativeView = NativeAd(context, pid)
        val facebookNativeAdListener: NativeAdListener = object : NativeAdListener {
            private var mMultipleAd: IMultipleAd? = null
            private var mInnerBaseAd: BaseMultipleAd? = null
            override fun onMediaDownloaded(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadFacebookNativeAD onMediaDownloaded adPosId:" + params.posId
                )
            }

            override fun onError(ad: Ad?, e: AdError?) { //AdError 加载失败
                OverseasAdLoaderLogger.e(
                    tag,
                    "loadFacebookNativeAD,onError facebook>> thirdErrorResult= adErrorCode" + e?.errorCode + ",errorMsg=" + e?.errorMessage
                )
                unregisterFacebookSenorListener()
                callback.onFailed(
                    ChannelException(
                        FacebookErrorCode.FACEBOOK_ERROR,
                        e?.errorCode ?: 0,
                        e?.errorMessage ?: ""
                    )
                )
                nativeView.destroy()
            }

            override fun onAdLoaded(ad: Ad?) { //广告加载成功
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(
                        tag,
                        "loadFacebookNativeAD FbAdview onAdLoaded  == $ad"
                    )
                }
                // Same guard as the banner path: only the first onAdLoaded makes a wrapper and
                // calls onSuccess.
                if (mMultipleAd != null) {
                    OverseasAdLoaderLogger.d(
                        tag,
                        "loadFacebookNativeAD onAdLoaded...mThirdAd != null"
                    )
                    return
                }
                val fbNativeAd = FbNativeAd(
                    nativeView,
                    channelReqContext.channelInfo.posType,
                    channelReqContext.channelInfo.posStyle
                )
                mInnerBaseAd = fbNativeAd
                mMultipleAd = fbNativeAd
                callback.onSuccess(fbNativeAd)
                unregisterFacebookSenorListener()
            }

            override fun onAdClicked(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadFacebookNativeAD onAdClicked! adPosId:" + params.posId
                )
                EventReportUtils.reportClick(mInnerBaseAd)
                mInnerBaseAd?.getAdListener()?.onAdClick()
            }

            override fun onLoggingImpression(ad: Ad?) {
                OverseasAdLoaderLogger.d(
                    tag,
                    "loadFacebookNativeAD  onLoggingImpression! adPosId:" + params.posId
                )
                mInnerBaseAd?.getAdListener()?.onAdExpose()
                EventReportUtils.recordAdExpEvent(mInnerBaseAd)
                AdFrequencyDelegate.recordAdExpTime(context, mMultipleAd?.getPosId() ?: "")
            }
        }
        // Starts the asynchronous native load with the bid payload; the result comes back through
        // facebookNativeAdListener.
        nativeView.loadAd(nativeView.buildLoadAdConfig().withBid(params.bidPayload).withAdListener(facebookNativeAdListener).build());
    }

    /**
     * Rewarded path. A single field holds the FbRewardedAd wrapper, and every later event, from
     * completion through close, goes through it.
     */
    private fun loadFacebookRewardAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        params: ThirdAdParams,
        callback: AdRequestCallback
    ) {
        val pid = channelReqContext.channelInfo.placementId!!
        val rewardedVideoAd = RewardedVideoAd(context, pid)
        val rewardedVideoAdListener: RewardedVideoAdListener = object : RewardedVideoAdListener {
            // Null until onAdLoaded. A completion, click, impression or close that comes earlier
            // is skipped by the ?. calls, apart from the extension log calls, which take the
            // nullable receiver.
            var mFbRewardedAd: FbRewardedAd? = null
            override fun onRewardedVideoCompleted() {
                OverseasAdLoaderLogger.i(
                    tag,
                    "loadFacebookRewardAD FbRewardedAd>>>>>  onRewardedVideoCompleted... adPosId: " + params.posId
                );
                // Marks the wrapper as having earned its reward, so the flag is set before
                // onRewardedVideoClosed runs handleClose.
                mFbRewardedAd?.setEarnedReward(true)
            }

            override fun onAdLoaded(ad: Ad?) {
                val thirdAd = FbRewardedAd(rewardedVideoAd)
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(
                        tag,
                        "loadFacebookRewardAD FbRewardedAd>>>>>  adPosId:" + params.posId.toString() + "   onAdLoaded... fbRewardedAd:" + thirdAd
                    )
                }

                // Stored before onSuccess so that events the SDK sends during or after the
                // callback find the wrapper.
                mFbRewardedAd = thirdAd

                callback.onSuccess(thirdAd)
                unregisterFacebookSenorListener()
            }

            override fun onError(ad: Ad?, e: AdError?) {
                OverseasAdLoaderLogger.e(
                    tag,
                    "loadFacebookRewardAD FbRewardedAd>>>>>  adPosId:" + params.posId + " onError... thirdErrorResult:" + e
                )
                callback.onFailed(
                    ChannelException(
                        FacebookErrorCode.FACEBOOK_ERROR,
                        e?.errorCode ?: 0,
                        e?.errorMessage ?: ""
                    )
                )
                unregisterFacebookSenorListener()
                // The SDK object is destroyed after the failure is reported, since no wrapper owns
                // it.
                rewardedVideoAd.destroy()
            }

            override fun onLoggingImpression(ad: Ad?) {
                mFbRewardedAd.logOnAdShowedExposed()
                EventReportUtils.recordAdExpEvent(mFbRewardedAd)
                AdFrequencyDelegate.recordAdExpTime(context, mFbRewardedAd?.getPosId() ?: "")
                mFbRewardedAd?.getAdListener()?.onAdExpose()
            }

            override fun onAdClicked(ad: Ad?) {
                mFbRewardedAd.logOnAdClicked()
                EventReportUtils.reportClick(mFbRewardedAd)
                mFbRewardedAd?.getAdListener()?.onAdClick()
            }

            // On close, the wrapper's handleClose runs before the app listener's onAdClose, and
            // destroy comes last, so both see the wrapper still intact.
            override fun onRewardedVideoClosed() {
                mFbRewardedAd.logOnAdDismissed()
                mFbRewardedAd?.let {
                    it.handleClose()
                    it.getAdListener().onAdClose()
                }
                mFbRewardedAd?.destroy()
            }
        }
        // The load config here sets the bid payload and the listener.
        rewardedVideoAd.loadAd(
            rewardedVideoAd.buildLoadAdConfig().withBid(params.bidPayload)
                .withAdListener(rewardedVideoAdListener).build()
        );
    }

    /**
     * Applies debug settings from the request. Every test device ID is registered with AdSettings,
     * and test mode turns on the SDK's test, debugger and debug-build flags. These are global SDK
     * settings, and nothing here turns them off again, so they stay set for later requests.
     */
    private fun setupFacebookTestConfig(thirdAdParams: ThirdAdParams) {
        //测试设备set，用于测试广告
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(
                tag,
                "thirdAdParams.testDeviceList = " + thirdAdParams.testDeviceList
            )
        }
        // takeIf gives null for a null or empty list, so the loop below runs only when at least
        // one device ID is present.
        val testDeviceList = thirdAdParams.testDeviceList.takeIf {
            it?.isNotEmpty() ?: false
        }
        testDeviceList?.let {
            for (deviceId in testDeviceList) {
                AdSettings.addTestDevice(deviceId)
            }
        }

        // Only a true isTestMode changes anything; false leaves whatever earlier requests set.
        if (thirdAdParams.isTestMode) {
            AdSettings.setTestMode(true);
            AdSettings.turnOnSDKDebugger(ContextHelper.getAppContext())
            AdSettings.setDebugBuild(true)
        }
    }
}
