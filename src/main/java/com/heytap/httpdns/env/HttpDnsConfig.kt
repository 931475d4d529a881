package com.heytap.httpdns.env

/**
 * Whether the HTTP client resolves hosts through HTTP DNS, for which region and app version.
 */
class HttpDnsConfig(
    val enableHttpDns: Boolean,
    val region: String,
    val appVersion: String
)
