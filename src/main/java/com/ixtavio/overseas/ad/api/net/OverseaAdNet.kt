/*
 * Runs ad HTTP requests synchronously through OvAdNetTool and turns transport failures into
 * NetException values that carry a NetErr code, so callers handle one exception type. Known
 * exception classes map directly to a code. Any other failure is classified by checking network
 * availability when it happens. cancelRequest passes the same request object to the tool to cancel
 * it.
 */
package com.ixtavio.overseas.ad.api.net

import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object OverseaAdNet {
    @JvmStatic
    fun execSync(request: HttpRequest): HttpResponse {
        // Every Exception from the transport is logged and rethrown as a NetException carrying a
        // NetErr code, so callers get a response or a NetException. Errors are not caught.
        try {
            return OvAdNetTool.execSync(request)
        } catch (e: Exception) {
            AdLogUtils.w("OVERSEAS_AD:NET:OverseaAdNet", e)
            // Only the exception's own class is matched, not its cause, so an UnknownHostException
            // wrapped inside another exception falls to the else branch.
            when (e) {
                is java.net.UnknownHostException -> {
                    throw NetException(ResponseErr.NetErr.UNKNOWN_HOST, e)
                }

                is java.util.concurrent.TimeoutException -> {
                    throw NetException(ResponseErr.NetErr.TIME_OUT, e)
                }

                is java.net.SocketTimeoutException -> {
                    throw NetException(ResponseErr.NetErr.SOCKET_TIME_OUT, e)
                }

                is java.security.cert.CertPathValidatorException -> {
                    throw NetException(
                        ResponseErr.NetErr.CERT_PATH_VALIDATOR_EXCEPTION,
                        e
                    )
                }

                else -> {
                    // Availability is read after the failure. If connectivity dropped, the result
                    // is NO_NET; if the network is up, the result is OTHER_NET_ERR.
                    throw if (NetStateHelper.isNetAvailable(ContextHelper.getAppContext())) {
                        NetException(ResponseErr.NetErr.OTHER_NET_ERR, e)
                    } else {
                        NetException(ResponseErr.NetErr.NO_NET, e)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun cancelRequest(request: HttpRequest) {
        OvAdNetTool.cancelRequest(request)
    }
}
