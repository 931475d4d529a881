/*
 * Appends "class name:message" of a stream failure to the call's HTTP stat error message, and does
 * nothing when the call has no stat or no message buffer.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.okhttp.extension.util.CallExtFunc
import okhttp3.Call
import okhttp3.OkHttpClient

internal object ExceptionStub {

    @JvmStatic
    fun httpStreamFailed(client: OkHttpClient, call: Call, e: Exception) {
        val callStat: CallStat? = CallExtFunc.getCallStat(call)
        callStat?.httpStat?.errorMessage?.apply {
            append("${e::class.java.name}:${e.message}")
        }
    }
}
