/*
 * Builds the success handler for a Usercentrics isReady call: the ready status is ignored,
 * init-success is set to true, and the waiting coroutine resumes with true.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun UsercentricsCmpBusiness.isReadyResultSuccess(cont: CancellableContinuation<Boolean>): (UsercentricsReadyStatus) -> Unit = { _ ->
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showSecondLayer -->Usercentrics.isReady")
    setInitSuccess(true)
    cont.resume(true)
}
