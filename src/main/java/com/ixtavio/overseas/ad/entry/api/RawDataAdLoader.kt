/*
 * Loads native ads for a placement and converts each one into a RawAdData, replacing null text
 * fields with empty strings. The list goes straight to the raw-data listener. transformAd accepts
 * only MixRawDataAd entries and flattens their adDataList. notifySuccess calls the listener on
 * whatever thread invokes it, with no thread switch and no guard around listener exceptions.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRawDataAdListener
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.api.RawAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

/**
 * Loads native ads and delivers them as a list of [RawAdData].
 */
class RawDataAdLoader(
        context: Context?,
        placementId: String?,
        listener: IRawDataAdListener<List<RawAdData>>?
) : BaseAdLoaderPro<IRawDataAdListener<List<RawAdData>>, List<RawAdData>>
    (context?.applicationContext, placementId, listener) {

    override fun notifySuccess(reqAdParams: ReqNativeAdParams
                               , outData: List<RawAdData>) {
        listener?.onRawDataAdLoaded(outData)
    }

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.NATIVE)
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * Every entry must be a MixRawDataAd. The first entry of another type aborts with the
     * illegal-transform error and discards anything already converted. Two valid entries holding 3
     * and 1 items give 4 RawAdData in that order.
     */
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): List<RawAdData> {
        if(multipleAdList.isEmpty()){
            throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }

        val rawAds = mutableListOf<RawAdData>()

        multipleAdList.forEach {
            if(it !is MixRawDataAd) throw VerifyException(ResponseErr.Res.ResInnerErrors.Verify.ILLEGAL_TRANSFORM_TO_AD,"transformAd.failed.is not MixRawDataAd")

            // Nullable string fields become "" so that consumers get non-null text. The source
            // adData itself, mats and ext are passed through unchanged.
            it.adDataList.forEach {adData ->
                rawAds.add(
                    RawAdData(
                        adData
                        , adData.title?:""
                        , adData.subTitle?:""
                        , adData.mats
                        , adData.dplUrl?:""
                        , adData.edlUrl?:""
                        , adData.targetUrl?:""
                        , adData.traceId?:""
                        , adData.reqId?:""
                        , adData.id?:""
                        , adData.ext
                    )
                )
            }
        }

        return rawAds
    }

    /**
     * Answers true, as in MixAdLoader, because transformAd keeps the items of every entry in the
     * list.
     */
    override fun allowToLoadMultiAds(): Boolean {
        return true
    }

    private val tag = "RawDataAdLoader"

}
