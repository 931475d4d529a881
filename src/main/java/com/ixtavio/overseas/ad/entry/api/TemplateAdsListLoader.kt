/*
 * Loads native, banner and icon-ad placements and turns one response into a list of template ads
 * plus a TemplateAdType for the listener. transformAd consumes ads from the front of the response:
 * it keeps taking ads while they are icon ads, stops after the first non-icon ad, and passes the
 * remainder to the memory ad pool. Channel 5 ads are built by MixTemplateAdFactory and all others
 * by ThirdSdkDelegate. notifySuccess then delivers the list and type with the same thread rule as
 * the other loaders.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixTemplateAdFactory
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixIconAdUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdRouter

/**
 * 原生/banner广告的加载器，其中icon_ad是特殊的
 * 当一个请求获取到的广告只有最前面的几个广告的posType是icon_ad，而且前面所有的全部是icon_ad
 */
class TemplateAdsListLoader
@JvmOverloads
constructor(
    context: Context?,
    posId: String?,
    listener: ITemplateAdsListListener?
) : BaseAdLoaderPro<ITemplateAdsListListener, Pair<List<ITemplateAd>, TemplateAdType>>(context?.applicationContext, posId, listener) {

    private val tag = "TemplateAdsListLoader"

    override fun getTag() = tag

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: Pair<List<ITemplateAd>, TemplateAdType>) {
        val r = Runnable {
            try {
                this.listener?.onTemplateAdLoaded(ad.first, ad.second)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // The runnable is posted only for main-thread callbacks requested off the main thread;
        // otherwise it runs inline, and listener exceptions are logged, not thrown.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(r)
        } else {
            r.run()
        }
    }

    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): Pair<List<ITemplateAd>, TemplateAdType> {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        val result = mutableListOf<ITemplateAd>()
        //广告模板的类型通过posType进行判断，如果singleAds客户端不参与广告的判断，是从response的posType来判断的
        var templateAdsType: TemplateAdType = TemplateAdType.TEMPLATE_TYPE_SINGLE

        // A copy is consumed from the front. This leaves the caller's list untouched, and whatever
        // remains after the loop is exactly the unused tail.
        val mutableListOfIcon = multipleAdList.toMutableList()
        while (mutableListOfIcon.isNotEmpty()) {
            val first = mutableListOfIcon.removeAt(0)//这是单个广告对象
            // A blocked posType aborts the whole transform, even if ads earlier in the loop were
            // already built.
            if (TemplateAdRouter.isBlockedPosType(first.posType)) {
                throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_POS_TYPE, "error posType: ${first.posType}", first.posType, "")
            }
            val isIcon = OvAdStyleUtil.isIconAds(first)//是否是icon广告
            // Once any taken ad is an icon ad the type stays ICON_ADS, so a run ending in a
            // non-icon ad still reports ICON_ADS.
            if (isIcon) {
                templateAdsType = TemplateAdType.TEMPLATE_TYPE_ICON_ADS
            }
            when (first.channel) {
                5 -> {
                    // For channel 5 icon ads the factory gets rawData cast to IAdData, and the
                    // cast throws if it is not one. Non-icon channel 5 ads are passed as they are.
                    if (isIcon) {
                        val tempAd = MixTemplateAdFactory.createTemplateAd(this.context, first.rawData as IAdData)
                        result.add(tempAd)
                    } else {
                        val tempAd = MixTemplateAdFactory.createTemplateAd(this.context, first)
                        result.add(tempAd)
                    }
                }
                else -> {
                    val tempAd = ThirdSdkDelegate.createTemplateAd(this.context, first)
                    // A null from a third-party channel fails the whole transform, with channel,
                    // posType and posStyle in the message.
                    if (tempAd != null) {
                        result.add(tempAd)
                    } else {
                        throw VerifyException(
                            ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD,
                            "createTemplateAd failed " +
                                    "for ${first.javaClass.simpleName}, channel:${first.channel}, posType:${first.posType}, posStyle:${first.posStyle}"
                        )
                    }
                }
            }
            //如果这个都不是一堆图标广告，就找到一个就不继续找了
            if (!isIcon) {
                // Example: [icon, icon, normal, other] yields three ads typed ICON_ADS and leaves
                // [other]. [normal, icon] yields one ad typed SINGLE and leaves [icon]. An
                // all-icon list is consumed completely.
                break
            }
        }
        if (mutableListOfIcon.isNotEmpty()) {
            // Leftover ads go to the memory pool with this request's pos info instead of being
            // dropped. Nothing is pooled when every ad was consumed.
            MemoryAdPoolDelegate.rankAndUpdatePool(reqContext.getPosIdInfoData(), mutableListOfIcon)
        }
        if (result.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD)
        }
        return Pair(result, templateAdsType)
    }

    override fun allowToLoadMultiAds(): Boolean {
        //原生和banner广告的这个类，代表是同一个pos请求到的模板广告列表，有可能包括单个广告和图标塔广告
        return true
    }

    // Collects the distinct channel ids of the ads. Only when there are at least two and one is
    // ADSERVER is MixIconAdUtil applied to every ad, and the same list object is returned.
    // Example: channels [ADSERVER, other] affect both ads, while [ADSERVER, ADSERVER] changes
    // nothing.
    private fun closeIconAdInstallButtonWhenShowInMultiChannel(templateAdList: List<ITemplateAd>): List<ITemplateAd> {
        val adsChannelIDList = mutableListOf<Int>()
        templateAdList.forEach {
            val adChannel = it.getChannel()
            if (!adsChannelIDList.contains(adChannel)) {
                adsChannelIDList.add(adChannel)
            }
        }
        if ((adsChannelIDList.size > 1) && adsChannelIDList.contains(Channel.ADSERVER.value)) {
            templateAdList.forEach {
                MixIconAdUtil.closeIconAdInstallButtonWhenShowInMultiChannel(it)
            }
        }
        return templateAdList
    }

    override fun getPosType(): List<ChannelPlacement.PosType> {
        // ICON_AD is accepted here in addition to NATIVE and BANNER, unlike in TemplateAdLoader.
        return listOf(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER, ChannelPlacement.PosType.ICON_AD)
    }
}
