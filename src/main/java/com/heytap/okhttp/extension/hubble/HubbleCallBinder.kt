/*
 * Collects per-call network statistics into HubbleCache and forwards measured delays to
 * WeakNetDetectManager. One instance holds the state of one call: each start callback stores a
 * timestamp and a cache key, and the matching end callback subtracts that timestamp to get a cost
 * in milliseconds. Keys are built from network type, carrier, method, destination IP and host, so
 * onDnsStart must precede onDnsEnd, onConnectStart must precede onConnectSuc, onHeaderStart must
 * precede onHeaderSuc, and onCallStart must precede onCallSuc or onCallFailed. The DNS key uses an
 * empty IP, while the call key carries the dialed address.
 */
package com.heytap.okhttp.extension.hubble

import com.heytap.common.Logger
import com.heytap.common.manager.DeviceInfo
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.okhttp.extension.hubble.HubbleCache.TAG
import com.heytap.okhttp.extension.hubble.weaknet.WeakNetDetectManager
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.Call
import okhttp3.Connection

class HubbleCallBinder(val statHelper: HttpStatHelper) {

    private val logger: Logger = statHelper.logger
    private val deviceInfo: DeviceInfo = statHelper.deviceInfo

    /**
     * the cache key of connect
     */
    private var callKey: String = ""

    /**
     * the time that start to call
     */
    private var callStartTime: Long = 0L

    /**
     * the cache key of dns
     */
    private var dnsKey: String = ""

    /**
     * the time that start to get dns
     */
    private var dnsStartTime: Long = 0L

    /**
     * the time that start to do connect
     */
    private var connectStartTime: Long = 0L

    /**
     * the time that get header
     */
    private var headerStartTime: Long = 0L

    /**
     * the network type
     */
    private var networkType: String = ""

    /**
     * the ISP
     */
    private var isp: String = ""

    /**
     * the protocol.http/http2/http3
     */
    private var protocol: String = ""


    /**判定是否是触发带宽检测
     */
    private var isTriggerBandWidthDetect = false


    /**
     * when connection reuse successfully
     */
    fun connectionAcquired(call: Call, connection: Connection) {
        // Protocol is updated before the early return, so weak-net reports use the protocol of the
        // most recently acquired connection.
        protocol = connection.protocol().name
        // A non-empty key means onConnectStart already ran for a fresh connection; only a reused
        // pooled connection builds the key here.
        if (callKey.isNotEmpty()) {
            logger.d(TAG, "HubbleCallBinder: connectionAcquired: callKey.isNotEmpty callKey = $callKey")
            return
        }
        logger.d(TAG, "HubbleCallBinder: connectionAcquired")
        val method = call.request().method()
        networkType = deviceInfo.networkType
        isp = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url().host()
        val address = connection.route().socketAddress().address
        // A null address becomes the text "null" through Kotlin's nullable toString, and that text
        // goes into the key.
        val destIp = address?.hostAddress.toString()
        callKey = HubbleCache.getKeyAndCacheEntity(networkType, isp, method, destIp, host)
    }

    /**
     * when  onCallFailed
     */
    fun onCallFailed(call: Call, ioe: IOException) {
        // No connection was ever keyed, so the failure happened before or during DNS.
        if (callKey.isEmpty()) {
            // The failure is charged to the DNS entry, and the weak-net check below is skipped in
            // this case.
            if (dnsKey.isNotEmpty()) {
                HubbleCache.onCallFail(dnsKey,logger)
                return
            }
            val method = call.request().method()
            networkType = deviceInfo.networkType
            isp = deviceInfo.carrierNameIfWifi.toString()
            val host = call.request().url().host()
            // Failure before DNS started: the key is built with an empty destination IP, the same
            // shape as a DNS key.
            callKey = HubbleCache.getKeyAndCacheEntity(networkType, isp, method, "", host)
        }
        HubbleCache.onCallFail(callKey, logger)
        val endTime = System.currentTimeMillis()
        val costTime = endTime - callStartTime

        /**
         * Here listen onFailure，and check the reason of the failure
         * */
        WeakNetDetectManager.getInstance(logger)?.checkFailReason(ioe,costTime,endTime, networkType,isp,protocol)
    }

    /**
     * when  onCallStart
     */
    fun onCallStart() {
        logger.d(TAG, "HubbleCallBinder:onCallStart")
        callStartTime = System.currentTimeMillis()
        //若触发带宽检测： 开始计算
        isTriggerBandWidthDetect=WeakNetDetectManager.getInstance(logger)?.checkAndStartCalculationBandwidth(callStartTime)?:false


    }

    /**
     * when  onCallSuc
     */
    fun onCallSuc() {
        val endTime = System.currentTimeMillis()
        val costTime = endTime - callStartTime
        // HubbleCache buckets the cost cumulatively, so a call of 420 ms counts toward the 500 ms,
        // 1 s and 3 s buckets but not the 300 ms one.
        HubbleCache.onCallSuc(callKey, costTime,logger)
        /**
         * 若触发带宽检测： 结束计算 并预估带宽的均值
         *
         */
        if (isTriggerBandWidthDetect) {
            WeakNetDetectManager.getInstance(logger)?.endBandwidthDetect(costTime,endTime,networkType,isp,protocol)
        }

    }


    /**
     * when  onConnectionFail
     */
    fun onConnectFail() {
        HubbleCache.onConnectFail(callKey,logger)
    }

    /**
     * method called before Handshake
     */
    fun onConnectStart(call: Call, inetSocketAddress: InetSocketAddress) {
        val method = call.request().method()
        networkType = deviceInfo.networkType
        isp = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url().host()
        val destIp = inetSocketAddress.address?.hostAddress.toString()
        // Overwrites callKey, so later header and call events are attributed to the IP actually
        // being dialed; a retry to another address moves the key.
        callKey = HubbleCache.getKeyAndCacheEntity(networkType, isp, method, destIp, host)
        connectStartTime = System.currentTimeMillis()
        HubbleCache.onConnectStart(callKey,logger)
    }
    /**
     * method called when the connection succeeds
     */
    fun onConnectSuc() {
        val endTime = System.currentTimeMillis()
        val costTime = endTime - connectStartTime
        // HubbleCache also tracks min and max here; for example, a first sample of 120 ms sets
        // both min and max to 120.
        HubbleCache.onConnectSuc(callKey, costTime,logger)
        WeakNetDetectManager.getInstance(logger)?.checkConnectTimeDelay(costTime,endTime)
    }




    /**
     * Invoked immediately after a DNS lookup is attempted.
     */
    fun onDnsEnd(inetAddressList: List<InetAddress>) {
        // An empty address list is counted as a DNS failure, and the delay check is skipped.
        if (inetAddressList.isNotEmpty()) {
            val endTime = System.currentTimeMillis()
            val costTime = endTime - dnsStartTime
            HubbleCache.onDnsSuc(dnsKey, costTime,logger)
            /**
             * Here check the dns time delay
             * */
            WeakNetDetectManager.getInstance(logger)?.checkDnsTimeDelay(costTime,endTime)

        } else {
            // Besides counting the failure, HubbleCache flushes to the database only if at least
            // 30 seconds have passed since the last update.
            HubbleCache.onDnsFail(dnsKey,logger)
        }
    }

    /**
     * Invoked immediately before a DNS lookup is attempted.
     */
    fun onDnsStart(call: Call) {
        val method = call.request().method()
        networkType = deviceInfo.networkType
        isp = deviceInfo.carrierNameIfWifi.toString()
        val host = call.request().url().host()
        // No address is known before the lookup, so the destination IP is empty and every DNS
        // attempt for a host shares one entry per network, carrier and method.
        dnsKey = HubbleCache.getKeyAndCacheEntity(networkType, isp, method, "", host)
        dnsStartTime = System.currentTimeMillis()
        HubbleCache.onDnsStart(dnsKey,logger)
    }

    /**
     * Invoked when the response header starts
     */
    fun onHeaderStart() {
        headerStartTime = System.currentTimeMillis()
        HubbleCache.onHeaderStart(callKey,logger)
    }
    /**
     * Cost is measured from the timestamp set in onHeaderStart and recorded under the current call
     * key.
     */
    fun onHeaderSuc() {
        val endTime = System.currentTimeMillis()
        val costTime = endTime - headerStartTime
        HubbleCache.onHeaderSuc(callKey,costTime,logger)
        /**
         * Here check the header time delay
         * */
        WeakNetDetectManager.getInstance(logger)?.checkHeaderTimeDelay(costTime,endTime)
    }

}
