/*
 * Loads one ad for a placement that may be served in any of several formats, and reports it
 * through a format-specific listener callback. transformAd checks the first fetched ad's runtime
 * type and wraps it in a Hybrid* holder. notifySuccess then matches on that holder type to pick
 * the callback and unwrap realAd. The two when blocks must stay in step: a holder produced by
 * transformAd but not matched in notifySuccess results in no callback at all.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.api.IHybridAdListener
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.api.IRawDataAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.mix.api.MixStandardAdHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdRouter

/**
 * 混合广告元数据拉取
 */
class HybridAdLoader(context: Context?, posId: String?, hybridAdListener: IHybridAdListener?) :
    BaseAdLoaderPro<IHybridAdListener, IHybridAd>(context?.applicationContext, posId, hybridAdListener) {
    private val tag = "HybridAdLoader"

    /**
     * Lists six placement types, so one request can accept a native, banner, floater, app-open,
     * interstitial or rewarded result.
     */
    override fun getPosType(): List<ChannelPlacement.PosType>? {
        return listOf(
            ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER, ChannelPlacement.PosType.FLOATER, ChannelPlacement.PosType.APP_OPEN,
            ChannelPlacement.PosType.INTERSTITIAL, ChannelPlacement.PosType.REWARDED
        )
    }

    override fun getTag() = tag

    /**
     * Unlike the single-format loaders, these listener calls are not wrapped in try/catch, so an
     * exception thrown by the listener propagates out of the runnable.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IHybridAd) {
        val runnable = Runnable {
            // This when has no else branch, so a holder of any other type is dropped without a
            // callback. Template results also carry their posType and posStyle, so the listener
            // can tell which format it received.
            when (ad) {
                is HybridTemplateAd -> {
                    listener?.onTemplateAdLoaded(ad.posType, ad.posStyle, ad.realAd)
                }
                is HybridRankingsAd -> {
                    listener?.onStandardAdLoaded(ad.realAd)
                }
                is HybridAppOpenAd -> {
                    listener?.onAppOpenAdLoaded(ad.realAd)
                }
                is HybridRewardedAd -> {
                    listener?.onRewardedAdLoaded(ad.realAd)
                }
                is HybridInterstitialAdAd -> {
                    listener?.onInterstitialAdLoaded(ad.realAd)
                }
            }
        }
        // Uses the same rule as the other loaders: post to main only when main was requested and
        // the current thread is not main, otherwise run inline.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(runnable)
        } else {
            runnable.run()
        }
    }

    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IHybridAd {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        val ad = multipleAdList[0]
        // Branch order matters here. IRawDataAd is tested before IRankingsAd, so an ad that
        // implements both is rejected with NOT_SUPPORT_RANK_LIST instead of being transformed.
        when (ad) {
            is IRawDataAd -> {
                throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.NOT_SUPPORT_RANK_LIST, "transformAd.failed.not supported rank list ad")
            }
            is IRankingsAd -> {
                // MixStandardAdHelper converts a rankings ad into a list of IStandardAd, and the
                // listener receives that list through onStandardAdLoaded.
                val transform = MixStandardAdHelper.transform(ad)
                return HybridRankingsAd(transform)
            }
            is INativeAd, is IBannerAd, is IFloatAd -> {
                // Native, banner and float ads go through the template router with the application
                // context. The non-null assertions throw NullPointerException, not
                // VerifyException, if the router returns null or if posType or posStyle has no
                // matching enum entry.
                val templateAd = TemplateAdRouter.createTemplateAd(ContextHelper.getAppContext(), ad)!!
                val posType = ChannelPlacement.PosType.fromValue(ad.posType)!!
                val posStyle = ChannelPlacement.PosStyle.fromValue(ad.posStyle)!!
                return HybridTemplateAd(posType, posStyle, templateAd)
            }
            is IAppOpenAd -> {
                return HybridAppOpenAd(ad)
            }
            is IInterstitialAd -> {
                return HybridInterstitialAdAd(ad)
            }
            is IRewardedAd -> {
                return HybridRewardedAd(ad)
            }
            else -> {
                throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.is not supported")
            }
        }
    }
}
