/*
 * Connects the Pangle SDK to the ad loading flow as one channel. channelInit builds a PAGMConfig
 * from the channel's app info, starts PAGMSdk and reports the outcome through ChannelInitCallback.
 * doRequest then picks an app-open or interstitial load from the placement's style. Each load
 * callback wraps the SDK ad and records the winning ad network name via onAdLoadSuccess, or logs
 * the failure via onAdLoadErr. Only then does it hand the wrapper or a ChannelException to the
 * AdRequestCallback. The top-level extensions turn Pangle's string cpm values into numbers or
 * report strings scaled by 100.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel
import com.bytedance.sdk.openadsdk.api.init.PAGMConfig
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadCallback
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.InitPhase
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.appopen.PangleAppOpenAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.InterstitialAdWrapper

/**
 * A singleton that passes Channel.PANGLE.value to ThirdBaseChannelLoader as its constructor
 * argument.
 */
object PangleChannelLoader : ThirdBaseChannelLoader(Channel.PANGLE.value) {

    private const val tag = "PangleChannelLoader"
    override fun getTag(): String {
        return tag
    }

    override fun channelInit(initType: InitPhase, data: ChannelAppInfoData?, context: ChannelReqContext?, callback: ChannelInitCallback) {
        // Init log timings count from the caller's start time when a request context exists,
        // otherwise from this moment.
        val startTime = context?.startTime ?: System.currentTimeMillis()
        // A missing round logo becomes 0, and the icon reaches the SDK only when
        // isDrawableResource accepts it against the application context.
        val appIcon = AppManager.getInstance().roundLogo ?: 0
        val showAppIcon = AdImageUtils.isDrawableResource(ContextHelper.getAppContext(), appIcon)
        OverseasAdLoaderLogger.d(tag, " pangle sdk. app icon>>$showAppIcon  -->  $appIcon")
        val pangleAppInfo = getChannelAppInfo(data)
        // Throws NullPointerException when the app info has no appId, so init cannot go on without
        // one; the id is also kept in the inherited channelAppId.
        val appId = pangleAppInfo.appId!!
        channelAppId = appId
        OverseasAdLoaderLogger.d(tag, "PangleChannel init appid = $appId")

        // SDK debug logging follows the app's own ad log switch.
        val config = PAGMConfig.Builder()
            .appId(appId)
            .setPackageName(ContextHelper.getAppContext()!!.packageName)
            .debugLog(AdLogUtils.isAdLogOpen())
            .apply {
                if(showAppIcon) {
                    appIcon(appIcon)
                }
            }
            .build()

        // Each SDK callback forwards to exactly one of onInitSuccess or onInitFailed, and its
        // logging is gated by isAdLogOpen.
        PAGMSdk.init(ContextHelper.getAppContext()!!, config, object : PAGMSdk.PAGMInitCallback {
            override fun success(info: PAGMInitSuccessModel?) {
                if (AdLogUtils.isAdLogOpen()) {
                    OvAdInitLogger.i(tag, "channelInit ==> SDK INIT SUCCESS !!, cost time: ${System.currentTimeMillis() - startTime} PAGMInitSuccessModel:${info?.code}")
                }
                callback.onInitSuccess()
            }

            override fun fail(error: PAGErrorModel?) {
                // A null error model still fails init under PANGLE_INIT_CALLBACK_ERROR, with code
                // -1 and an empty message.
                val errCode = error?.errorCode ?: -1
                val errMsg = error?.errorMessage
                if (AdLogUtils.isAdLogOpen()) {
                    OvAdInitLogger.w(tag, "channelInit ==> SDK INIT FAIL !!, cost time: ${System.currentTimeMillis() - startTime}\n errCode:$errCode, errMsg:$errMsg")
                }
                callback.onInitFailed(
                    ChannelException(
                        ResponseErr.Show.Pangle.PangleErrorCode.PANGLE_INIT_CALLBACK_ERROR,
                        errCode,
                        errMsg ?: ""
                    )
                )
            }
        })
    }

    override fun doRequest(context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams, adRequestCallback: AdRequestCallback) {
        // Style checks run in order, so a placement matching both app-open and interstitial is
        // loaded as app-open; any other style fails at once without calling the SDK.
        when {
            OvAdStyleUtil.isAppOpenAd(channelReqContext.channelInfo) -> {
                loadAppOpenAD(context, channelReqContext, adRequestCallback)
            }
            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> {
                loadInterstitialAD(context, channelReqContext, adRequestCallback)
            }
            else -> {
                adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Pangle.PangleErrorCode.PANGLE_UN_SUPPORT_AD_TYPE))
            }
        }
    }


    private fun loadAppOpenAD(context: Context, channelReqContext: ChannelReqContext, callback: AdRequestCallback) {
        val request = PAGAppOpenRequest(context)
        // A null placementId is passed on as an empty string rather than rejected here.
        PAGAppOpenAd.loadAd(channelReqContext.channelInfo.placementId ?: "", request, object: PAGAppOpenAdLoadCallback {
            override fun onAdLoaded(pagAppOpenAd: PAGAppOpenAd) {
                // The wrapper receives this load callback object as its second argument.
                val appOpenAdWrapper = PangleAppOpenAd(pagAppOpenAd, this)
                // Success bookkeeping runs before onSuccess, so the wrapper's mediationName is
                // already set when the caller receives it.
                onAdLoadSuccess(channelReqContext, pagAppOpenAd, appOpenAdWrapper)
                callback.onSuccess(appOpenAdWrapper)
            }

            override fun onError(error: PAGErrorModel) {
                val errCode = error.errorCode
                val errMsg = error.errorMessage ?: ""
                onAdLoadErr(channelReqContext, errCode, errMsg)
                // SDK load failures map to PANGLE_CALLBACK_FAIL while keeping Pangle's own code
                // and message.
                callback.onFailed(ChannelException(
                    ResponseErr.Show.Pangle.PangleErrorCode.PANGLE_CALLBACK_FAIL,
                    errCode,
                    errMsg
                ))
            }
        })
    }

    private fun loadInterstitialAD(context: Context, channelReqContext: ChannelReqContext, callback: AdRequestCallback) {
        val request = PAGInterstitialRequest(context)
        PAGInterstitialAd.loadAd(
            channelReqContext.channelInfo.placementId ?: "",
            request,
            object : PAGInterstitialAdLoadCallback {
                override fun onAdLoaded(ad: PAGInterstitialAd?) {
                    // A null ad counts as a failure: the log gets the value of
                    // PANGLE_CALLBACK_NULL_AD, while the exception carries -1 as the SDK code.
                    if(ad == null) {
                        val code = ResponseErr.Show.Pangle.PangleErrorCode.PANGLE_CALLBACK_NULL_AD
                        onAdLoadErr(channelReqContext, code.value, "onAdLoaded ad is null!")
                        callback.onFailed(ChannelException(code, -1, "onAdLoaded ad is null!"))
                        return
                    }
                    val adWrapper = InterstitialAdWrapper(ad)
                    onAdLoadSuccess(channelReqContext, ad, adWrapper)
                    callback.onSuccess(adWrapper)
                }

                override fun onError(error: PAGErrorModel) {
                    val errCode = error.errorCode
                    val errMsg = error.errorMessage ?: ""
                    onAdLoadErr(channelReqContext, errCode, errMsg)
                    callback.onFailed(
                        ChannelException(
                            ResponseErr.Show.Pangle.PangleErrorCode.PANGLE_CALLBACK_FAIL,
                            errCode,
                            errMsg
                        )
                    )
                }
            })
    }

    /**
     * Logs a load failure at warn level under the position's adPosId, with time elapsed since the
     * request's startTime plus placement and request identifiers; both load paths call it before
     * failing the request callback.
     */
    fun onAdLoadErr(channelReqContext: ChannelReqContext, code: Int, message: String) {
        // The message is built inside the lambda given to delayAsyncLog, so the elapsed time is
        // read when that block runs.
        AdLogUtils.delayAsyncLog {
            OverseasAdLoaderLogger.w(tag, "[LOAD AD END] onAdFailed:" +
                "\n     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} " +
                "\n     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} " +
                "\n     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} " +
                "\n     placementId:${channelReqContext.channelInfo.placementId}" +
                "\n     reqId:${channelReqContext.requestAdParams.reqId} chaiId:${channelReqContext.requestAdParams.chainId}" +
                "\n     adRequestType:${channelReqContext.requestAdParams.adRequestType}" +
                "\n     errCode:$code" +
                "\n     errMSg:$message", channelReqContext.posIdInfoData.adPosId)
        }
    }

    // 记录实际填充的聚合渠道名
    fun onAdLoadSuccess(channelReqContext: ChannelReqContext, ad: PangleAd, multipleAd: BaseMultipleAd?) {
        // Without revenue info or a winning ecpm, the mediation name becomes an empty string; a
        // null wrapper skips the assignment but the load is still logged.
        val info = ad.pagRevenueInfo
        val winEcpm = info?.winEcpm
        val channel = winEcpm?.adnName ?: ""
        multipleAd?.mediationName = channel

        AdLogUtils.delayAsyncLog {
            // Logs the winning and shown ecpm details through toStr next to the raw revenue info.
            OverseasAdLoaderLogger.i(tag, "[LOAD AD END] onAdLoaded:" +
                "\n     costTime: ${System.currentTimeMillis() - channelReqContext.startTime} " +
                "\n     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} " +
                "\n     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} " +
                "\n     placementId:${channelReqContext.channelInfo.placementId}" +
                "\n     reqId:${channelReqContext.requestAdParams.reqId} chaiId:${channelReqContext.requestAdParams.chainId}" +
                "\n     adRequestType:${channelReqContext.requestAdParams.adRequestType}" +
                "\n     ad type  :${ad.javaClass.name}" +
                "\n     mediation  :$channel" +
                "\n     responseInfo: pagRevenueInfo:$info winEcpm:${info?.winEcpm?.toStr()} showEcpm:${info?.showEcpm?.toStr()}", channelReqContext.posIdInfoData.adPosId)
        }
    }

    /**
     * Flattens an ecpm record into a brace-led, comma-separated field list for the load logs,
     * taking abGroupName from getABTest().
     */
    fun PAGAdEcpmInfo.toStr(): String {
        return "{" +
                "country=$country," +
                "adUnit=$adUnit," +
                "adFormat=$adFormat," +
                "placement=$placement," +
                "adnName=$adnName," +
                "biddingType=$biddingType," +
                "currency=$currency," +
                "cpm=$cpm," +
                "precision=$precision," +
                "segmentId=$segmentID," +
                "abGroupName=${getABTest()}"
    }
}

/**
 * Converts the cpm string to hundredths with truncation: "1.2345" gives 123.45 and returns "123".
 * A null receiver or cpm yields ECPM_NULL, and an unparsable string yields ECPM_PARSE_ERR after a
 * warning log.
 */
fun PAGAdEcpmInfo?.getReportEcpm(): String {
    return try {
        val cpm = this?.cpm ?: return "ECPM_NULL"
        (cpm.toDouble() * 100).toInt().toString()
    } catch (e: Exception) {
        AdLogUtils.w("PAGAdEcpmInfo.getReportEcpm", e)
        "ECPM_PARSE_ERR"
    }
}

/**
 * Missing show revenue data counts as "0" and a parse failure returns 0; otherwise the cpm is
 * scaled by 100 without truncation, so "0.5" gives 50.0.
 */
fun PangleAd?.getShowEcpm(): Float {
    val parseDouble = try {
        (this?.pagRevenueInfo?.showEcpm?.cpm ?: "0").toDouble()
    } catch (e: Exception) {
        return 0.0f
    }
    return (parseDouble * 100.0f).toFloat()
}

/**
 * Any null along the revenue chain yields ECPM_NULL; otherwise the value or error string comes
 * from getReportEcpm.
 */
fun PangleAd?.getShowEcpmForReport(): String {
    return this?.pagRevenueInfo?.showEcpm?.getReportEcpm() ?: "ECPM_NULL"
}

/**
 * Same scaling as getShowEcpm but truncated to Int: "1.239" gives 123.9 and returns 123. Values
 * beyond Int range clamp to Int.MAX_VALUE or Int.MIN_VALUE through Kotlin's toInt.
 */
fun PangleAd?.getWinEcpm(): Int {
    val parseDouble = try {
        (this?.pagRevenueInfo?.winEcpm?.cpm ?: "0").toDouble()
    } catch (e: Exception) {
        return 0
    }
    return (parseDouble * 100).toInt()
}

/**
 * Report form of the winning cpm, with the same null and parse handling as getShowEcpmForReport.
 */
fun PangleAd?.getWinEcpmForReport(): String {
    return this?.pagRevenueInfo?.winEcpm?.getReportEcpm() ?: "ECPM_NULL"
}
