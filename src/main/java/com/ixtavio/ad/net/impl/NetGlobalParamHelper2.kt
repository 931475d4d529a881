/*
 * Holds process-wide network settings: netInitParam must be assigned before any request reads it,
 * and userAgent is read once from the http.agent system property.
 */
package com.ixtavio.ad.net.impl

import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.impl.util.NetLogger

object NetGlobalParamHelper2 {


    lateinit var netInitParam: NetInitParam


    val userAgent: String by lazy {
        var rs = ""
        try {
            rs = System.getProperty("http.agent") ?: ""
        } catch (e: Exception) {
            NetLogger.logger.e("NetGlobalParamHelper", e)
        }
        rs
    }



}
