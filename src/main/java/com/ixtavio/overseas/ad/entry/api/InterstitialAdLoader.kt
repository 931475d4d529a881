/*
 * Picks the interstitial ad out of the loaded ads and passes it to the listener, on the main
 * thread when the request asks for that. It extends BaseAdLoaderPro with the interstitial listener
 * and ad types, so the value transformAd returns has the type notifySuccess hands on. getPosType
 * limits requests to the INTERSTITIAL position, and only the application context of the given
 * context is passed up.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

class InterstitialAdLoader(context: Context?
                           , placementId: String?
                           , listener: IInterstitialAdListener?
): BaseAdLoaderPro<IInterstitialAdListener, IInterstitialAd>(context?.applicationContext, placementId, listener) {

    /**
     * Posts to the main handler only when main-thread callbacks are requested and the caller is on
     * another thread. Otherwise the listener runs at once on the current thread, so a caller
     * already on the main thread gets the callback before this method returns.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IInterstitialAd) {
        val notifyListenerRunnable = Runnable { notifyListener(this, ad) }

        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(notifyListenerRunnable)
        } else {
            notifyListenerRunnable.run()
        }
    }

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.INTERSTITIAL)
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * Only the first ad is used and the rest are ignored, so [interstitial, native] yields the
     * interstitial. An empty list fails with the count error, and a first ad of another type fails
     * with the illegal-transform error.
     */
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IInterstitialAd {
        if(multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }

        multipleAdList.first().let {
            return if(it is IInterstitialAd) it else throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD,"transformAd.failed.is not IInterstitialAd")
        }
    }

    /**
     * Exceptions thrown by the listener are logged as warnings and swallowed, so a failing
     * callback does not reach the posting thread or the caller of notifySuccess.
     */
    private fun notifyListener(loader: InterstitialAdLoader, ad: IInterstitialAd) {
        try {
            loader.listener?.onInterstitialAdLoaded(ad)
        } catch (e: Exception) {
            AdLogUtils.w(loader.tag, "notifySuccess.err:", e)
        }
    }

    /**
     * Log tag returned by getTag and used in listener-failure warnings.
     */
    private val tag = "InterstitialAdLoader"

}
