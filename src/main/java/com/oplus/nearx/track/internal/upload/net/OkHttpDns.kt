/*
 * Resolves host names for OkHttp by asking an HTTP-DNS client first and falling back to the system
 * resolver. The constructor configures that client with the region and environment from
 * GlobalConfigHelper. It also routes the client's logs into the app logger and gives it a request
 * handler that sends the client's own HTTP queries through NetworkManager. The client becomes
 * usable only once the init callback stores it in httpDns. Until then, or when it fails or yields
 * no usable address, lookup delegates to Dns.SYSTEM.
 */
package com.oplus.nearx.track.internal.upload.net

import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.httpdns.webkit.extension.api.DnsInfo
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.HttpResponse
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.isIpv4
import com.oplus.nearx.track.internal.utils.isValidIpv6
import com.oplus.nearx.track.internal.utils.logger
import com.oplus.nearx.track.internal.utils.textToByteV4
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

class OkHttpDns : Dns {
    companion object {
        private const val TAG = "OkHttpDns"
    }

    /**
     * Null until the init callback delivers the client, and lookup treats null as a reason to use
     * system DNS.
     */
    private var httpDns: HttpDnsNearX? = null

    // Declared before init so the hook is set when the config is built
    private val dnsLogHook = object : IDnsLogHook {
        override fun d(tag: String, format: String, e: Throwable?): Boolean {
            logger.d(tag, format, e)
            // Each hook method forwards to the matching app logger level and then returns true to
            // the DNS library.
            return true
        }

        override fun e(tag: String, format: String, e: Throwable?): Boolean {
            logger.e(tag, format, e)
            return true
        }

        override fun i(tag: String, format: String, e: Throwable?): Boolean {
            logger.i(tag, format, e)
            return true
        }

        override fun v(tag: String, format: String, e: Throwable?): Boolean {
            logger.v(tag, format, e)
            return true
        }

        override fun w(tag: String, format: String, e: Throwable?): Boolean {
            logger.w(tag, format, e)
            return true
        }
    }

    init {
        try {
            val builder = ConfigNearX.Builder()
                .setRequestHandler(DnsRequestHandler())
                .setRegion(GlobalConfigHelper.feedbackRegion)
            // TEST maps to the library's TEST environment with verbose logging, while every other
            // track environment gets RELEASE and no logging.
            val dnsEnv = when (GlobalConfigHelper.env) {
                TrackEnv.TEST -> DnsEnv.TEST
                else -> DnsEnv.RELEASE
            }
            val envBuilder = builder.setApiEnv(dnsEnv)
            val level = when (GlobalConfigHelper.env) {
                TrackEnv.TEST -> DnsLogLevel.LEVEL_VERBOSE
                else -> DnsLogLevel.LEVEL_NONE
            }

            val configNearX = envBuilder.setLogLevel(level).setLogHook(dnsLogHook).build()
            val applicationContext = GlobalConfigHelper.context.applicationContext
            // Initialization is skipped when there is no application context, which leaves httpDns
            // null for the life of this instance.
            applicationContext?.let {
                HttpDnsNearX.init(GlobalConfigHelper.context, configNearX) { result, dns, msg ->
                    httpDns = dns
                    logger.d(TAG, "HttpDnsNearX init is success:$result, error:$msg")
                }
            }

        } catch (e: Exception) {
            // Any exception while building the config or initializing is only logged, so
            // construction does not throw and lookups fall back to system DNS.
            logger.w(TAG, "httpdns initialize failed..$e", e)
        }
    }

    /**
     * Carries the DNS library's own HTTP calls over the track transport as GET requests, passing
     * -1 as the app key.
     */
    internal class DnsRequestHandler : IHttpHandler {
        override fun doRequest(request: HttpRequest): HttpResponse {
            val requestBuilder: TrackRequest.Builder = TrackRequest.Builder()
                .setRequestMethod("GET")

            for ((key, value) in request.configs) {
                // Config values are converted with toString because addConfig takes them as text.
                requestBuilder.addConfig(key, value.toString())
            }
            for ((key, value) in request.header) {
                requestBuilder.addHeader(key, value)
            }
            requestBuilder.addParams(request.params)
            val trackRequest = requestBuilder.build(request.url)

            val responseBase = NetworkManager.buildUploadNetwork(-1, trackRequest).sendRequest()

            // Body and content length are passed as lambdas, so they are read from responseBase
            // only when the library calls them; the last map starts empty.
            return HttpResponse(
                responseBase.code,
                responseBase.message,
                responseBase.header,
                { responseBase.body },
                { responseBase.getContentLength() },
                mutableMapOf()
            )
        }
    }

    /**
     * Turns one DNS answer into an InetAddress, or null when the text is neither IPv4 nor valid
     * IPv6 or conversion throws; mapNotNull in lookup drops those nulls.
     */
    private fun createAddress(dns: DnsInfo, hostName: String): InetAddress? {
        var inetAddress: InetAddress? = null

        try {
            if (isIpv4(dns.ip)) {
                // getByAddress attaches hostName to the raw IPv4 bytes, so the address still
                // reports the requested host.
                inetAddress = InetAddress.getByAddress(hostName, textToByteV4(dns.ip))
            } else if (isValidIpv6(dns.ip)) {
                // An IPv6 literal is parsed by getByName, so this address does not carry the
                // requested host name.
                inetAddress = InetAddress.getByName(dns.ip)
            }
        } catch (e: UnknownHostException) {
            logger.e(TAG, "create inetAddress fail ${dns.ip}")
        }
        return inetAddress
    }

    override fun lookup(hostname: String): List<InetAddress> {
        var dnsList: List<InetAddress>? = null

        try {
            httpDns?.let {
                val dnsInfoList = it.lookup(hostname)
                // For example, one IPv4 answer plus one malformed entry yields a one-element list.
                dnsList = dnsInfoList.mapNotNull { dns ->
                    createAddress(dns, hostname)
                }.toList()

            }
        } catch (e: Exception) {
            logger.w(TAG, "httpdns lookup failed..$e", e)
        }
        dnsList?.let {
            // An empty result counts as a miss, the same as a null client or an exception.
            if (it.isNotEmpty()) {
                return it
            }
        }

        // Dns.SYSTEM throws UnknownHostException if the system resolver also fails, and OkHttp
        // reports that as the call's failure.
        return Dns.SYSTEM.lookup(hostname)
    }
}
