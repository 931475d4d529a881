package com.heytap.taphttp.env

import java.nio.charset.Charset
import java.util.Locale

internal fun ByteArray.byte2utf8(): String {
    val v = Charset.forName("utf-8")
    return String(this, v)
}

/**
 * Upper-casing with Locale.ROOT lets "th" match "TH"; any region not listed yields an empty
 * string.
 */
internal fun tapHttpDnsHostRls(region: String) =
    (when (region.toUpperCase(Locale.ROOT)) {
        "TH", "ID", "IN", "PH", "VN", "MY", "TW" -> HttpDnsHost.HOST_RLS_IN
        else -> ""
    })

internal fun tapHttpDnsHostRlsAll() =
    listOf(HttpDnsHost.HOST_RLS_IN)
