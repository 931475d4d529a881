/*
 * Reports a failed readiness check to the callback as error 1501; a null exception message becomes
 * empty.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

internal fun UsercentricsCmpBusiness.handleIsReadyError(callback: ICmpFinishedCallback?, e: Exception) {
    notifyCallback(callback, UsercentricsCmpBusiness.CmpError(1501, e.message ?: ""))
}
