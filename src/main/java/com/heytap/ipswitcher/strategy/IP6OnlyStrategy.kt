/*
 * Keeps only non-loopback IPv6 addresses, in their original order, in a new list; parseAddressList
 * returns its input unchanged.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet6Address
import java.net.InetAddress
import okhttp3.httpdns.IpInfo

/**
 * IPV6 only
 */
class IP6OnlyStrategy :
    IPStrategy {
    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        val temp = mutableListOf<InetAddress>()
        inetAddresses.forEach {
            if (it is Inet6Address && !it.isLoopbackAddress){
                temp.add(it)
            }
        }
        // If no address qualifies, the result is empty rather than the input.
        return temp
    }

    override fun parseAddressList(inetAddresses: MutableList<IpInfo>): MutableList<IpInfo> {
        return inetAddresses
    }
}
