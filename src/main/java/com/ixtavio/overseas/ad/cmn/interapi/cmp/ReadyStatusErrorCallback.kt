package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError

/**
 * CMP 准备就绪失败回调，在 initializeStatus 中被调用
 * @param callback (Boolean) -> Unit 初始化完成结果回调
 */
internal class ReadyStatusErrorCallback(
    private val callback: (Boolean) -> Unit
) : (UsercentricsError) -> Unit {

    /**
     * 执行 CMP 准备就绪失败的回调
     * @param error UsercentricsError CMP 错误信息
     */
    override fun invoke(error: UsercentricsError) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP ready check failed>${error.stackTraceToString()}")
        // Any error maps to false, and the error detail reaches only the log.
        callback(false)
    }
}
