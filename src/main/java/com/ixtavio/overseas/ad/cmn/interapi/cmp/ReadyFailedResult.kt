/*
 * Reports a failed Usercentrics readiness check to the callback through handlerCallback, with
 * error code 1501 and a fixed message.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

/**
 * 就绪检查失败时的结果上报
 * 当 Usercentrics.isReady 就绪检查失败时，向回调报告错误信息
 * @param callback 完成回调接口
 */
internal fun UsercentricsCmpBusiness.reportReadyFailed(callback: ICmpFinishedCallback?) {
    handlerCallback(
        callback = callback,
        error = UsercentricsCmpBusiness.CmpError(1501, "Usercentrics isReady failed")
    )
}
