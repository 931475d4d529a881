/*
 * Decides whether an uncaught exception should be claimed by asking a shared list of interceptors
 * in order, stopping at the first match. The list starts with three entries and can grow at
 * runtime, and because it is a copy-on-write list, an interceptor added during a check does not
 * disturb that check's iteration.
 */
package com.ixtavio.overseas.ad.cmn.base.thread

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.BaseExceptionInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.MolocoInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.OplusMaterialSdkInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.OppoDebugToolInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The interceptors that decide whether an uncaught exception belongs to the ad SDK.
 */
object ExceptionInterceptorHelper {
    private const val TAG = "OVERSEAS_AD:EXCEPTION:ExceptionInterceptorHelper"

    private val interceptors = CopyOnWriteArrayList<BaseExceptionInterceptor>(
        listOf(MolocoInterceptor, OplusMaterialSdkInterceptor, OppoDebugToolInterceptor)
    )

    fun checkNeedIntercept(exceptionInfoList: List<String>): Boolean {
        // An empty input list matches nothing, so the result is false.
        val matched = interceptors.firstOrNull { it.isMatch(exceptionInfoList) } ?: return false
        AdLogUtils.d(TAG, "checkNeedIntercept ===> matched by ${matched.tag}")
        return true
    }

    fun addNewInterceptor(interceptor: BaseExceptionInterceptor) {
        interceptors.add(interceptor)
    }
}
