/*
 * Holds process-wide network settings. netInitParam must be assigned before any request reads it,
 * and isInit checks this. The default User-Agent is read once from the http.agent system property
 * and is empty if absent or unreadable.
 */
package com.ixtavio.ad.net.impl

import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.impl.util.NetLogUtil

internal object NetGlobalParamHelper {
    lateinit var netInitParam: NetInitParam

    fun isInit(): Boolean = ::netInitParam.isInitialized

    val defaultUA: String by lazy {
        try {
            System.getProperty("http.agent") ?: ""
        } catch (exp: Exception) {
            NetLogUtil.w("NetGlobalParamHelper", exp)
            ""
        }
    }

}
