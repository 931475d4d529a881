/*
 * Wraps an okhttp Dns so that lookups go through HeyCenter when one is given, with the wrapped Dns
 * supplying local answers. Callers set per-lookup state with attachBeforeLookup, call lookup, read
 * dnsLookupType, and then clear the state with detachAfterLookup. The port, URL, retry flag and
 * DNS type are plain fields, so every lookup on one instance shares them.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.DnsType
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.util.default
import com.heytap.httpdns.ConnectResult
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.util.RequestExtFunc
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Route
import okhttp3.httpdns.IpInfo

internal class DnsStub(
    val heyCenter: HeyCenter?,
    val dns: Dns
) : Dns {

    companion object {
        const val TAG = "DnsStub"

        /**
         * Unwraps an existing DnsStub so the new stub wraps its inner dns, which keeps stubs from
         * nesting.
         */
        @JvmStatic
        fun newInstance(dns: Dns, center: HeyCenter?): Dns = when (dns) {
            is DnsStub -> DnsStub(center, dns.dns)
            else -> DnsStub(center, dns)
        }
    }

    private var socketPort: Int = 80
    private var url: String = ""
    private var retryRequest = false
    private var dnsType: Int = DnsType.TYPE_LOCAL.value()

    /**
     * The DNS type is reset on every call, but the URL and retry flag change only when a request
     * is given, so without one the earlier values stay.
     */
    fun attachBeforeLookup(socketPort: Int, request: Request? = null) {
        this.socketPort = socketPort
        // Reset initialize type
        dnsType = DnsType.TYPE_LOCAL.value()

        request?.let {
            url = request.s().toString()
            retryRequest = RequestExtFunc.getRetryStatus(request)
        }

    }

    fun detachAfterLookup() {
        dnsType = DnsType.TYPE_LOCAL.value()
        socketPort = 80
        retryRequest = false
        url = ""
    }

    fun dnsLookupType(): Int = dnsType

    override fun lookup(hostname: String): List<InetAddress> {

        // With no HeyCenter the wrapped Dns answers directly, and dnsType stays TYPE_LOCAL.
        if (heyCenter == null) {
            return dns.lookup(hostname).toMutableList()
        }
        // The fallback turns each local address into an IpInfo tagged TYPE_LOCAL whose list holds
        // just that address.
        val result = heyCenter.lookup(hostname, socketPort, retryRequest, url) {
            dns.lookup(it).map { address ->
                IpInfo(
                    host = hostname,
                    dnsType = DnsType.TYPE_LOCAL.value(),
                    inetAddress = address,
                    inetAddressList = CopyOnWriteArrayList(listOf<InetAddress>(address))
                )
            }
        }

        return if (result.isNullOrEmpty()) {
            heyCenter.logger.e(TAG, "hey dns lookup is empty")
            ArrayList()
        } else {
            // Only the first entry's type is recorded, and every entry's address list is flattened
            // in order, skipping null or empty lists; two entries of two addresses give four.
            dnsType = result.firstOrNull()?.dnsType ?: DnsType.TYPE_LOCAL.value()

            val list = ArrayList<InetAddress>()
            for (ipInfo in result) {
                val ipList = ipInfo.inetAddressList
                if (!ipList.isNullOrEmpty()) {
                    for (address in ipList) {
                        list += address
                    }
                }
            }
            list
        }
    }

    /**
     * Forwards the outcome to the HttpDns component when HeyCenter has one; a null message goes
     * through default() first.
     */
    fun reportConnectResult(route: Route, result: ConnectResult) {
        val url = route.a().p().toString()
        val ip = route.f().address?.hostAddress ?: ""
        val dns = route.b()

        val httpDns = heyCenter?.getComponent(HttpDns::class.java)
        httpDns?.reportConnectResult(
            url,
            ip,
            dns,
            result.tlsSucc,
            result.socketSucc,
            result.msg.default()
        )
    }
}
