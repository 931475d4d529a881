/*
 * Decides whether an ad gets an ITemplateAd and which factory builds it. createTemplateAd first
 * rejects the position types in blockedPosTypes. It then routes by the ad's channel: one channel
 * value goes to MixTemplateAdFactory, and every other value goes to ThirdSdkDelegate, whose
 * delegate DelegateInitializer assigns.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.helper

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.biz.mix.api.MixTemplateAdFactory
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate

/**
 * @Des：不依赖于具体sdk的ITemplateAd创建入口。
 */
object TemplateAdRouter {

    //这些posType将不创建ITemplateAd
    private val blockedPosTypes = arrayOf(
        ChannelPlacement.PosType.UNKNOWN_TYPE.value,
        ChannelPlacement.PosType.INTERSTITIAL.value,
        ChannelPlacement.PosType.REWARDED.value,
        ChannelPlacement.PosType.APP_OPEN.value
    )


    /**
     * A null posType matches none of the listed values, so it counts as not blocked.
     */
    fun isBlockedPosType(posType:Int?):Boolean{
        return blockedPosTypes.contains(posType)
    }


    /**
     * @return 返回null,标示你无权处理。
     */
    @JvmStatic
    fun createTemplateAd(context: Context?, multipleAd: IMultipleAd): ITemplateAd? {
        // Blocked types return null before the channel is read, so an interstitial or rewarded ad
        // never reaches either factory.
        if (isBlockedPosType(multipleAd.posType)) {
            return null
        }
        return when (multipleAd.channel) {
            // 5: mix channel
            5 -> {
                MixTemplateAdFactory.createTemplateAd(context, multipleAd)
            }
            else -> {
                ThirdSdkDelegate.createTemplateAd(context, multipleAd)
            }
        }
    }


}
