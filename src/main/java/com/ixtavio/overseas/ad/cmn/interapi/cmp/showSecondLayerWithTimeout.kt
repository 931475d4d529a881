/*
 * Runs the second-layer flow under a time limit. A timeout goes to the banner-dismiss handler and
 * any other exception to the 1501 handler, both on the main thread.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 带超时的方式显示第二层弹窗
 */
internal suspend fun showSecondLayerWithTimeout(
    showSecondLayerTimeoutMillis: Long,
    isTimeOut: Ref.BooleanRef,
    business: UsercentricsCmpBusiness,
    callback: ICmpShowResultCallback,
    context: Context,
) {
    try {
        // When the limit elapses, the inner wait is cancelled and TimeoutCancellationException
        // surfaces here.
        withTimeout(showSecondLayerTimeoutMillis) {
            showSecondLayerWhenReady(business, callback, context, isTimeOut)
        }
    } catch (e: TimeoutCancellationException) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics operation timeout--->", e)
        // The ready path holds this same reference, so it can see the timeout.
        isTimeOut.element = true
        // 超时的处理逻辑
        withContext(Dispatchers.Main) {
            dismissBannerAndHandle(business, callback)
        }
    } catch (e: Exception) {
        // This catch must follow the timeout one, because TimeoutCancellationException is itself
        // an Exception.
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics operation error--->", e)
        // 其他异常的处理逻辑
        withContext(Dispatchers.Main) {
            handleShowSecondLayerException(business, callback, e)
        }
    }
}
