/*
 * Opens an MMKV store by ID; if the first open throws, it initializes MMKV with the application
 * context and retries once.
 */
package com.ixtavio.ad.overseas.base.utils

import android.util.Log
import com.tencent.mmkv.MMKV

object MMKVUtils {
    private const val TAG = "MMKVUtils"

    fun createMMKV(mmkvID: String): MMKV =
        (try {
            MMKV.mmkvWithID(mmkvID)
        } catch (e: Throwable) {
            if (CmnLogUtils.isLogOpen()) {
                Log.w(TAG, e.stackTraceToString())
            }
            // MMKV may not be initialized yet: initialize it and retry once
            try {
                MMKV.initialize(ContextHelper.getAppContext()!!)
                MMKV.mmkvWithID(mmkvID)
            } catch (e: Throwable) {
                if (CmnLogUtils.isLogOpen()) {
                    Log.w(TAG, e.stackTraceToString())
                }
                // If the retry also fails, the trailing !! turns this null into a
                // NullPointerException, so callers never receive null.
                null
            }
        })!!
}
