package com.ixtavio.ad.st.net.impl

import com.ixtavio.ad.st.net.api.NetInitParam
import com.ixtavio.ad.st.net.impl.util.NetLogUtil

internal object NetGlobalParamHelper {
    /**
     * Must be assigned before any request runs; reading initParam earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var netInitParam: NetInitParam

    /**
     * Resolved once. A missing property or a failed read gives an empty string.
     */
    val defaultUA: String by lazy {
        try {
            System.getProperty("http.agent") ?: ""
        } catch (exp: Exception) {
            NetLogUtil.w("NetGlobalParamHelper", exp)
            ""
        }
    }

}
