/*
 * Keeps only non-loopback IPv4 addresses, in their original order, in a new list; parseAddressList
 * returns its input unchanged.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.httpdns.IpInfo

/**
 * IPV4 only strategy
 */
class IP4OnlyStrategy :
    IPStrategy {
    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        val temp = mutableListOf<InetAddress>()
        inetAddresses.forEach {
            if (it is Inet4Address && !it.isLoopbackAddress){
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
