/*
 * Decides sell mode from SellModeUtil unless the cloud config says to skip it.
 */
package com.ixtavio.overseas.ad.strategy.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.SellModeUtil
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

/**
 * 运营模式判断，云控 skipSellMode 打开时不按运营模式处理
 */
object SellModeWithCloudConfigUtil {
    @JvmStatic
    fun checkIsSellMode(context: Context?): Boolean {
        // When skipSellMode is true, SellModeUtil is not called and the result is false.
        return !CloudJsonConfigUtil.skipSellMode() && SellModeUtil.isSellMode(context)
    }
}
