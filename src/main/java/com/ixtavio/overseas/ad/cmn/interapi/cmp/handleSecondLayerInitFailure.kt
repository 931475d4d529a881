/*
 * Reports a failed Usercentrics initialization to the show-result callback as error 1501 with a
 * fixed message.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

internal fun UsercentricsCmpBusiness.handleSecondLayerInitFailure(callback: ICmpShowResultCallback?) {
    notifyCallback(callback, UsercentricsCmpBusiness.CmpError(1501, "Usercentrics initialization failed"))
}
