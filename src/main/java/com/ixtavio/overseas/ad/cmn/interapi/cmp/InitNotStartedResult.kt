/*
 * Reports to the callback through handlerCallback that initialization has not started, using error
 * code 1502 and a fixed message.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

/**
 * 初始化未开始时的结果上报
 * 当 CMP 全局未初始化时，向回调报告初始化未开始的错误信息
 * @param callback 完成回调接口
 */
internal fun UsercentricsCmpBusiness.reportInitNotStarted(callback: ICmpFinishedCallback?) {
    handlerCallback(
        callback = callback,
        error = UsercentricsCmpBusiness.CmpError(1502, "Initialization not started")
    )
}
