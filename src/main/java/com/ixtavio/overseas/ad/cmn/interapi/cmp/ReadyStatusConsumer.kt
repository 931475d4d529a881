/*
 * Handles a successful readiness check: it logs whether consent must be collected and how many
 * consents exist, marks initialization as succeeded, and resumes the waiting coroutine with the
 * status.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import kotlinx.coroutines.CancellableContinuation
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus
import kotlin.coroutines.resume

/**
 * 就绪状态成功消费者回调，在 Usercentrics.isReady 成功时被调用
 * @param business UsercentricsCmpBusiness CMP业务实例
 * @param cont CancellableContinuation 协程续体，用于恢复 isReady 中等待就绪状态的挂起点
 */
internal class ReadyStatusConsumer(
    private val business: UsercentricsCmpBusiness,
    private val cont: CancellableContinuation<UsercentricsReadyStatus?>
) : (UsercentricsReadyStatus) -> Unit {

    override fun invoke(status: UsercentricsReadyStatus) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "isReady success: shouldCollectConsent=" + status.shouldCollectConsent + ", consents=" + status.consents.size
        )
        // The flag is set before resume, so the resumed caller reads the updated flag together
        // with the non-null status.
        business.setInitSuccess(true)
        cont.resume(status)
    }
}
