/*
 * Reads connection and timing details from OkHttp calls and responses. Response-based queries go
 * through response.b() and return null whenever it does. Call-based ones answer only for RealCall
 * instances.
 */
package com.heytap.okhttp.extension.util

import com.heytap.common.bean.TimeStat
import java.net.InetSocketAddress
import okhttp3.Call
import okhttp3.Response
import okhttp3.internal.connection.RealCall

object ResponseExtFunc {

    fun getConnectIpAddress(call: Call): String {
        // Calls that are not RealCall yield an empty string rather than null, unlike the Response
        // overload below.
        return if (call is RealCall) call.n() else ""
    }

    fun getConnectIpAddress(response: Response): String? {
        return response.b()?.getConnectIpAddress()
    }

    /**
     * Copies the time stat that CallExtFunc holds for the call onto the response. A null response,
     * or a null from b(), makes this a no-op.
     */
    @JvmStatic
    fun copyTimeStat(call: Call?, response: Response?) {
        response?.b()?.copyTimeStat(CallExtFunc.getTimeStat(call))
    }

    fun getConnectSocketTime(response: Response): Long? {
        return response.b()?.getTimeStat()?.socketTime()
    }

    fun getConnectTlsTime(response: Response): Long? {
        return response.b()?.getTimeStat()?.tlsTime()
    }

    fun getResolvedRemoteIps(response: Response): List<String>? {
        return response.b()?.getResolvedRemoteIps()
    }

    fun getTimeStat(call: Call?): TimeStat? {
        return if (call is RealCall) call.w() else null
    }

    fun socketAddress(response: Response): InetSocketAddress? {
        return response.b()?.socketAddress()
    }
}
