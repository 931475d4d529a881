package com.ixtavio.ad.overseas.base.cmn.dvcinfo

object UATool {

    /**
     * The system's default user agent of HTTP connections.
     */
    @JvmStatic
    fun getSysUA(): String = System.getProperty("http.agent") ?: ""
}
