/*
 * Region and on/off switch for HTTP DNS in the network layer.
 */
package com.ixtavio.ad.net.api

data class HttpDnsConfig(val region: String, val enableHttpDns: Boolean)
