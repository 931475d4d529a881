/*
 * Helpers for the client's retry and follow-up path: they turn 399 and 389 responses into
 * follow-up requests and decide whether a connect failure may be retried, within a limit taken
 * from HttpDns or RetryLogic. They also point a 399 retry's routes at a server-given IP, read
 * per-request overrides for redirects and connection-failure retry, and pass failing addresses to
 * client.i().a. Retry counts live in the request's RequestAttachInfo or go through RequestExtFunc,
 * so counts written by one call are checked by the next pass through the same request.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.BoolConfig
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.util.MathUtils
import com.heytap.common.util.default
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.textToByteV4
import com.heytap.common.bean.RequestAttachInfo
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.util.getAttachInfo
import com.heytap.okhttp.extension.util.RequestExtFunc
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import kotlin.math.max
import okhttp3.Address
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector

internal class RetryStub {

    companion object {

        /**
         * points a direct route at the given ip
         */
        @Throws(UnknownHostException::class)
        private fun convertRoute(route: Route, retryIp: String): Route {
            val address = route.a()
            val serverName = address.p().i()
            val proxy = route.c()
            val socketAddress = route.f()

            // Only direct routes are rewritten; a proxied route is returned unchanged.
            return if (proxy.type() == Proxy.Type.DIRECT) {

                // IPv4 text is turned into bytes and bound to the server name, so the new address
                // keeps the host name; IPv6 text is parsed with getByName. The old socket
                // address's port is kept.
                val inetAddress = if (isIpv4(retryIp))
                    InetAddress.getByAddress(
                        serverName,
                        textToByteV4(retryIp)
                    )
                else if (isValidIpv6(retryIp)) InetAddress.getByName(retryIp) else null

                val inetSocketAddress =
                    InetSocketAddress(inetAddress, socketAddress.port)
                Route(address, proxy, inetSocketAddress)
            } else {
                route
            }
        }


        /**
         * random a ip string from header
         */
        private fun getRetryIp(ipStr: String?): String? {

            if (ipStr.isNullOrEmpty()) {
                return null
            }
            val ipList = ipStr.split(",")
                .filter {
                    // check if the ip is valid
                    it.isValidIP() && it.trim().isNotEmpty()
                }
                .toList()
            if (ipList.isEmpty()) {
                return null
            }
            return ipList[MathUtils.random(ipList.size)]
        }

        @JvmStatic
        fun buildRetryRequest(
            heyCenter: HeyCenter?,
            connection: RealConnection?,
            currentRoute: Route?,
            userResponse: Response
        ): Request? {
            val logger = heyCenter?.logger
            val followUp = userResponse.A0()
            val httpDns = heyCenter?.getComponent(HttpDns::class.java)
            val responseCode = userResponse.i()
            return when (responseCode) {
                399 -> {
                    // For 399, when a usable IP is found, the builder from followUp.n() gets
                    // TAP-RETRY-IP with that one IP and Last-Ip with the current route's address.
                    // MAX-RETRY is set to TRUE either way.
                    val ips = userResponse.p("TAP-RETRY-IP")
                    val retryIp: String? = getRetryIp(ips)
                    val retryHeader = followUp.n()
                    if (!retryIp.isNullOrEmpty()) {
                        currentRoute?.f()?.address?.hostAddress?.let {
                            retryHeader.f("Last-Ip", it)
                        }
                        retryHeader.f("TAP-RETRY-IP", retryIp)
                    }
                    retryHeader.f("MAX-RETRY", "TRUE")
                    connection?.B()
                    logger?.d("RetryStub", "$responseCode code clear the connection")
                    retryHeader.b()
                }
                389 -> {
                    // report the host to the httpdns white list
                    httpDns?.saveWhiteList(followUp.s().i())
                    val attachInfo: RequestAttachInfo? =
                        followUp.r(RequestAttachInfo::class.java) as RequestAttachInfo?
                    val retryInfo = attachInfo?.retry_389
                    // 389 only retry once
                    if (retryInfo != null && retryInfo.retryTime.default() > 0) {
                        logger?.e("RetryStub", "389 retry just only once")
                        null
                    } else {
                        retryInfo?.retryTime = 1
                        connection?.B()
                        logger?.d("RetryStub", "$responseCode code clear the connection")
                        followUp
                    }
                }
                else -> null
            }
        }

        /**
         * whether a connect failure may be retried; counts the retry when it may
         */
        @JvmStatic
        fun canRecover(
            heyCenter: HeyCenter?, connection: RealConnection?, chain: Interceptor.Chain,
            exception: IOException
        ): Boolean {

            // Only failures whose message contains "connect", or UnknownHostException, are
            // considered; all others return false without touching the count.
            if ((exception.message?.contains("connect") == true) || exception is UnknownHostException) {
                val logger = heyCenter?.logger
                val request = chain.request()
                // current retry times
                val retryTime =
                    RequestExtFunc.getRetryTime(request)

                // need httpdns
                val maxRetryTimesFromHttpDns =
                    heyCenter?.getComponent(HttpDns::class.java)
                        ?.getMaxRetryTime(request.s().i())

                // extension lib
                val maxRetryTimesFromModule =
                    heyCenter?.getComponent(RetryLogic::class.java)?.isRetry(request.s().i())

                // The limit is the larger of the two sources when both give one, else whichever is
                // present, else 0, which refuses every retry. For example, HttpDns 2 and
                // RetryLogic 1 give 2: with retryTime 2 the method returns false, and with 1 it
                // stores 2 and returns true.
                val maxRetryTimes = when {
                    maxRetryTimesFromHttpDns != null && maxRetryTimesFromModule != null -> {
                        max(maxRetryTimesFromHttpDns, maxRetryTimesFromModule)
                    }
                    maxRetryTimesFromHttpDns != null -> {
                        maxRetryTimesFromHttpDns
                    }
                    maxRetryTimesFromModule != null -> {
                        maxRetryTimesFromModule
                    }
                    else -> {
                        0
                    }
                }
                if (retryTime >= maxRetryTimes) {
                    return false
                } else {
                    // increase retryTime
                    val retryTimeTemp = retryTime + 1
                    RequestExtFunc.setRetryTime(request, retryTimeTemp)
                    logger?.d(
                        "RetryStub Custom",
                        "enterRetry start ,number " + retryTimeTemp +
                                " of retry times , url is " + request.s()
                    )
                    // Sets the retry flag that DnsStub.attachBeforeLookup reads through
                    // RequestExtFunc.getRetryStatus and passes on to HeyCenter.lookup.
                    RequestExtFunc.setRetryStatus(request)
                    // clear current connect
                    connection?.B()
                    return true
                }
            }

            return false
        }

        @Throws(InterruptedIOException::class, UnknownHostException::class)
        fun changeRouteForRetry(
            request: Request,
            routeSelection: RouteSelector.Selection?,
            route: Route?
        ): RouteSelector.Selection? {
            var selection: RouteSelector.Selection? = null
            // 1 look if the 399 error
            val info = request.r(RequestAttachInfo::class.java) as RequestAttachInfo?
            val lastCode = info?.lastCode
            // just 399
            if (lastCode == null || lastCode != 399) return null

            val s = request.g("TAP-RETRY-IP")

            // check 399 retry
            val attachInfo: RequestAttachInfo? =
                request.r(RequestAttachInfo::class.java) as RequestAttachInfo?
            val retryInfo = attachInfo?.retry_399
            // A retry_399 count above 0 throws, so rerouting happens at most once per request;
            // without a retry_399 entry no count is kept.
            if (retryInfo != null && retryInfo.retryTime > 0) {
                throw InterruptedIOException("399 cant't retry more than once")
            }
            retryInfo?.retryTime = 1

            // 2. take the first retry ip from the header
            val strings = s?.let { Regex(",").split(it, 0) }
            val retry399Ip: String? = if (strings != null) {
                val tmp = strings.firstOrNull()
                if (tmp != null && tmp.isValidIP()) {
                    tmp
                } else null
            } else null
            // Every route of the current selection is rewritten, and the single current route is
            // used only when there is no selection. An empty list from the selection does not fall
            // back to the route and leaves the selection null.
            val convertToSelected = retry399Ip?.let { ip ->
                routeSelection?.a()?.map { originalRoute ->
                    convertRoute(originalRoute, ip)
                } ?: route?.let { originalRoute ->
                    listOf(convertRoute(originalRoute, ip))
                }
            }
            if (!convertToSelected.isNullOrEmpty()) {
                selection = RouteSelector.Selection(convertToSelected)
            }
            // 399 reset the route when change the route
            return selection
        }

        @JvmStatic
        fun evictWhenException(
            exception: Exception,
            okHttpClient: OkHttpClient,
            address: Address?
        ) {
            // A RouteException or IOException with a known address hands the address to
            // client.i().a; other exceptions do nothing.
            if ((exception is RouteException || exception is IOException) && address != null)
                okHttpClient.i().a(address)
        }

        @JvmStatic
        fun evictWhenServerError(
            response: Response?,
            okHttpClient: OkHttpClient,
            address: Address?
        ) {

            // Status 500 or above makes the same hand-off; a null response or address does
            // nothing.
            if (response != null && response.i() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if (null != address)
                    okHttpClient.i().a(address)
            }
        }

        @JvmStatic
        fun followRedirects(request: Request, client: OkHttpClient): Boolean {
            val attachInfo = request.r(RequestAttachInfo::class.java) as RequestAttachInfo?
            if (attachInfo == null || attachInfo.followRedirectsKeep == BoolConfig.NONE) {
                return client.q()
            }

            return attachInfo.followRedirectsKeep == BoolConfig.TRUE;
        }

        @JvmStatic
        fun followSslRedirects(request: Request, client: OkHttpClient): Boolean {
            val attachInfo = request.r(RequestAttachInfo::class.java) as RequestAttachInfo?
            if (attachInfo == null || attachInfo.followSslRedirectsKeep == BoolConfig.NONE) {
                return client.r()
            }
            return attachInfo.followSslRedirectsKeep == BoolConfig.TRUE
        }

        @JvmStatic
        fun retryOnConnectionFailure(request: Request, client: OkHttpClient): Boolean {
            val attachInfo = request.getAttachInfo()
            if (attachInfo?.retryOnConnectionFailureKeep == BoolConfig.NONE) {
                return client.E()
            }
            return attachInfo?.retryOnConnectionFailureKeep == BoolConfig.TRUE
        }
    }

}
