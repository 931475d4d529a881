/*
 * Forwards both SDK-init questions to sdkInitConfigDelegate, which is assigned at runtime. Until
 * it is set, canInit and isGDPR both answer false.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate

object SdkInitConfigDelegate : ISdkInitConfigDelegate {

    var sdkInitConfigDelegate: ISdkInitConfigDelegate? = null

    override fun canInit(context: Context?, networkCode: Int?, adRequestExt: String?): Boolean {
        return sdkInitConfigDelegate?.canInit(context, networkCode, adRequestExt) ?: false
    }

    override fun isGDPR(): Boolean {
        return sdkInitConfigDelegate?.isGDPR() ?: false
    }
}
