/*
 * Forwards third-party ad SDK operations to the implementation assigned to delegate:
 * initialisation, channel loaders, template ads, native layouts and the debugger. While delegate
 * is null, init and showThirdSdkDebugger do nothing and the two lookups return null.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.delegate.IThirdAdSdkDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData

object ThirdSdkDelegate: IThirdAdSdkDelegate {

    var delegate: IThirdAdSdkDelegate? = null

    override fun init(initParams: InitParams?, channelAppInfoMap: Map<Int, ChannelAppInfoData>?) {
        delegate?.init(initParams, channelAppInfoMap)
    }

    override fun getChannelLoader(channelId: Int): BaseChannelLoaderPro<*, *, *>? {
        return delegate?.getChannelLoader(channelId)
    }

    override fun createTemplateAd(
        context: Context?,
        ad: IMultipleAd?
    ): AbstractTemplateAd? {
        return delegate?.createTemplateAd(context, ad)
    }

    override fun getThirdNativeAdLayout(
        context: Context?,
        nativeAd: INativeAd
    ): AbsNativeAdLayout {
        // The non-null return type is enforced with !!, so when no delegate is set this throws
        // NullPointerException instead of returning null like the other lookups.
        return delegate?.getThirdNativeAdLayout(context, nativeAd)!!
    }

    override fun showThirdSdkDebugger(context: Context?, channelId: Int) {
        delegate?.showThirdSdkDebugger(context, channelId)
    }

}
