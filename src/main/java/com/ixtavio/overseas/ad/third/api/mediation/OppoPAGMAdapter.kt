/*
 * Builds the ADN native ad request for the Pangle mediation path and maps failures to PAG error
 * models. Builder defaults are set first and mediation extras then override them. The timeout is
 * always recomputed last, so any timeout carried in the extras is replaced.
 *
 * Routes PAGM mediation load requests to ad loaders obtained from OppoMediationAdnLoaderFactory,
 * and turns each loader's callback into exactly one PAGM onSuccess or onFailure call. Every
 * supported format first goes through generateAdnRequest. That method checks the context, the
 * factory and the slot id, and packages them with the request parameters into one OppoAdnRequest.
 * A format-specific loader is then created with an anonymous listener and started at once with
 * loadAd. On success the loader's ad is wrapped in the matching OppoPagm* type. Native requests
 * fail immediately. Initialization only records whether it has run and always reports success.
 */
package com.ixtavio.overseas.ad.third.api.mediation

import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitConfiguration
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitializationCompleteCallback
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAd
import com.bytedance.sdk.openadsdk.mediation.adapter.appopenad.PAGMAppOpenAdConfiguration
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAdListener
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.IRewardedAdListener
import com.ixtavio.overseas.ad.api.delegate.OppoMediationAdnLoaderFactory
import com.ixtavio.overseas.ad.api.pro.AdLoadMode
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad.OppoPagmAppOpenAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad.OppoPagmBannerAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad.OppoPagmInterstitialAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad.OppoPagmNativeAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.ad.OppoPagmRewardAd
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.adPosIdFromMediationExtras
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.buildOppoPagmRequestDetail
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.resolveMainChainTimeOutMs
import com.ixtavio.overseas.ad.third.api.mediation.oppopagm.resolveOppoSubSourceTimeoutMs
import java.util.concurrent.atomic.AtomicBoolean

private const val LOG_TAG_ADAPTER = "AD_LOADER:ADN:OppoPAGMAdapter"

/**
 * 构建发往 ADN 内链的 [ReqNativeAdParams]。
 *
 * - 请求字段：由 [mediationExtras] 写入。
 * - 超时：由主链超时与 adn 配置的 costMs 推算。
 */
internal fun buildReqParams(
    posId: String,
    posIdInfoData: PosIdInfoData?,
    mediationExtras: Bundle?,
    mediationDispatchCostMs: Long,
): ReqNativeAdParams {
    val builder = ReqNativeAdParams.Builder()
        .setPosId(posId)
        .setAdRequestType(AdRequestType.REQUEST_NORMAL)
        .setAdLoadMode(AdLoadMode.ADN_FOR_PANGLE.value)

    PangleOppoNetworkExtras.applyMediationExtrasToReqBuilder(builder, mediationExtras)
    // A negative dispatch cost is not recorded in the load-mode extras.
    if (mediationDispatchCostMs >= 0L) {
        builder.putAdLoadModeExt("EXT_MEDIATION_DISPATCH_COST_MS", mediationDispatchCostMs)
    }
    val mainChainTimeOutMs = resolveMainChainTimeOutMs(mediationExtras, posIdInfoData)
    // When there is no adn config, the cost counts as zero when deriving the sub-source timeout.
    val adnCostMs = posIdInfoData?.adnConfig?.costMs ?: 0L
    builder.setTimeout(resolveOppoSubSourceTimeoutMs(mainChainTimeOutMs, adnCostMs).toInt())
    return builder.build()
}

internal fun pagmErr(err: MediationErr, msg: String): PAGMErrorModel =
    PAGMErrorModel(err.code, msg)

/**
 * A null error maps to OTHER with the message "unknown". Any other error maps to OPPO_LOAD_FAILED
 * with its code and message joined, so code 3 with "no fill" gives "3:no fill".
 */
internal fun pagmErrFromOppo(err: IErrorResult?): PAGMErrorModel =
    if (err == null) {
        PAGMErrorModel(MediationErr.OTHER.code, "unknown")
    } else {
        PAGMErrorModel(MediationErr.OPPO_LOAD_FAILED.code, "${err.errCode}:${err.errMsg}")
    }

/**
 * [PAGMAdapter] 的 OPPO ADN 实现：将 Pangle 侧拉起的
 * banner / native / 模板 / interstitial / app open / reward 请求落到
 * [OppoMediationAdnLoaderFactory] 统一 ADN 加载链路；
 * 成功结果封装为 `OppoPagm*Ad` 实现 PAGM 对应广告接口。
 *
 * **注意**：本版 PAGM 中接入 OPPO ADN 时，**不支持 native 广告**；
 * [loadNativeAd] 直接失败回调，不发起 OPPO ADN 请求。
 */
class OppoPAGMAdapter : PAGMAdapter() {

    /**
     * Only initialize touches this flag. compareAndSet guarantees that exactly one call, even
     * across threads, sees the false-to-true switch. That call is logged as the first one.
     */
    private val initialized = AtomicBoolean(false)

    override fun getSDKVersionInfo(): String = CmnUtils.getSdkVerName()
    /**
     * The adapter version is the SDK version name with ".0" appended, so a version name V is
     * reported as "V.0".
     */
    override fun getAdapterVersion(): String = "${CmnUtils.getSdkVerName()}.0"

    /**
     * No SDK setup happens here. Loads instead fetch the loader factory and context themselves
     * each time, so they do not depend on this having run.
     */
    override fun initialize(configuration: PAGMInitConfiguration, callback: PAGMInitializationCompleteCallback) {
        val firstCall = initialized.compareAndSet(false, true)
        OverseasAdLoaderLogger.d(
            TAG,
            if (firstCall) "init firstCall=true" else "init firstCall=false (idempotent no-op)",
        )
        // Success is reported on every call, repeated ones included, so PAGM never receives an
        // initialization failure from this adapter.
        callback.onInitializationSucceeded()
    }

    /**
     * Banner requests share the template path. isBanner = true makes loadTemplate wrap the result
     * as OppoPagmBannerAd and cast the callback to the banner type.
     */
    override fun loadBannerAd(configuration: PAGMBannerAdConfiguration, callback: PAGMAdLoadCallback<PAGMBannerAd?>) {
        loadTemplate(configuration, callback, isBanner = true)
    }

    /**
     * This is the only load method that skips generateAdnRequest. No context, factory or slot
     * checks run, and no loader is created. The start time only feeds the request detail in the
     * log.
     */
    override fun loadNativeAd(configuration: PAGMNativeAdConfiguration, callback: PAGMAdLoadCallback<PAGMNativeAd?>) {
        val tStart = System.currentTimeMillis()
        val adPosId = adPosIdFromMediationExtras(configuration.mediationExtras)
        // PAGM 中接入 OPPO ADN 时暂不支持 native；直接失败，不触发 OPPO ADN 请求
        OverseasAdLoaderLogger.e(
            TAG,
            "${buildOppoPagmRequestDetail("loadNativeAd(not supported)", configuration.serverParameters, configuration.mediationExtras, tStart)} | " +
                    "phase=load format=native_pagm outcome=fail reason=native_not_supported userMsg=$MSG_NATIVE_NOT_SUPPORTED",
            adPosId,
        )
        val errMsg = MSG_NATIVE_NOT_SUPPORTED
        // Failure is delivered synchronously inside this call, before loadNativeAd returns.
        callback.onFailure(
            pagmErr(
                MediationErr.NATIVE_NOT_SUPPORTED,
                errMsg,
            ),
        )
    }

    /**
     * The reward flow runs pre-checks, then creates a rewarded loader, then starts loadAd. The
     * listener reports exactly one outcome: an error, or a wrapped OppoPagmRewardAd.
     */
    override fun loadRewardAd(configuration: PAGMRewardAdConfiguration, callback: PAGMAdLoadCallback<PAGMRewardAd?>) {
        // A null result means generateAdnRequest has already called onFailure. Returning here
        // keeps the callback from being answered twice.
        val req = generateAdnRequest(configuration, callback, loadTag = "loadRewardAd") ?: return
        // The timer starts after the pre-checks, so costMs in the listener measures only the
        // loader's work, from creation through its callback.
        val tStart = System.currentTimeMillis()
        req.factory.createRewardedAdLoader(
            req.context,
            req.slotId,
            object : IRewardedAdListener {
                override fun onError(errorResult: IErrorResult) {
                    val costMs = System.currentTimeMillis() - tStart
                    OverseasAdLoaderLogger.e(
                        TAG,
                        "${req.requestDetail} | phase=load format=reward outcome=fail costMs=$costMs " +
                                "errCode=${errorResult.errCode} errMsg=${errorResult.errMsg}",
                        req.adPosId,
                    )
                    // The loader's error result is converted by pagmErrFromOppo, so the PAGM
                    // failure carries that result and not a fixed adapter code.
                    callback.onFailure(pagmErrFromOppo(errorResult))
                }

                override fun onRewardedAdLoaded(rewardedAd: IRewardedAd) {
                    val costMs = System.currentTimeMillis() - tStart
                    // The loader's ad is wrapped so that PAGM receives a PAGMRewardAd
                    // implementation.
                    val pagmAd = OppoPagmRewardAd(rewardedAd)
                    OverseasAdLoaderLogger.d(
                        TAG,
                        // 激励广告回到 Pangle 的是 OppoPagmRewardAd（PAGMRewardAd）;
                        "${req.requestDetail} | phase=load format=reward outcome=success costMs=$costMs " +
                                "oppoSuccessCallback=IRewardedAdListener#onRewardedAdLoaded returnedPAGMAd=$pagmAd",
                        req.adPosId,
                    )
                    callback.onSuccess(pagmAd)
                }
            },
        ).loadAd(req.req)
    }

    // region Internal

    /**
     * 从 PAGM 配置构造 OPPO 侧 [OppoAdnRequest]：含广告位、请求参数及 `ad_pos_id`/`request_detail`。
     * @return 前置条件不满足（context / factory / slotId 等）时为 `null` 并已回调 PAGM `onFailure`
     */
    private fun <T> generateAdnRequest(
        config: PAGMAdConfiguration,
        callback: PAGMAdLoadCallback<T>,
        loadTag: String,
        /** 进入 adapter 的时刻；与 CHANNEL_START_LOAD_TIME 之差记为 mediation 分发耗时 */
        adapterInvokeMs: Long = System.currentTimeMillis(),
    ): OppoAdnRequest? {
        // The position id comes from the mediation extras. It tags every log line of this request
        // and keys the strategy lookup below.
        val adPosId = adPosIdFromMediationExtras(config.mediationExtras)
        val requestDetail = buildOppoPagmRequestDetail(
            loadTag,
            config.serverParameters,
            config.mediationExtras,
            adapterInvokeMs,
        )

        // Strategy data is fetched before any pre-check and is only used later, when
        // buildReqParams builds the request.
        val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(adPosId)
        // The context from the PAGM configuration is preferred, and the app context is the
        // fallback. A failure is reported only when both are null, and it uses the
        // OPPO_SDK_NOT_INIT code.
        val context = config.context ?: ContextHelper.getAppContext()
        if (context == null) {
            OverseasAdLoaderLogger.e(
                TAG, "$requestDetail | phase=pre_check outcome=fail reason=context_null",
                adPosId,
            )
            callback.onFailure(pagmErr(MediationErr.OPPO_SDK_NOT_INIT, "context null"))
            return null
        }
        // The factory is read again for every request. A null factory fails the load with
        // OPPO_ADN_AD_LOADER_NOT_SET and never reaches a loader.
        val factory = OppoMediationAdnLoaderFactory.getFactory()
        if (factory == null) {
            OverseasAdLoaderLogger.e(
                TAG, "$requestDetail | phase=pre_check outcome=fail reason=factory_null",
                adPosId,
            )
            callback.onFailure(
                pagmErr(
                    MediationErr.OPPO_ADN_AD_LOADER_NOT_SET,
                    "OppoMediationAdnLoaderFactory null",
                ),
            )
            return null
        }
        // A missing serverParameters bundle and a missing "adn_slot_id" key both become an empty
        // string. Either case then fails with ADN_SLOT_ID_EMPTY.
        val slotId = config.serverParameters?.getString("adn_slot_id") ?: ""
        if (slotId.isEmpty()) {
            OverseasAdLoaderLogger.e(
                TAG, "$requestDetail | phase=pre_check outcome=fail reason=adn_slot_id_empty",
                adPosId,
            )
            callback.onFailure(pagmErr(MediationErr.ADN_SLOT_ID_EMPTY, "adn_slot_id empty"))
            return null
        }
        // getLong defaults to -1 when the key is absent, and any throwable while reading also
        // yields -1. A missing or unreadable channel start time therefore never aborts the
        // request.
        val chanStart: Long = try { config.mediationExtras?.getLong("channel_start_load_time", -1L) ?: -1L } catch (e: Throwable) { -1L }
        // The delta is computed only for a positive start time. For example, chanStart 1000 and
        // adapterInvokeMs 1250 give 250 ms. A start time of 0 or -1 gives -1. adapterInvokeMs
        // defaults to the moment this method was entered.
        val mediationDelta = if (chanStart > 0) (adapterInvokeMs - chanStart) else -1L
        OverseasAdLoaderLogger.iAsync("AD_LOADER:ADN:PangleOppoNetworkExtras",
            "generateAdnRequest posId=$adPosId, loadTag=$loadTag, CHANNEL_START_LOAD_TIME=$chanStart, " +
                    "adapterInvokeMs=$adapterInvokeMs, mediationDispatchCostMs=$mediationDelta", adPosId)
        // The request parameters are built from the slot id, the strategy data, the raw mediation
        // extras and the computed dispatch delta.
        val req = buildReqParams(slotId, posIdInfoData, config.mediationExtras, mediationDelta)
        // Everything the loaders need is bundled here, so each load method creates its loader from
        // req without repeating the lookups above.
        return OppoAdnRequest(context, slotId, req, adPosId, factory, requestDetail)
    }

    /** Banner / 原生模板广告。[isBanner] 决定回调的 PAGM 广告类型与日志中的格式标签。 */
    private fun loadTemplate(
        config: PAGMAdConfiguration,
        callback: PAGMAdLoadCallback<*>,
        isBanner: Boolean,
    ) {
        // The loadTag only labels the log detail. callback is star-projected here, so any call
        // that needs its ad type requires a cast chosen by isBanner.
        val req = generateAdnRequest(
            config,
            callback,
            loadTag = if (isBanner) "loadTemplate(banner)" else "loadTemplate(native_template)",
        ) ?: return
        // The timer starts after the pre-checks, as in the other load methods. formatName only
        // labels log lines.
        val tStart = System.currentTimeMillis()
        val formatName = if (isBanner) "template_banner" else "template_native"
        req.factory
            .createTemplateAdsListLoader(
                req.context,
                req.slotId,
                object : ITemplateAdsListListener {
                    // Checks run in a fixed order: the icon-type rejection first, then the
                    // empty-list check, then the first ad is used. Each branch ends the callback
                    // with exactly one PAGM outcome.
                    override fun onTemplateAdLoaded(templateAdsList: List<ITemplateAd>, adType: TemplateAdType) {
                        // Icon-type results are rejected with AD_STYLE_NOT_SUPPORTED even when the
                        // list holds ads, for banner and native template requests alike.
                        if (adType == TemplateAdType.TEMPLATE_TYPE_ICON_ADS) {
                            val costMs = System.currentTimeMillis() - tStart
                            OverseasAdLoaderLogger.e(
                                TAG,
                                "${req.requestDetail} | phase=load format=$formatName outcome=fail costMs=$costMs " +
                                        "reason=ad_style_not_supported adType=icon_ads forBanner=$isBanner",
                                req.adPosId,
                            )
                            if (isBanner) {
                                @Suppress("UNCHECKED_CAST")
                                (callback as PAGMAdLoadCallback<PAGMBannerAd?>).onFailure(
                                    pagmErr(
                                        MediationErr.AD_STYLE_NOT_SUPPORTED,
                                        "icon ads not supported",
                                    ),
                                )
                            } else {
                                @Suppress("UNCHECKED_CAST")
                                (callback as PAGMAdLoadCallback<PAGMNativeAd?>).onFailure(
                                    pagmErr(
                                        MediationErr.AD_STYLE_NOT_SUPPORTED,
                                        "icon ads not supported",
                                    ),
                                )
                            }
                            return
                        }
                        // An empty list has no loader error to convert, so pagmErrFromOppo
                        // receives null.
                        if (templateAdsList.isEmpty()) {
                            val costMs = System.currentTimeMillis() - tStart
                            OverseasAdLoaderLogger.e(
                                TAG,
                                "${req.requestDetail} | phase=load format=$formatName outcome=fail costMs=$costMs " +
                                        "reason=empty_list forBanner=$isBanner",
                                req.adPosId,
                            )
                            callback.onFailure(pagmErrFromOppo(null))
                            return
                        }
                        val costMs = System.currentTimeMillis() - tStart
                        // Only the first ad is handed to PAGM. With a list of 3, one ad is wrapped
                        // and returned, and listSize=3 appears in the log.
                        val ad = templateAdsList[0]
                        // onSuccess takes the callback's type parameter, which a star-projected
                        // callback cannot accept, so an unchecked cast is needed. isBanner must
                        // match the callback the caller passed in, or the cast will not fit the
                        // real callback type.
                        if (isBanner) {
                            val pagm = OppoPagmBannerAd(req.context, ad)
                            OverseasAdLoaderLogger.d(
                                TAG,
                                "${req.requestDetail} | phase=load format=$formatName outcome=success costMs=$costMs " +
                                        "adType=$adType listSize=${templateAdsList.size} forBanner=true " +
                                        "oppoSuccessCallback=ITemplateAdsListListener#onTemplateAdLoaded returnedPAGMAd=$pagm",
                                req.adPosId,
                            )
                            @Suppress("UNCHECKED_CAST")
                            (callback as PAGMAdLoadCallback<PAGMBannerAd?>).onSuccess(pagm)
                        } else {
                            // For native templates the same ITemplateAd and context are wrapped as
                            // OppoPagmNativeAd.
                            val pagm = OppoPagmNativeAd(req.context, ad)
                            OverseasAdLoaderLogger.d(
                                TAG,
                                "${req.requestDetail} | phase=load format=$formatName outcome=success costMs=$costMs " +
                                        "adType=$adType listSize=${templateAdsList.size} forBanner=false " +
                                        "oppoSuccessCallback=ITemplateAdsListListener#onTemplateAdLoaded returnedPAGMAd=$pagm",
                                req.adPosId,
                            )
                            @Suppress("UNCHECKED_CAST")
                            (callback as PAGMAdLoadCallback<PAGMNativeAd?>).onSuccess(pagm)
                        }
                    }

                    // The error path is the same for both template formats. onFailure does not
                    // take the ad type, so the star-projected callback needs no cast.
                    override fun onError(errorResult: IErrorResult) {
                        val costMs = System.currentTimeMillis() - tStart
                        OverseasAdLoaderLogger.e(
                            TAG,
                            "${req.requestDetail} | phase=load format=$formatName outcome=fail costMs=$costMs " +
                                    "errCode=${errorResult.errCode} errMsg=${errorResult.errMsg}",
                            req.adPosId,
                        )
                        callback.onFailure(pagmErrFromOppo(errorResult))
                    }
                },
            )
            .loadAd(req.req)
    }

    /**
     * This follows the same pattern as loadRewardAd: pre-checks, an interstitial loader, and a
     * listener that wraps success as OppoPagmInterstitialAd.
     */
    override fun loadInterstitialAd(configuration: PAGMInterstitialAdConfiguration, callback: PAGMAdLoadCallback<PAGMInterstitialAd?>) {
        // On null, failure has already been reported by generateAdnRequest.
        val req = generateAdnRequest(configuration, callback, loadTag = "loadInterstitialAd") ?: return
        val tStart = System.currentTimeMillis()
        req.factory.createInterstitialAdLoader(
            req.context,
            req.slotId,
            object : IInterstitialAdListener {
                override fun onError(errorResult: IErrorResult) {
                    val costMs = System.currentTimeMillis() - tStart
                    OverseasAdLoaderLogger.e(
                        TAG,
                        "${req.requestDetail} | phase=load format=interstitial outcome=fail costMs=$costMs " +
                                "errCode=${errorResult.errCode} errMsg=${errorResult.errMsg}",
                        req.adPosId,
                    )
                    callback.onFailure(pagmErrFromOppo(errorResult))
                }

                override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
                    val costMs = System.currentTimeMillis() - tStart
                    val pagmAd = OppoPagmInterstitialAd(interstitialAd)
                    OverseasAdLoaderLogger.d(
                        TAG,
                        // 插屏回到 Pangle 的是 OppoPagmInterstitialAd（PAGMInterstitialAd）;
                        "${req.requestDetail} | phase=load format=interstitial outcome=success costMs=$costMs " +
                                "oppoSuccessCallback=IInterstitialAdListener#onInterstitialAdLoaded returnedPAGMAd=$pagmAd",
                        req.adPosId,
                    )
                    callback.onSuccess(pagmAd)
                }
            },
        ).loadAd(req.req)
    }

    /**
     * This follows the same pattern as the other formats: pre-checks, an app-open loader, and
     * success wrapped as OppoPagmAppOpenAd.
     */
    override fun loadAppOpenAd(configuration: PAGMAppOpenAdConfiguration, callback: PAGMAdLoadCallback<PAGMAppOpenAd?>) {
        // On null, failure has already been reported by generateAdnRequest.
        val req = generateAdnRequest(configuration, callback, loadTag = "loadAppOpenAd") ?: return
        val tStart = System.currentTimeMillis()
        req.factory.createAppOpenAdLoader(
            req.context,
            req.slotId,
            object : IAppOpenAdListener {
                override fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd) {
                    val costMs = System.currentTimeMillis() - tStart
                    val pagmAd = OppoPagmAppOpenAd(appOpenAd)
                    OverseasAdLoaderLogger.d(
                        TAG,
                        // 开屏回到 Pangle 的是 OppoPagmAppOpenAd（PAGMAppOpenAd）;
                        "${req.requestDetail} | phase=load format=app_open outcome=success costMs=$costMs " +
                                "oppoSuccessCallback=IAppOpenAdListener#onAppOpenAdLoaded returnedPAGMAd=$pagmAd",
                        req.adPosId,
                    )
                    callback.onSuccess(pagmAd)
                }

                override fun onError(errorResult: IErrorResult) {
                    val costMs = System.currentTimeMillis() - tStart
                    OverseasAdLoaderLogger.e(
                        TAG,
                        "${req.requestDetail} | phase=load format=app_open outcome=fail costMs=$costMs " +
                                "errCode=${errorResult.errCode} errMsg=${errorResult.errMsg}",
                        req.adPosId,
                    )
                    callback.onFailure(pagmErrFromOppo(errorResult))
                }
            },
        ).loadAd(req.req)
    }

    /**
     * TAG marks every log line of this adapter, and the native message is shared between the log
     * and the failure sent to PAGM.
     */
    private companion object {
        private const val TAG: String = "AD_LOADER:ADN:OppoPAGMAdapter"

        /**
         * The same text appears as userMsg in the native log line and as the PAGM failure message,
         * so both always match.
         */
        private const val MSG_NATIVE_NOT_SUPPORTED: String =
            "OPPO ADN NOT SUPPORT  NATIVE AD !!!"
    }

    // endregion
}
