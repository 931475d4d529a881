/*
 * Puts IPv6 addresses ahead of all others; parseAddressList returns its input unchanged.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet6Address
import java.net.InetAddress
import okhttp3.httpdns.IpInfo

/**
 * IPV6 优先
 */
class IP6FirstStrategy :
    IPStrategy {
    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        // sortedWith is stable and every same-family pair ties, so [v4a, v6a, v4b, v6b] becomes
        // [v6a, v6b, v4a, v4b].
        return inetAddresses.sortedWith(Comparator { first, second ->
            when {
                first is Inet6Address && second !is Inet6Address -> -1
                first !is Inet6Address && second is Inet6Address -> 1
                else -> 0
            }
        })
    }

    override fun parseAddressList(inetAddresses: MutableList<IpInfo>): MutableList<IpInfo> {
        return inetAddresses
    }
}
