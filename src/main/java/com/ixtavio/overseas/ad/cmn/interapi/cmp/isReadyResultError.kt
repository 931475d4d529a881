/*
 * Builds the error handler for a Usercentrics isReady call: it sets banner-shown to true and
 * init-success to false, logs the error, then resumes the waiting coroutine with false.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun UsercentricsCmpBusiness.isReadyResultError(cont: CancellableContinuation<Boolean>): (UsercentricsError) -> Unit = { error ->
    setBannerShown(true)
    setInitSuccess(false)
    AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->}", error)
    cont.resume(false)
}
