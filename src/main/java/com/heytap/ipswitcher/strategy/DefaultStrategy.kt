/*
 * Leaves both address lists as they are, returning the same list objects it was given.
 */
package com.heytap.ipswitcher.strategy

import java.net.InetAddress
import okhttp3.httpdns.IpInfo

/**
 * 无对应策略，IP 不进行处理
 */
class DefaultStrategy :
    IPStrategy {
    override fun filterAddressList(inetAddresses: List<InetAddress>): List<InetAddress> {
        return inetAddresses
    }

    override fun parseAddressList(inetAddresses: MutableList<IpInfo>): MutableList<IpInfo> {
        return inetAddresses
    }
}
