/*
 * Forwards both top-activity checks to topActivityAdsDelegate, which is assigned at runtime. While
 * it is null, each check answers false.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate

object TopActivityCheckDelegate : ITopActivityCheckDelegate {

    var topActivityAdsDelegate: ITopActivityCheckDelegate? = null

    override fun topActivityIsFullScreenAd(): Boolean {
        return topActivityAdsDelegate?.topActivityIsFullScreenAd() ?: false
    }

    override fun topActivityIsOpenAd(): Boolean {
        return topActivityAdsDelegate?.topActivityIsOpenAd() ?: false
    }
}
