/*
 * Shows the Usercentrics second-layer consent screen after checking the context: a non-Activity
 * context fails with 1505, a finishing or destroyed Activity fails with 1503, and an unsupported
 * CMP fails with the not-supported error. Each of these failures goes straight to
 * callback.onFailure. Otherwise any previous banner is dismissed and a new one with a close button
 * is built. It is shown only while timeoutFlag is false, and it is stored either way. Any
 * exception is logged and reported through buildErrorWithMessage.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.BannerSettings
import com.usercentrics.sdk.SecondLayerStyleSettings
import com.usercentrics.sdk.UsercentricsBanner
import kotlin.jvm.internal.Ref

internal fun UsercentricsCmpBusiness.showSecondLayerInternal(
    context: Context,
    callback: ICmpShowResultCallback?,
    timeoutFlag: Ref.BooleanRef,
) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "executeCmpOperation called with context=$context")
    try {
        val activity = context as? Activity
        when {
            activity == null -> {
                val error = buildError(1505)
                callback?.onFailure(error.errorCode, error.errorMsg)
                return
            }

            activity.isFinishing || activity.isDestroyed -> {
                val error = buildError(1503)
                callback?.onFailure(error.errorCode, error.errorMsg)
                return
            }

            !CmpManager.isSupportCmp() -> {
                val error = getNotSupportCmpError()
                callback?.onFailure(error.errorCode, error.errorMsg)
                return
            }

            else -> {
                val bannerSettings = BannerSettings(
                    secondLayerStyleSettings = SecondLayerStyleSettings(
                        showCloseButton = true,
                    )
                )
                getBanner()?.dismiss()
                val banner = UsercentricsBanner(activity, bannerSettings)
                // If the timeout has already fired, the screen is not shown and this function does
                // not call the callback.
                if (!timeoutFlag.element) {
                    banner.showSecondLayer(secondLayerResponseHandler(callback))
                    // Success is reported as soon as the screen is requested, before the user
                    // answers; the user's choice arrives later through secondLayerResponseHandler.
                    notifyCallback(callback, isSuccess = true)
                }
                AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showSecondLayer end")
                setBanner(banner)
            }
        }
    } catch (e: Exception) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
        val error = buildErrorWithMessage(e.message)
        callback?.onFailure(error.errorCode, error.errorMsg)
    }
}
