/*
 * Suspends until Usercentrics calls back with success or failure, then runs the not-ready or ready
 * second-layer path on the main thread. Because the wait is cancellable, an enclosing timeout can
 * end it before either callback fires.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.usercentrics.sdk.Usercentrics
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 当Usercentrics组件准备好时显示第二层界面
 */
internal suspend fun showSecondLayerWhenReady(
    business: UsercentricsCmpBusiness,
    callback: ICmpShowResultCallback,
    context: Context,
    isTimeOut: Ref.BooleanRef,
) {
    // 使用suspendCancellableCoroutine在Usercentrics.isReady回调中恢复协程
    val isReady = suspendCancellableCoroutine<Boolean> { continuation ->
        Usercentrics.isReady(
            onSuccess = { continuation.resume(true) },
            onFailure = { continuation.resume(false) }
        )
    }
    // A failure callback resumes with false, so only the not-ready path runs.
    if (!isReady) {
        // Usercentrics组件未初始化
        withContext(Dispatchers.Main) {
            showSecondLayerNotReady(
                business,
                callback
            )
        }
        return
    }
    // Usercentrics组件已初始化
    withContext(Dispatchers.Main) {
        // Only this path receives the timeout flag, which the caller sets after a timeout.
        showSecondLayerReadyResult(business, context, callback, isTimeOut)
    }
}
