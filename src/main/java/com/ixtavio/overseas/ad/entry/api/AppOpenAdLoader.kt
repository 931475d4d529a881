/*
 * Loads app-open ads for one placement by specializing the shared loader base, and asks only for
 * the APP_OPEN placement type. transformAd turns the fetched ad list into a single IAppOpenAd.
 * That value is the type notifySuccess receives and passes to onAppOpenAdLoaded, matching the base
 * class's second type argument.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

/**
 * AppOpen广告元数据拉取
 */
class AppOpenAdLoader(context: Context?, posId: String?, appOpenAdListener: IAppOpenAdListener?) :
    BaseAdLoaderPro<IAppOpenAdListener, IAppOpenAd>(context?.applicationContext, posId, appOpenAdListener) {

    private val tag = "AppOpenAdLoader"

    override fun getTag() = tag

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.APP_OPEN)
    }

    /**
     * A listener exception is logged together with the placement id and not rethrown, so a failing
     * callback does not escape into the thread that runs it.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IAppOpenAd) {
        val runnable = Runnable {
            try {
                listener?.onAppOpenAdLoaded(ad)
            } catch (exception: Exception) {
                OverseasAdLoaderLogger.w(tag, "notifySuccess.err:", exception, posId)
            }
        }
        // Posts to the main handler only when the request asked for main-thread callbacks and the
        // current thread is not main. In every other case, including when already on main, the
        // callback runs inline and synchronously.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Only the first element is used, and any further ads in the list are ignored. An empty list
     * and a first ad that is not an IAppOpenAd fail with different verify error codes.
     */
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IAppOpenAd {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        val ad = multipleAdList[0]
        if (ad is IAppOpenAd) {
            return ad
        }
        throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.is not IAppOpenAd")
    }

    override fun synchronousPullStrategy(): Boolean {
        return false
    }

}
