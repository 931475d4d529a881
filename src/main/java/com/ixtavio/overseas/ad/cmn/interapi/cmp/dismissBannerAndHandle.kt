/*
 * Dismisses any banner, then either reports a timeout error or only resets the shown flag.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

/**
 * 如果超时，关闭第一层并返回超时的处理逻辑
 */
internal fun dismissBannerAndHandle(
    business: UsercentricsCmpBusiness,
    callback: ICmpShowResultCallback
) {
    business.banner?.dismiss()
    // A banner that was never shown gets the timeout callback.
    if (!business.bannerShown) {
        // 初始化超时之后直接回调超时
        business.handlerCallback(callback, business.timeoutError())
    } else {
        business.setBannerShown(false)
    }
}
