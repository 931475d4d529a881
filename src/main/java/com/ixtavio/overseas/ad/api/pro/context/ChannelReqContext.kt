/*
 * Bundles what one channel request for a position needs: channel and position data, the caller's
 * params, loader records, a start time and an ext map. copyWith derives a new context. getValue
 * and putExt read and write typed ext entries, under keys such as those in CommonExtKey.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * posId级别context/上下文
 */
data class ChannelReqContext(
    val reqTag: String,
    val channelInfo: ChannelPosInfoData,
    val requestAdParams: ReqNativeAdParams,
    val posIdInfoData: PosIdInfoData,
    val record: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = mutableMapOf(),
    val startTime: Long = System.currentTimeMillis(),
    val ext: MutableMap<String , Any> = mutableMapOf()
) : BaseReqContext(
    posId = requestAdParams.posId
) {

    /**
     * 复制当前context, record和ext默认复制为新的map
     */
    fun copyWith(
        reqTag: String = this.reqTag,
        channelInfo: ChannelPosInfoData = this.channelInfo,
        requestAdParams: ReqNativeAdParams = this.requestAdParams,
        posIdInfoData: PosIdInfoData = this.posIdInfoData,
        record: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = this.record.toMutableMap(),
        startTime: Long = this.startTime,
        ext: MutableMap<String, Any> = this.ext.toMutableMap()
    ): ChannelReqContext {
        // The new maps are shallow copies: the LoaderRecord lists inside record are shared, so
        // adding to a list in the copy also changes the original. The copy gets its own task
        // tracker.
        return ChannelReqContext(reqTag, channelInfo, requestAdParams, posIdInfoData, record, startTime, ext)
    }

    /**
     * Because T is reified, the cast is checked: after putExt("k", 5), getValue("k", "x") throws
     * ClassCastException, while a missing key returns the default.
     */
    inline fun <reified T> getValue(key: String, default: T): T {
        val any = ext[key]
        return if (any != null) any as T else default
    }

    /**
     * Overwrites any value already stored under the key.
     */
    fun putExt(key : String , value :Any){
        ext[key] = value
    }

    companion object{
        object CommonExtKey{
            const val PRELOAD_WHEN_INIT_STG = "preloadWhenInitStg"

            const val PRELOAD_WHEN_INIT_START_TYPE = "preloadWhenInitStartType"

            const val PRELOAD_WHEN_INIT_START_DELAY_TIME = "preloadWhenInitStartDelayTime"
        }
    }
}
