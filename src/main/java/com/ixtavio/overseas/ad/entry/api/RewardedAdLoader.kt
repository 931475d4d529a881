/*
 * Loads rewarded ads for one placement by plugging into BaseAdLoaderPro: transformAd picks an
 * IRewardedAd out of the ad results, notifySuccess hands it to the listener on the requested
 * thread, and getPosType restricts the loader to REWARDED placements.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.IRewardedAdListener
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

class RewardedAdLoader
@JvmOverloads
constructor(
    context: Context?,
    posId: String?,
    listener: IRewardedAdListener?
) : BaseAdLoaderPro<IRewardedAdListener, IRewardedAd>(context?.applicationContext, posId, listener) {

    private val tag = "RewardedAdLoader"

    override fun getTag() = tag

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IRewardedAd) {
        val r = Runnable {
            // Any Exception thrown by the listener is logged as a warning and swallowed, so a
            // failing callback does not propagate into the loader.
            try {
                listener?.onRewardedAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // The runnable is posted to the main handler only when main-thread callbacks were
        // requested and the caller is on another thread; in every other case the listener runs
        // synchronously on the current thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(r)
        } else {
            r.run()
        }
    }

    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IRewardedAd {
        // An empty list fails with the count error before first() could throw
        // NoSuchElementException.
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        // Only the first ad is used, and it must already implement IRewardedAd because no
        // conversion is tried. Any further ads in the list are ignored.
        multipleAdList.first().let { first ->
            if (first is IRewardedAd) {
                return first
            } else {
                throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.is not IRewardedAd")
            }
        }
    }

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.REWARDED)
    }
}
