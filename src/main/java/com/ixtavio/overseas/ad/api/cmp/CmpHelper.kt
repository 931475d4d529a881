/*
 * A thin facade over CmpManager for the consent flow, where each method forwards its arguments
 * directly. Callers can check support and readiness, rerun init without delay, show the first or
 * second consent layer, and release with destroy.
 */
package com.ixtavio.overseas.ad.api.cmp

import android.content.Context
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager

/**
 *Cmp辅助类
 */
object CmpHelper {

    fun isSupportCmp(): Boolean {
        return CmpManager.isSupportCmp()
    }

    fun isCmpInitCompleted(): Boolean {
        return CmpManager.isCmpReady()
    }

    fun refreshInit(callback: ICmpInitCallback?) {
        CmpManager.initCmpNoDelay(callback)
    }

    /**
     * timeout defaults to 3000L and is passed through unchanged.
     */
    fun showFirstLayer(
        context: Context?,
        timeout: Long = 3000L,
        callback: ICmpFinishedCallback?
    ) {
        CmpManager.showCmp(
            context,
            timeout,
            callback
        )
    }

    /**
     * Unlike showFirstLayer, this one needs a non-null context, and its callback type receives a
     * show result.
     */
    fun showSecondLayer(
        context: Context,
        timeout: Long = 3000L,
        callback: ICmpShowResultCallback?
    ) {
        CmpManager.showCmpWithResult(context, timeout, callback)
    }

    fun destroy() {
        CmpManager.destroyCmp()
    }
}
