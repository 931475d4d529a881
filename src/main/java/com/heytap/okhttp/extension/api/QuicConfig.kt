/*
 * Holds QUIC settings; defaults are idle time 0, host verification on, keep-alive ping 10000.
 */
package com.heytap.okhttp.extension.api

data class QuicConfig @JvmOverloads constructor(
    val maxIdleTime: Int = 0,
    val hostVerify: Boolean = true,
    val keepAliveUdpPing: Long = 10000
)
