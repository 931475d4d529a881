/*
 * Handles a readiness timeout by dismissing any current banner, then either reporting the timeout
 * error or, when isBannerShown() is true, calling setBannerShown(false) without notifying the
 * callback.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal fun UsercentricsCmpBusiness.handleIsReadyTimeout(callback: ICmpFinishedCallback?) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "cmp ready time out")
    getBanner()?.dismiss()
    if (!isBannerShown()) {
        notifyCallback(callback, getTimeoutError())
    } else {
        setBannerShown(false)
    }
}
