package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus

/**
 * CMP 准备就绪成功回调，在 initializeStatus 中被调用
 * @param callback (Boolean) -> Unit 初始化完成结果回调
 */
internal class ReadyStatusSuccessCallback(
    private val callback: (Boolean) -> Unit
) : (UsercentricsReadyStatus) -> Unit {

    /**
     * 执行 CMP 准备就绪成功的回调
     * @param status UsercentricsReadyStatus CMP 准备结果状态
     */
    override fun invoke(status: UsercentricsReadyStatus) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "CMP init completed")
        // The status contents are ignored, and any ready result counts as a successful
        // initialization.
        callback(true)
    }
}
