package com.ixtavio.overseas.ad.biz.mix.interapi

import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.biz.mix.api.BaseFullScreenAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixAppOpenAdActivity

/**
 * Whether the top page is one of the SDK's own full-screen ad pages.
 */
object FullScreenMixAdCheckUtil {

    fun topActivityIsFullScreenAd(): Boolean = ActivityStackHelper.getTopActivity() is BaseFullScreenAdActivity

    fun topActivityIsOpenAd(): Boolean = ActivityStackHelper.getTopActivity() is MixAppOpenAdActivity
}
