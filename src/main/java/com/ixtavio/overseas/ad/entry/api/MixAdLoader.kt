/*
 * Loads native, banner and interstitial ads for one placement and flattens them into a single list
 * of ad data for a mix-list listener. transformAd walks every ad in order. List-type ads are
 * expanded into their elements, and for single ads their raw data is taken. allowToLoadMultiAds
 * answers true, in line with keeping every ad. notifySuccess passes the finished list on and moves
 * to the main dispatcher when the request asks for it.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBaseAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads mixed ads; [MixAdsListAd] and [MixBaseAd] results are flattened into a list of [IAdData].
 */
class MixAdLoader(context: Context?, placementId: String?, listener: IMixAdListListener?) :
        BaseAdLoaderPro<IMixAdListListener, List<IAdData>>(context?.applicationContext, placementId, listener) {

    /**
     * When the main thread is requested, a new coroutine is always launched on Dispatchers.Main,
     * even when the caller is already on the main thread. Delivery is therefore deferred rather
     * than inline, unlike InterstitialAdLoader. The scope is created for each call and is not
     * kept. For other callback thread types the listener runs on the calling thread.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams
                               , ad: List<IAdData>) {

        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN) {
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onMixAdListLoad(ad)
            }
        } else {
            listener?.onMixAdListLoad(ad)
        }
    }


    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf<ChannelPlacement.PosType>(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER, ChannelPlacement.PosType.INTERSTITIAL)
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * Output keeps input order. For example, [list ad with 2 items, single ad] gives 3 entries,
     * with the list items first. Any failure, such as a null adDataList or a null element, rawData
     * that is not an IAdData, or an unknown type, is logged and rethrown as a VerifyException with
     * its message. One bad entry fails the whole transform and no partial list is returned.
     */
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): List<IAdData> {
        if(multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }

        val transformedList = mutableListOf<IAdData>()

        multipleAdList.forEach {
            try {
                when(it){
                    is MixAdsListAd -> {
                        it.adDataList!!.forEach { adData ->
                            transformedList.add(adData!!)
                        }
                    }
                    is MixBaseAd -> {
                        transformedList.add(it.rawData as IAdData)
                    }
                    else -> {
                        // The catch below catches this exception and turns it into the
                        // illegal-transform VerifyException.
                        throw RuntimeException("Illegal ad type ,real type is ${it.javaClass.name}")
                    }
                }
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, e)
                throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD,e.message?:"Illegal ad type")
            }
        }

        return transformedList
    }

    /**
     * Answers true to allow multiple ads, matching transformAd, which keeps every ad rather than
     * only the first.
     */
    override fun allowToLoadMultiAds(): Boolean {
        return true
    }

    private val tag = "MixAdLoader"

}
