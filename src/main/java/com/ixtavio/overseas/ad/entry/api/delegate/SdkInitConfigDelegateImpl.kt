package com.ixtavio.overseas.ad.entry.api.delegate

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ColorOsUtil
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.AdChannelInitHelper

/**
 * Whether a channel may be initialised and requested: the cloud config's rules for the channel
 * and region decide. A GDPR system image forbids the third-party channels.
 */
object SdkInitConfigDelegateImpl : ISdkInitConfigDelegate {

    override fun isGDPR(): Boolean = ColorOsUtil.isGDPRSystemImage()

    override fun canInit(context: Context?, appKey: Int?, id: String?): Boolean =
        AdChannelInitHelper.canInit(context, appKey, id)
}
