package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import kotlinx.coroutines.delay

private suspend fun preloadAdWhenAdLoad(reqContext: ReqContext, loader: BaseAdLoaderPro<*, *>) {
    try {
        //check whether every channel of this posId is ADSERVER
        var onlyAdServer = true
        // An empty channel list leaves onlyAdServer true, so no wait happens.
        for (info in reqContext.posIdInfoData.channelPosInfoDataList) {
            if(info.channel != Channel.ADSERVER.value) {
                onlyAdServer = false
                break
            }
        }

        AdLogUtils.d(loader.tag, "preloadAdWhenAdLoad.onlyAdServer:${onlyAdServer}")
        // Mixed channels wait 5 seconds before the pool check below.
        if(!onlyAdServer) {
            //wait before deciding whether to preload
            delay(5000L)
        }
    } catch (e: Exception) {
        AdLogUtils.e(loader.tag, e)
        // Any failure here, including cancellation during the wait, skips preloading entirely.
        return
    }

    //skip preloading when the pool already holds an ad fetched from the net for this request
    try {
        // The pool is checked after the wait, so ads that arrived in the meantime count.
        val hasPreload = MemoryAdPoolDelegate.checkCacheAdFromNetInPool(loader.posId, reqContext)
        AdLogUtils.d(loader.tag, "preloadAdWhenAdLoad.needPreload:${!hasPreload}")
        if (hasPreload) {
            return
        }
        // Preload runs on a fresh context marked as an internal request, not the caller's.
        val reqContextClone = loader.genReqContext(reqContext.requestAdParams, AdRequestType.SDK_INTERNAL_REQUEST_WHEN_LOAD_AD)
        loader.preLoadAdSync(reqContextClone, true)
    } catch (e: Exception) {
        AdLogUtils.e(loader.tag, e)
    }
}
