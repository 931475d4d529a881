/*
 * Bundles the settings the network layer starts with; OvAdNetTool.init stores one instance
 * globally, and execSync later reads its appContext, so init must run first.
 */
package com.ixtavio.ad.net.api

import android.content.Context
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

/**
 * Context, log flag and both delegates have no defaults; each timeout defaults to 30 * 1000, and
 * sslSocketFactory alone is var, so it can be replaced after construction.
 */
data class NetInitParam(
    val appContext: Context,
    val openLog: Boolean,
    val netParamDelegate: INetParamDelegate,
    val logDelegate: INetLogDelegate,
    val httpDnsConfig: HttpDnsConfig? = null,
    val connectTimeout: Long = 30 * 1000,
    val readTimeout: Long = 30 * 1000,
    val writeTimeout: Long = 30 * 1000,
    var sslSocketFactory: SSLSocketFactory? = null,
    val hostnameVerifier: HostnameVerifier? = null,
    val x509Certificate: X509Certificate? = null,
)
