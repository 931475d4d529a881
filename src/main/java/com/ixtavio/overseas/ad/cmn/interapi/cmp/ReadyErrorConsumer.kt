/*
 * Handles a failed readiness check: it marks the banner as shown and initialization as failed,
 * then resumes the waiting coroutine with null instead of a ready status.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import kotlinx.coroutines.CancellableContinuation
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.errors.UsercentricsError
import kotlin.coroutines.resume

/**
 * 就绪状态错误消费者回调，在 Usercentrics.isReady 失败时被调用
 * @param business UsercentricsCmpBusiness CMP业务实例
 * @param cont CancellableContinuation 协程续体，用于恢复 isReady 中等待就绪状态的挂起点
 */
internal class ReadyErrorConsumer(
    private val business: UsercentricsCmpBusiness,
    private val cont: CancellableContinuation<UsercentricsReadyStatus?>
) : (UsercentricsError) -> Unit {

    override fun invoke(error: UsercentricsError) {
        business.setBannerShown(true)
        business.setInitSuccess(false)
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->}", error)
        // Both flags are set before resuming, so code that continues after the suspension already
        // sees them; null tells that code the check failed.
        cont.resume(null)
    }
}
