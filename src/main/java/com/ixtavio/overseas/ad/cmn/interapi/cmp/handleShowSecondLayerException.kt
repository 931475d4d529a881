/*
 * Reports a second-layer display exception to the callback as error code 1501, with a null message
 * becoming an empty string.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

/**
 * 处理显示第二层弹窗异常的逻辑
 */
internal fun handleShowSecondLayerException(
    business: UsercentricsCmpBusiness,
    callback: ICmpShowResultCallback,
    e: Exception
) {
    business.handlerCallback(
        callback,
        UsercentricsCmpBusiness.CmpError(
            1501,
            e.message.orEmpty()
        )
    )
}
