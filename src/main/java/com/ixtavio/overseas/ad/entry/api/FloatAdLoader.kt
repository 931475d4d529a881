/*
 * Loads floater ads for one placement through the shared loader base, and asks only for the
 * FLOATER placement type. transformAd takes the first fetched ad, requires it to be an IFloatAd
 * and converts it through TemplateAdRouter into an ITemplateAd. notifySuccess later passes that
 * value to onFloatAdLoaded. Unlike the app-open loader, the listener gets the template object
 * instead of the raw fetched ad.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.api.IFloatAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdRouter

/**
 * 浮层广告元数据拉取
 */
class FloatAdLoader(context: Context?, posId: String?, floatAdListener: IFloatAdListener?) :
    BaseAdLoaderPro<IFloatAdListener, ITemplateAd>(context?.applicationContext, posId, floatAdListener) {
    private val tag = "FloatAdLoader"

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.FLOATER)
    }

    override fun getTag() = tag

    /**
     * Listener exceptions are caught and logged under the tag, so a failing callback does not
     * propagate to the thread running it.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: ITemplateAd) {
        val runnable = Runnable {
            try {
                listener?.onFloatAdLoaded(ad)
            } catch (exception: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", exception)
            }
        }
        // Hops to the main handler only when main-thread delivery was requested from a background
        // thread. Otherwise the callback runs immediately on the current thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * There are three failure paths, each a VerifyException: an empty list, a first ad that is not
     * an IFloatAd, or a float ad the router cannot turn into a template.
     */
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): ITemplateAd {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        val ad = multipleAdList[0]
        if (ad is IFloatAd) {
            // A null result from the router becomes a verify error. Its message records the ad's
            // posType and posStyle so the failing combination can be identified.
            val templateAd = TemplateAdRouter.createTemplateAd(context, ad)
            if (templateAd != null) {
                return templateAd
            }
            throw VerifyException(
                ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.transform to ITemplateAd:${ad.posType},${ad.posStyle}"
            )
        }
        throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.is not IFloatAd")
    }
}
