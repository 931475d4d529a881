/*
 * Suspends until the Usercentrics SDK answers isReady, then takes one of three callback paths,
 * each run on the main thread: not ready when the SDK reports an error, no consent needed, or
 * consent needed. Both SDK answers resume the same continuation, so the rest of the function runs
 * once per call whichever way the SDK replies. In the no-consent path the TC string is parsed and
 * the reported consents are applied before the callback is notified.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsReadyStatus
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal suspend fun UsercentricsCmpBusiness.runIsReadyCheck(
    context: Context,
    callback: ICmpFinishedCallback?,
    timeoutFlag: Ref.BooleanRef,
) {
    // null when Usercentrics reports an error
    val readyStatus = suspendCancellableCoroutine<UsercentricsReadyStatus?> { cont ->
        Usercentrics.isReady(
            { status -> cont.resume(status) },
            { _ -> cont.resume(null) },
        )
    }

    if (readyStatus == null) {
        withContext(Dispatchers.Main) {
            notifyNotReady(callback)
        }
        return
    }

    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "isReady shouldCollectConsent = ${readyStatus.shouldCollectConsent}")

    if (!readyStatus.shouldCollectConsent) {
        // Both calls are ordinary functions on the caller's dispatcher, so they return before the
        // switch to Main begins.
        CmpManager.parseTcString(context, false)
        applyConsent(readyStatus.consents)
        withContext(Dispatchers.Main) {
            notifyNoConsentNeeded(callback)
        }
    } else {
        withContext(Dispatchers.Main) {
            // Only this branch forwards timeoutFlag; the other outcomes finish without reading it.
            notifyConsentNeeded(context, callback, timeoutFlag)
        }
    }
}
