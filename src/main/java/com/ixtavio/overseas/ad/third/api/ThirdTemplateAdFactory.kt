/*
 * Implements the third-party ad SDK delegate as a stateless singleton. SDK setup and the debug
 * tool go straight to helper objects, getChannelLoader maps a channel number to its loader,
 * createTemplateAd wraps an ad in a template class chosen first by the ad's interface and then by
 * its channel, and getThirdNativeAdLayout builds the layout for a native ad. The only field is the
 * log tag, so the methods can be called in any order.
 */
package com.ixtavio.overseas.ad.third.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.api.IIconAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.delegate.IThirdAdSdkDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.UnSupportChannelLoader
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.pro.AdMobChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.AppLovinChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.FacebookChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.MyTargetChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.YandexChannelLoader
import com.ixtavio.overseas.ad.third.interapi.DebugUtil
import com.ixtavio.overseas.ad.third.interapi.ThirdChannelInitHelper
import com.ixtavio.overseas.ad.third.interapi.TemplateAdFactory
import com.ixtavio.overseas.ad.third.interapi.template.FacebookTemplateAd
import com.ixtavio.overseas.ad.third.interapi.template.GoogleTemplateAd
import com.ixtavio.overseas.ad.third.interapi.template.MaxTemplateNativeAd
import com.ixtavio.overseas.ad.third.interapi.template.MtTemplateNativeAd
import com.ixtavio.overseas.ad.third.interapi.template.BannerTemplateAd
import com.ixtavio.overseas.ad.third.interapi.template.VungleTemplateNativeAd
import com.ixtavio.overseas.ad.third.interapi.template.YandexTemplateNativeAd

object ThirdTemplateAdFactory: IThirdAdSdkDelegate {
    private const val tag = "ThirdTemplateAdFactory"

    /**
     * Hands the init parameters and the channel-number-keyed map unchanged to
     * ThirdChannelInitHelper.
     */
    override fun init(param: InitParams, supportChannels: Map<Int, ChannelAppInfoData>) {
        ThirdChannelInitHelper.initThirdSdk(
            param, supportChannels
        )
    }

    /**
     * Forwards the context and channel number to DebugUtil without any checks here.
     */
    override fun showThirdSdkDebugger(activity: Context, channel: Int) {
        DebugUtil.showDebugTool(activity, channel)
    }

    /**
     * Returns null when either argument is null or when no branch matches. Interfaces are tested
     * in the order native, banner, icon, so an ad that implements both INativeAd and IBannerAd
     * always takes the native path. A native ad from a channel without a template here, such as
     * PANGLE, falls through to null. An icon ad is wrapped only for the GOOGLE channel, through
     * TemplateAdFactory.
     */
    override fun createTemplateAd(
        context: Context?,
        nativeAd: IMultipleAd?
    ): AbstractTemplateAd? {
        if (context != null && nativeAd != null) {
            if(nativeAd is INativeAd){
                if (nativeAd.channel == Channel.GOOGLE.value) {
                    return GoogleTemplateAd(context = context, nativeAd = nativeAd)
                } else if(nativeAd.channel == Channel.FACEBOOK.value) {
                    return FacebookTemplateAd(context = context, nativeAd = nativeAd)
                } else if(nativeAd.channel == Channel.MYTARGET.value) {
                    return MtTemplateNativeAd(context, nativeAd)
                } else if(nativeAd.channel == Channel.VUNGLE.value) {
                    return VungleTemplateNativeAd(context, nativeAd)
                } else if(nativeAd.channel == Channel.APPLOVIN.value) {
                    return MaxTemplateNativeAd(context, nativeAd)
                }else if(nativeAd.channel == Channel.YANDEX.value){
                    return YandexTemplateNativeAd(context, nativeAd)
                }
            }else if(nativeAd is IBannerAd ){
                return BannerTemplateAd(context = context, bannerAd = nativeAd)
            }else if(nativeAd  is IIconAd && nativeAd.channel == Channel.GOOGLE.value)
                return TemplateAdFactory.createTemplateAd(context = context, iconAd = nativeAd)

        }
        return null
    }

    /**
     * Known channels resolve to shared loader objects. Any other value gets a new
     * UnSupportChannelLoader built with that number on each call, so the result is never null.
     * PANGLE has a loader here even though createTemplateAd has no native template for it.
     */
    override fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*, *, *> {
        val  loader = when (channel) {
            Channel.GOOGLE.value ->AdMobChannelLoader
            Channel.PANGLE.value ->PangleChannelLoader
            Channel.VUNGLE.value ->VungleChannelLoader
            Channel.FACEBOOK.value ->FacebookChannelLoader
            Channel.MYTARGET.value ->MyTargetChannelLoader
            Channel.APPLOVIN.value -> AppLovinChannelLoader
            Channel.YANDEX.value -> YandexChannelLoader
            else -> UnSupportChannelLoader(channel)
        }
        OverseasAdLoaderLogger.d(tag, "channel  = $channel loader:$loader")
        return loader
    }

    /**
     * Uses the given context, or the application context when it is null; the !! makes the call
     * throw if neither is available.
     */
    override fun getThirdNativeAdLayout(
        context: Context?,
        nativeAd: INativeAd
    ): AbsNativeAdLayout{
        val ctx = context?:ContextHelper.getAppContext()!!
        return ThirdNativeAdLayout(ctx, nativeAd)
    }
}
