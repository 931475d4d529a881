/*
 * Logs, then reports through handlerCallback that no dialog needs to be shown, taking the error
 * object from getNotNeedShowDialogError.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 无需展示弹窗时的结果上报
 * 向回调报告不需要展示弹窗的错误信息
 * @param callback 完成回调接口
 */
internal fun UsercentricsCmpBusiness.reportNotNeedShowDialog(callback: ICmpFinishedCallback?) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "createNotNeedShowDialogError")
    handlerCallback(
        callback = callback,
        error = getNotNeedShowDialogError()
    )
}
