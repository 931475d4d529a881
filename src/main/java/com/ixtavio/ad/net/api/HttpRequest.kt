/*
 * Holds one request's url, method, body, timeouts, TLS settings and headers, copied from the
 * Builder when build runs. Each Builder setter returns the same Builder so calls chain, and a
 * later call overwrites an earlier one, except addHeader, which merges.
 */
package com.ixtavio.ad.net.api

import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

/**
 * One request of the network layer; made by [Builder]. Each request gets its own [requestId], by
 * which a running call can be cancelled.
 */
class HttpRequest private constructor(builder: Builder) {
    val url: String = builder.url
    val method: HttpMethod = builder.method
    val responseType: HttpResponseType = builder.responseType
    val body: ByteArray = builder.body
    val connectTimeout: Int? = builder.connectTimeout
    val readTimeout: Int? = builder.readTimeout
    /**
     * No Builder setter exists for the write timeout, so it is always null.
     */
    val writeTimeout: Int? = null
    val hostnameVerifier: HostnameVerifier? = builder.hostnameVerifier
    val sslSocketFactory: SSLSocketFactory? = builder.sslSocketFactory
    /**
     * toMap copies the Builder's headers, so headers added to the Builder after build do not reach
     * this request.
     */
    val headers: Map<String, String> = builder.headers.toMap()
    val needGzipCompress: Boolean = builder.needGzipCompress
    val openHttpDns: Boolean = builder.openHttpDns
    /**
     * A fresh random UUID per build, so two requests built from one Builder still get different
     * ids.
     */
    val requestId: String = UUID.randomUUID().toString()

    class Builder(internal val url: String) {
        internal var method = HttpMethod.METHOD_GET
        internal var responseType = HttpResponseType.TYPE_BYTES
        // An empty array by default, so body is never null.
        internal var body = ByteArray(0)
        internal var connectTimeout: Int? = null
        internal var readTimeout: Int? = null
        internal var hostnameVerifier: HostnameVerifier? = null
        internal var sslSocketFactory: SSLSocketFactory? = null
        // Keeps insertion order; addHeader with a name already present, matched by exact case,
        // replaces its value.
        internal val headers = LinkedHashMap<String, String>()
        internal var needGzipCompress = false
        internal var openHttpDns = false

        fun method(method: HttpMethod) = apply { this.method = method }
        fun responseType(type: HttpResponseType) = apply { responseType = type }
        fun body(body: ByteArray) = apply { this.body = body }
        fun connectTimeout(timeout: Int?) = apply { connectTimeout = timeout }
        fun readTimeout(timeout: Int?) = apply { readTimeout = timeout }
        fun hostnameVerifier(verifier: HostnameVerifier?) = apply { hostnameVerifier = verifier }
        fun sslSocketFactory(factory: SSLSocketFactory?) = apply { sslSocketFactory = factory }
        fun needGzipCompress(need: Boolean) = apply { needGzipCompress = need }
        fun openHttpDns(open: Boolean) = apply { openHttpDns = open }
        fun addHeader(headers: Map<String, String>) = apply { this.headers.putAll(headers) }
        fun build() = HttpRequest(this)
    }

    override fun toString(): String {
        // The body is shown by its size, not its contents.
        return "HttpRequest(url=$url, method=$method, responseType=$responseType, body=${body.size} bytes, " +
            "connectTimeout=$connectTimeout, readTimeout=$readTimeout, headers=$headers, " +
            "needGzipCompress=$needGzipCompress, openHttpDns=$openHttpDns, requestId=$requestId)"
    }
}
