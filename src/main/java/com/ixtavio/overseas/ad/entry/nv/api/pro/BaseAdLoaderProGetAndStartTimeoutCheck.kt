package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import kotlinx.coroutines.delay

/**
 * Waits for whatever is left of the request timeout, then reports a timeout error.
 */
private suspend fun getAndStartTimeoutCheck(reqTimeout: Long, startTime: Long, adLoader: BaseAdLoaderPro<*, *>,
                            loader: BaseAdLoaderPro<*, *>, timeoutChecker: BaseAdLoaderPro.TimeoutChecker, reqContext: ReqContext) {
    try {
        // Time left of the budget, e.g. a 3000 ms timeout with 1200 ms already spent waits 1800
        // ms; zero or negative means report at once.
        val deltaTime = reqTimeout - (System.currentTimeMillis() - startTime)
        OverseasAdLoaderLogger.d(adLoader.tag, "getAndStartTimeoutCheck.launch:${startTime},${reqTimeout},${deltaTime},${System.currentTimeMillis()}", loader.posId)
        if (deltaTime > 0) {
            delay(deltaTime)
        }
        // Elapsed time is measured again after the wait, so it reflects when the timeout actually
        // fired.
        timeoutChecker.notifyError(
            null, reqContext.requestAdParams,
            loader.genResultInfo(
                loader.genMediaRequestTimeoutException(
                    reqTimeout,
                    System.currentTimeMillis() - startTime
                )
            ),
            null
        )
    } catch (e: Exception) {
        // Cancelling the coroutine during the delay also lands here, so no timeout error is
        // reported.
        OverseasAdLoaderLogger.e(loader.tag, "getAndStartTimeoutCheck:", e, loader.posId)
    }
}
