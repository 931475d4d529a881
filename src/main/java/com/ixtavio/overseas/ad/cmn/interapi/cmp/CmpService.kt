/*
 * Contract for a consent-management implementation: init with an optional callback, an
 * init-completed check, first and second consent layers shown with a timeout and a callback, and
 * destroy to release it.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

/**
 * A consent-management business behind CmpManager.
 */
interface CmpService {
    fun isCmpInitCompleted(): Boolean

    fun initialize(callback: ICmpInitCallback?)

    fun showFirstLayer(context: Context?, timeout: Long, callback: ICmpFinishedCallback?)

    fun showSecondLayer2(context: Context, timeout: Long, callback: ICmpShowResultCallback?)

    fun destroy()
}
