/*
 * Loads a single native or banner template ad through BaseAdLoaderPro. transformAd builds an
 * ITemplateAd from the first ad result with TemplateAdRouter, and notifySuccess delivers it to the
 * listener on the requested thread. loadCacheAd reads an ad synchronously through
 * getAdFromMemorySync without starting a request.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdRouter

/**
 * 原生/banner广告的加载器
 */
class TemplateAdLoader
/**
 * Only the application context of the given context reaches the base class, and a null context
 * stays null. That context is the one later used by transformAd.
 */
@JvmOverloads
constructor(
    context: Context?,
    posId: String?,
    listener: ITemplateAdListener?
) : BaseAdLoaderPro<ITemplateAdListener, ITemplateAd>(context?.applicationContext, posId, listener) {

    private val tag = "TemplateAdLoader"

    override fun getTag() = tag

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: ITemplateAd) {
        val r = Runnable {
            try {
                this.listener?.onTemplateAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // A main-thread callback is posted only when the caller is off the main thread; otherwise
        // the listener runs inline. Listener exceptions are logged and dropped.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(r)
        } else {
            r.run()
        }
    }

    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): ITemplateAd {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        // Only the first ad is routed and the rest are ignored. A null from TemplateAdRouter fails
        // the transform, and the message carries that ad's posType and posStyle.
        multipleAdList.first().let { first ->
            TemplateAdRouter.createTemplateAd(context, first).let {
                if (it != null) {
                    return it
                } else {
                    throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.transform " +
                            "to ITemplateAd:${first.posType},${first.posStyle}")
                }
            }
        }
    }

    // Both NATIVE and BANNER placements are accepted, so one loader serves either type.
    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER)
    }

    /**
     * 获取上次预取到的广告
     */
    fun loadCacheAd(): ITemplateAd? {
        // Only the ad part of the pair is returned; the result is nullable and the second element
        // is discarded.
        return this.getAdFromMemorySync().first
    }
}
