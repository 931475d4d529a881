/*
 * Picks the template ad class for an own ad by checking its style in a fixed order: icon first,
 * then floater, then banner, with native taking every other style. The IMultipleAd overload first
 * gets one IAdData out of the wrapper, then makes the same choice.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixIconTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateBannerAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateFloatAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateNativeAd

/**
 * Builds the self-rendered template of an own ad by its style: icon, floater, banner, or native.
 */
object MixTemplateAdFactory {

    @JvmStatic
    fun createTemplateAd(context: Context?, adData: IAdData): ITemplateAd {
        // A null context falls back to the application context; the !! throws if that is null too.
        val ctx = context ?: ContextHelper.getAppContext()!!
        // The first matching check wins, so an ad that passes more than one style check gets the
        // earliest class in this list.
        return when {
            OvAdStyleUtil.isIconAdsAd(adData) -> MixIconTemplateAd(ctx, adData)
            OvAdStyleUtil.isFloaterAd(adData) -> MixTemplateFloatAd(ctx, adData)
            OvAdStyleUtil.isBannerAd(adData) -> MixTemplateBannerAd(ctx, adData)
            else -> MixTemplateNativeAd(ctx, adData)
        }
    }

    /**
     * A list ad gives its first ad.
     */
    @JvmStatic
    fun createTemplateAd(context: Context?, multipleAd: IMultipleAd): ITemplateAd {
        // An IMixAd gives its raw ad data, and a MixAdsListAd gives only the first entry of its
        // list, so a list of three ads yields a template of the first. A null or empty list, or
        // any other wrapper type, leaves null.
        val adData: IAdData? = when (multipleAd) {
            is IMixAd -> multipleAd.getRawAdData()
            is MixAdsListAd -> multipleAd.getAdDataList()?.firstOrNull()
            else -> null
        }
        // Without ad data the call fails with ILLEGAL_TRANSFORM_TO_AD, naming the wrapper's class
        // in the message.
        adData ?: throw VerifyException(
            ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD,
            "createTemplateAd failed: no own ad data in ${multipleAd.javaClass.simpleName}"
        )
        return createTemplateAd(context, adData)
    }
}
