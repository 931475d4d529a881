package com.ixtavio.overseas.ad.api.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.IResultCallback
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams

/**
 * How the SDK opens what an ad leads to: a web page, a deep link, the market's detail page, a
 * market download.
 */
interface IActionDelegate {
    fun executeBrowserWeb(url: String, urlType: AdUrlType, onResult: IResultCallback)

    fun executeDeepLink(context: Context, deepLinkUrl: String): Boolean

    fun jumpDownloadDetail(marketParams: MarketParams): Boolean

    fun onDownloadImpl(marketParams: MarketParams): Boolean
}
