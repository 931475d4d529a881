/*
 * Shows the first consent layer in an Activity once readiness completes, and reports each failure
 * directly through callback.onFailure. A finishing or destroyed Activity gives error 1503 and a
 * non-Activity context gives 1505. An unsupported CMP gives the not-supported error, and a thrown
 * exception gives an error built from its message. Otherwise any earlier banner is dismissed and a
 * new one is created. The banner is shown and success is reported only while the shared timeout
 * flag is still false. The user's later choice flows through ConsentResponseCallback to
 * handlerUserResponse.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsBanner
import kotlin.jvm.internal.Ref

/**
 * 展示第一层弹窗操作，执行 CMP 弹窗展示并处理超时逻辑
 * @param context Context 用于创建弹窗的上下文，需为 Activity
 * @param callback ICmpFinishedCallback? CMP完成回调接口
 * @param isTimeOut Ref.BooleanRef 超时标志，引用传递
 */
internal fun UsercentricsCmpBusiness.showFirstLayerOperation(context: Context, callback: ICmpFinishedCallback?, isTimeOut: Ref.BooleanRef) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "Ready Completed, showing first layer")
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "executeCmpOperation called with context=" + context)
    try {
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                val error = buildError(1503)
                callback?.onFailure(error.code, error.message)
                return
            }
            if (!CmpManager.isSupportCmp()) {
                val error = getNotSupportCmpError()
                callback?.onFailure(error.code, error.message)
                return
            }
            val existingBanner: UsercentricsBanner? = getBanner()
            if (existingBanner != null) {
                existingBanner.dismiss()
            }
            val banner = UsercentricsBanner(context)
            AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "onShowSuccess")
            // The timeout flag is read only once, here; the banner is still stored below even when
            // it was not shown.
            if (!isTimeOut.element) {
                banner.showFirstLayer(ConsentResponseCallback(this, callback))
                handlerCallback(callback = callback, isSuccess = true)
            }
            setBanner(banner)
        } else {
            val error = buildError(1505)
            callback?.onFailure(error.code, error.message)
            return
        }
    } catch (e: Exception) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
        val error = buildErrorWithMessage(e.message)
        callback?.onFailure(error.code, error.message)
    }
}
