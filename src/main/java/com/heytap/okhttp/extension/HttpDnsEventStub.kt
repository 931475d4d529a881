/*
 * Registers itself with GlobalDnsEventDispatcher at construction and, on each DNS unit, IP list or
 * white-list change, passes the affected host, or each listed host, to client.i().b.
 */
package com.heytap.okhttp.extension

import com.heytap.common.iinterface.DnsEventListener
import com.heytap.httpdns.GlobalDnsEventDispatcher
import okhttp3.OkHttpClient

internal class HttpDnsEventStub(
    val client: OkHttpClient
) : DnsEventListener {

    init {
        GlobalDnsEventDispatcher.registerWeakListener(this)
    }

    override fun notifyDnUnitChange(host: String, dnUnit: String) {
        client.i().b(host)
    }

    override fun notifyIPListChange(host: String, ips: List<String>) {
        client.i().b(host)
    }

    override fun notifyWhiteListChange(hosts: List<String>) {
        hosts.forEach {
            client.i().b(it)
        }
    }
}
