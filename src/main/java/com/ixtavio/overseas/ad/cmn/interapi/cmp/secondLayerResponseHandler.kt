/*
 * Adapts the show-result callback into the banner's response lambda, forwarding each response,
 * possibly null, to handlerUserResponse.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.usercentrics.sdk.UsercentricsConsentUserResponse

internal fun UsercentricsCmpBusiness.secondLayerResponseHandler(
    callback: ICmpShowResultCallback?,
): (UsercentricsConsentUserResponse?) -> Unit = { response ->
    handlerUserResponse(response, callback)
}
