/*
 * Sends ad network requests through one HTTP backend, chosen lazily on first use, and reports
 * which backend is active. execSync passes the backend the app context that init stores in
 * NetGlobalParamHelper.
 */
package com.ixtavio.ad.net.api

import com.ixtavio.ad.net.impl.IOvAdNetImpl
import com.ixtavio.ad.net.impl.NetGlobalParamHelper
import com.ixtavio.ad.net.impl.OkHttpImpl
import com.ixtavio.ad.net.impl.TapHttpImpl
import com.ixtavio.ad.net.impl.DefaultHttpImpl
import com.ixtavio.ad.net.impl.util.NetLogUtil

object OvAdNetTool {

    private val tag = "OVERSEAS:NET:OvAdNetTool"

    // Prefers TapHttp, falls back to OkHttp, then to the default implementation.
    private val adMixNetDelegate: IOvAdNetImpl by lazy {
        // Catching Throwable rather than Exception also turns linkage errors from a missing
        // library into null, so the elvis moves on to the next backend.
        val impl = try {
            TapHttpImpl()
        } catch (t: Throwable) {
            NetLogUtil.i(tag, "init tapHttp fail!!", t)
            null
        } ?: try {
            OkHttpImpl()
        } catch (t: Throwable) {
            NetLogUtil.i(tag, "init okHttp fail!!", t)
            null
        } ?: DefaultHttpImpl()
        NetLogUtil.i(tag, "init ov ad net impl ===> impl:${impl.javaClass.simpleName}")
        impl
    }

    enum class OvAdNetImplType(val i: Int) {
        NOT_INIT(-1),
        OK_HTTP(0),
        TAP_HTTP_WITH_HTTP_DNS(1),
        TAP_HTTP(2),
        NO_OK_HTTP(3),
    }

    @JvmStatic
    fun cancelRequest(httpRequest: HttpRequest) {
        adMixNetDelegate.cancelRequest(httpRequest)
    }

    @JvmStatic
    @Throws(Exception::class)
    fun execSync(httpRequest: HttpRequest): HttpResponse {
        return adMixNetDelegate.execSync(NetGlobalParamHelper.netInitParam.appContext, httpRequest)
    }

    @JvmStatic
    fun getNetImplType(): OvAdNetImplType {
        return try {
            // The HTTP DNS check comes first, so a backend that supports it reports that type
            // before the TapHttp check can match.
            when {
                adMixNetDelegate.supportHttpDns() -> OvAdNetImplType.TAP_HTTP_WITH_HTTP_DNS
                adMixNetDelegate is TapHttpImpl -> OvAdNetImplType.TAP_HTTP
                adMixNetDelegate is OkHttpImpl -> OvAdNetImplType.OK_HTTP
                else -> OvAdNetImplType.NO_OK_HTTP
            }
        } catch (e: Exception) {
            // Any Exception from the delegate is reported as NOT_INIT instead of being thrown,
            // including one raised while it is first created.
            OvAdNetImplType.NOT_INIT
        }
    }

    @JvmStatic
    fun init(netInitParam: NetInitParam) {
        NetGlobalParamHelper.netInitParam = netInitParam
    }
}
