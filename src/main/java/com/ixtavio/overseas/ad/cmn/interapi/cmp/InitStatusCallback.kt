/*
 * Receives the Boolean result of CMP initialization, stores it on the business instance, then
 * tells the optional init callback about success or a ready-check failure.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.CmpInitErr
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 初始化状态回调，在 initialize 中被调用
 * @param business UsercentricsCmpBusiness CMP业务实例
 * @param callback ICmpInitCallback? 初始化结果回调
 */
internal class InitStatusCallback(
    private val business: UsercentricsCmpBusiness,
    private val callback: ICmpInitCallback?
) : (Boolean) -> Unit {

    /**
     * 执行初始化状态回调，记录结果并通知初始化成功或失败
     * @param initializeStatus Boolean 初始化结果状态，true 表示成功
     */
    override fun invoke(initializeStatus: Boolean) {
        // The result is stored first and then read back for the branch, so the shared flag and the
        // reported outcome always agree.
        business.initSuccess = initializeStatus
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "initialize: initializeStatus result=$initializeStatus")
        if (business.initSuccess) {
            callback?.onInitSuccess()
        } else {
            AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "initialize: initializeStatus failed")
            callback?.onInitErr(CmpInitErr.ERR_CMP_CHECK_READY_FAIL.value, "ERR_CMP_CHECK_READY_FAIL")
        }
    }
}
