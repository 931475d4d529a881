package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.usercentrics.sdk.Usercentrics

/**
 * 请求 TCF 数据，通过回调返回 tcString
 * @param callback ICmpShowResultCallback? CMP显示结果回调，成功时返回 TCF 字符串
 */
internal suspend fun UsercentricsCmpBusiness.requestTcfData(
    callback: ICmpShowResultCallback?
) {
    // The result arrives through TcfDataCallback, and this function itself returns nothing.
    Usercentrics.instance.getTCFData(TcfDataCallback(callback, this))
}
