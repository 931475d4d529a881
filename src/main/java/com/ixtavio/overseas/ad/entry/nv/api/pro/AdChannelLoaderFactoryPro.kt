package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.UnSupportChannelLoader
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelLoaderPro
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate

/**
 * The loader of a channel: the SDK's own ad server, or the third-party network that the third SDK
 * delegate knows; a channel that none serves gets a loader that refuses it.
 */
object AdChannelLoaderFactoryPro {

    @JvmStatic
    fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*, *, *> {
        if (channel == Channel.ADSERVER.value) {
            return MixChannelLoaderPro
        }
        return ThirdSdkDelegate.getChannelLoader(channel) ?: UnSupportChannelLoader(channel)
    }
}
