/*
 * Collects timing and outcome metrics for one OkHttp call from event-listener style callbacks and
 * uploads them as a single tracking event. Each callback stamps SystemClock.uptimeMillis() into a
 * start field or computes an elapsed time from one, updates the current ConnInfo, ConnRetry and
 * RetryRquest records, or adds key/value pairs to the shared TrackAdapter. newSteam opens a new
 * attempt record, connect callbacks fill per-connection details, and the stage string records the
 * last phase entered so failures can be attributed to it. A bitmask in callend keeps the upload
 * from happening until the call has ended and every started race leg has reported.
 */
package com.heytap.okhttp.extension.track

import android.os.Build
import android.os.SystemClock
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.util.default_
import com.heytap.nearx.net.track.TrackAdapter
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatRateHelper
import com.heytap.okhttp.extension.track.bean.CallStage
import com.heytap.okhttp.extension.track.bean.ConnInfo
import com.heytap.okhttp.extension.track.bean.ConnRetry
import com.heytap.okhttp.extension.track.bean.RaceInfo
import com.heytap.okhttp.extension.track.bean.RaceQuicInfo
import com.heytap.okhttp.extension.track.bean.RaceTcpInfo
import com.heytap.okhttp.extension.track.bean.RetryRquest
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Nothing in this class resets its fields except newSteam and streamFailed, so one instance
 * accumulates every event it receives into one upload.
 */
class CallTrackHelper(private val statHelper: HttpStatHelper) {
    private val logger: Logger = statHelper.logger
    /**
     * Keys added by callStart, the body and header callbacks and the call-end methods stay on this
     * adapter until track() adds the timing fields and sends the event.
     */
    private val trackAdapter: TrackAdapter = TrackAdapter.create(statHelper.context, statHelper.statisticSdkCaller, logger)

    /**
     * Read by track(): when canUpload() is false the whole event is dropped, but any keys already
     * added to trackAdapter are still left on it.
     */
    private var statRateHelper: StatRateHelper = statHelper.statRateHelper
    private val deviceInfo: DeviceInfo? = statHelper.deviceInfo

    /**
     * Looked up lazily on first access, which happens in callStart when package_name is added.
     */
    private val apkInfo: IApkInfo? by lazy {
        HeyCenter.getService(IApkInfo::class.java)
    }

    private val TAG = "CallTrackHelper"

    private var callStartTime: Long = 0//每个call开始时间

    private var connectStartTime: Long = 0//连接开始时间

    private var connectTime: Long = 0//连接耗时

    private var dnsStartTime: Long = 0//DNS开始时间

    private var dnsTime: Long = 0//DNS耗时

    private var tlsStartTime: Long = 0//TLS握手开始时间

    private var tlsTime: Long = 0//TLS握手耗时

    private var requestHeadersStartTime: Long = 0//发送请求头开始时间

    private var requestHeadersTime: Long = 0//发送请求头耗时

    private var requestBodyStartTime: Long = 0//发送请求体开始时间

    private var requestBodyTime: Long = 0//发送请求体耗时

    private var responseHeadersStartTime: Long = 0//发送请求后读取响应头开始时间

    private var responseHeadersTime: Long = 0//读取响应头耗时

    private var responseBodyStartTime: Long = 0//读取响应体开始时间

    private var responseBodyTime: Long = 0//读取响应体耗时

    /**
     * Spans from request headers start to response headers start, so it covers writing the headers
     * and the body plus the wait for the server.
     */
    private var requestTime: Long = 0//request耗时

    /**
     * Each scalar time above holds only the latest value, while these lists keep one entry per
     * occurrence, for example one per connection attempt or per retried request.
     */
    private var requestHeadersTimeList: ArrayList<Long> = arrayListOf()//发送请求头耗时

    private var requestBodyTimeList: ArrayList<Long> = arrayListOf()//发送请求体耗时

    private var responseHeadersTimeList: ArrayList<Long> = arrayListOf()

    private var responseBodyTimeList: ArrayList<Long> = arrayListOf()

    private var requestTimeList: ArrayList<Long> = arrayListOf()

    private var tlsTimeList: ArrayList<Long> = arrayListOf()

    private var connTimeList: ArrayList<Long> = arrayListOf()

    /**
     * Incremented by both connectEnd and connectFailed, so it counts successful and failed
     * attempts alike.
     */
    private var totalConnCount: Int = 0//总连接次数包括重试的计数

    private var tlsVersion: String? = null

    /**
     * Stays -1 until secureConnectEnd overwrites it, possibly with null; it is only reported when
     * the final connection was not marked as reused.
     */
    private var tls_reuse: Int? = -1//ssl 会话是否复用

    /**
     * Reset to 0 by newSteam, so it counts failures within the current stream only, while
     * total_failed_ip_count keeps growing.
     */
    private var failed_ip_count: Int = 0 //ip失败时候的次数

    private var total_failed_ip_count: Int = 0 //ip累计失败的次数

    /**
     * Starts at -1 so the first newSteam brings it to 0; a value above 0 therefore means at least
     * one retry.
     */
    private var retryCount: Int = -1 //请求重试次数

    private var retryStartTime: Long = 0//开始重试

    /**
     * The record for the current stream, replaced by newSteam; callbacks arriving before the first
     * newSteam find it null and skip their ConnInfo updates.
     */
    private var connInfo: ConnInfo? = null

    private val connInfoList = arrayListOf<ConnInfo>()

    private val retryInfoList = arrayListOf<RetryRquest>()

    private var retryRquest: RetryRquest? = null

    private var connRetryStartTime: Long = 0

    private var connRetry: ConnRetry? = null

    private var carrierType: String = ""

    /**
     * Updated at the start of each phase and copied into connection-retry and request-retry
     * records when a failure arrives.
     */
    private var stage: String = CallStage.UNKNWON.value()

    private var raceInfo: RaceInfo? = null

    private var raceStartTime: Long = 0

    private var isRace: Boolean = false

    /**
     * Bit 1 stands for the call itself, bit 2 for a QUIC race leg and bit 4 for a TCP race leg;
     * start methods set bits, end methods toggle them with xor, and track() fires when the value
     * reaches 0. Example: both race legs start, giving 7; TCP result gives 3; callEnd gives 2;
     * QUIC result gives 0 and uploads.
     */
    private var callend: Int = 1

    private var desp_ip: String = ""

    private var protocolStr: String = ""

    /**
     * Adds the accumulated timing fields and lists, with the lists passed through jsonReplace,
     * then sends everything as one event.
     */
    private fun track() {
        if (!statRateHelper.canUpload()) {
            return
        }
        trackAdapter
            .add("dns_time", dnsTime.toString())
            .add("connect_time", connectTime.toString())
            .add("connect_time_list", jsonReplace(connTimeList.toString()))
            .add("tls_time", tlsTime.toString())
            .add("tls_time_list", jsonReplace(tlsTimeList.toString()))
            .add("write_header_time", requestHeadersTime.toString())
            .add("write_header_time_list", jsonReplace(requestHeadersTimeList.toString()))
            .add("write_body_time", requestBodyTime.toString())
            .add("write_body_time_list", jsonReplace(requestBodyTimeList.toString()))
            .add("request_time", requestTime.toString())
            .add("request_time_list", jsonReplace(requestTimeList.toString()))
            .add("read_header_time", responseHeadersTime.toString())
            .add("read_header_time_list", jsonReplace(responseHeadersTimeList.toString()))
            .add("read_body_time", responseBodyTime.toString())
            .add("read_body_time_list", jsonReplace(responseBodyTimeList.toString()))
            .add("dest_ip", desp_ip)
            .add("protocol", protocolStr)
            .add("conn_extra", jsonReplace(connInfoList.toString()))
            .add("is_race", isRace.toString())
            .add("total_failed_ip_count",
                total_failed_ip_count.toString()
            )
            .add("total_conn_count", totalConnCount.toString())
            .add("retry_count", retryCount.toString())
            .add("is_reuse",connInfo?.is_reuse.toString())
            .add("tls_version", tlsVersion)
            .add("tap_glsb_key",deviceInfo?.tapGlsbKey)
        // tls_resume is added only when is_reuse is not true, which includes a null connInfo; for
        // a reused connection no handshake took place in this call.
        if (connInfo?.is_reuse == true) {
            //复用就不会再做记录
        } else {
            trackAdapter.add("tls_resume", tls_reuse?.toString())
        }
        // The rate helper's save() runs just before the event is sent, and only on the path that
        // passed canUpload().
        statRateHelper.save()
        trackAdapter
            .track(20214, "10000", "10012")
    }

    fun callEnd(call: Call) {
        logger.d(TAG, "callEnd ${call.request().url()}")

        // Closes the latest retry record by setting its duration from the last newSteam; the retry
        // list is attached only when at least one retry happened.
        retryInfoList.lastOrNull()?.apply {
            retry_time = SystemClock.uptimeMillis() - retryStartTime
            if (retryCount > 0) {
                //发生过重试
                trackAdapter.add("retry_extra", jsonReplace(retryInfoList.toString()))
            }
        }
        val cost = SystemClock.uptimeMillis() - callStartTime
        trackAdapter.add("call_success", true.toString())
            .add("call_time", cost.toString())
        // Clears the call bit; with no race bits set, callend goes from 1 to 0 and the upload
        // happens right away.
        callend = callend xor 1
        if (callend == 0) {
            track()
        }
    }

    fun callFailed(call: Call, ioe: Throwable) {
        logger.d(TAG, "callFailed ${call.request().url()} ex ${ioe.detail()}")
        // Unlike callEnd, a failed call attaches the retry list whenever any retry record exists,
        // even if no retry happened.
        retryInfoList.lastOrNull()?.apply {
            retry_time = SystemClock.uptimeMillis() - retryStartTime
            trackAdapter.add("retry_extra", jsonReplace(retryInfoList.toString()))
        }
        val cost = SystemClock.uptimeMillis() - callStartTime
        trackAdapter.add("call_exception", ioe.toString())
            .add("response_code", ioe.type())
            .add("call_success", false.toString())
            .add("call_time", cost.toString())
        // Same bit handling as callEnd, so a call that both fails and ends would toggle bit 1
        // twice.
        callend = callend xor 1
        if (callend == 0) {
            track()
        }
    }

    fun callStart(call: Call) {
        logger.d(TAG, "callStart:${call.request().url()}")
        // The base for call_time, which callEnd and callFailed compute as uptime minus this value.
        callStartTime = SystemClock.uptimeMillis()
        // Stored as a field as well as sent, because newSteam copies it into each ConnInfo; a null
        // deviceInfo yields the string "null".
        carrierType = deviceInfo?.carrierNameIfWifi.toString()
        val urlpath = call.request()?.url()?.encodedPath()?.default_()
        trackAdapter.add("method", call.request()?.method())
            .add("sdk_version", "4.9.3.7")
            .add("path", urlpath)
            .add("package_name", apkInfo?.packageName())
            .add("os_version", Build.VERSION.RELEASE)
            .add("model", Build.MODEL)
            .add("network_type", deviceInfo?.networkType)
            .add("network_connected", deviceInfo?.isConnectNet().toString())
            .add("carrier", carrierType)
            .add("domain", call.request().url().host())
    }

    fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?) {
        logger.d(TAG, "connectEnd ${call.request().url()}")
        protocolStr = protocol.toString()
        // connectStartTime holds the first attempt's start, so after failed attempts this time
        // includes all of them.
        connectTime = SystemClock.uptimeMillis() - connectStartTime
        connTimeList.add(connectTime)
        totalConnCount += 1
        connInfo?.apply {
            conn_time = connectTime
            conn_success = true
            failed_ip_count = this@CallTrackHelper.failed_ip_count.toLong()

        }
        retryRquest?.apply {
            // Counts the failed attempts plus this successful one, e.g. two failures then success
            // gives 3.
            conn_count = this@CallTrackHelper.failed_ip_count + 1
        }
        // The per-attempt duration, measured from this attempt's connectStart rather than from the
        // first one.
        connRetry?.apply {
            conn_retry_time = SystemClock.uptimeMillis() - connRetryStartTime
        }
    }

    fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?, ioe: IOException) {
        logger.d(TAG, "connectFailed ${call.request().url()} ex ${ioe.detail()}")
        protocol?.let {
            protocolStr = it.toString()
        }
        // The failure counters are raised before being copied into the retry records below, so
        // those records include this failure.
        failed_ip_count += 1
        total_failed_ip_count += 1
        totalConnCount += 1
        connRetry?.apply {
            conn_retry_time = SystemClock.uptimeMillis() - connRetryStartTime
            conn_retry_success = false
            conn_retry_ex_name = ioe.javaClass.name
            conn_retry_ex_message = ioe.message
            conn_retry_ex_cause_name = ioe.cause?.javaClass?.name
            conn_retry_ex_cause_message = ioe.cause?.message
            conn_retry_ex_stage = stage
        }

        retryRquest?.apply {
            // No +1 here, because the current attempt failed and is already included in
            // failed_ip_count.
            conn_count = this@CallTrackHelper.failed_ip_count
        }

        connInfo?.apply {
            conn_success = false
            failed_ip_count = this@CallTrackHelper.failed_ip_count.toLong()
        }
    }

    fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.d(TAG, "connectSocketEnd ${call.request().url()}")
    }

    fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        logger.d(TAG, "connectStart ${call.request().url()}")
        desp_ip = inetSocketAddress.address?.hostAddress.toString()
        connRetryStartTime = SystemClock.uptimeMillis()
        // Only the first attempt sets it; streamFailed resets it to 0 so the next stream starts
        // fresh.
        if (connectStartTime == 0L) {
            //第一次连接开始时间，包括重试的都是同一个
            connectStartTime = connRetryStartTime
        }
        connInfo?.apply {
            dest_ip = desp_ip
            // Clears the reuse flag that newSteam sets, because a new socket is being opened for
            // this stream.
            is_reuse = false
            // A new ConnRetry per attempt, created only when a ConnInfo exists, so connectEnd and
            // connectFailed update this attempt's entry.
            connRetry = ConnRetry()
            if (isRace) {
                connRetry!!.race_extra = raceInfo
            }
            conn_retry_list.add(connRetry!!)
        }
        retryRquest?.apply {
            retry_dest_ip = desp_ip
        }
        stage = CallStage.SOKCET_CONNECT.value()
    }

    fun connectionAcquired(call: Call, connection: Connection) {
        logger.d(TAG, "connectionAcquired ${call.request().url()}")
        // Also runs for pooled connections where connectStart never fired, so the destination IP
        // and protocol come from the connection's route.
        desp_ip = connection.route()?.socketAddress()?.address?.hostAddress.toString()
        protocolStr = connection.protocol().toString()
        connInfo?.apply {
            dest_ip = desp_ip
            conn_success = true
        }
        retryRquest?.apply {
            retry_dest_ip = desp_ip
        }
    }

    fun connectionReleased(call: Call, connection: Connection) {
        logger.d(TAG, "connectionReleased ${call.request().url()}")
    }

    fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        logger.d(TAG, "dnsEnd ${call.request().url()}")
        dnsTime = SystemClock.uptimeMillis() - dnsStartTime
    }

    fun dnsStart(call: Call, domainName: String) {

        logger.d(TAG, "dnsStart ${call.request().url()}")
        dnsStartTime = SystemClock.uptimeMillis()
        // Marks the DNS phase; streamFailed treats only the socket and TLS phases as connection
        // failures.
        stage = CallStage.NDS.value()
    }

    fun getCipherSuite(handshake: Handshake?): String? {
        return handshake?.cipherSuite()?.javaName()
    }

    fun getTlsVersion(handshake: Handshake?): String? {
        return handshake?.tlsVersion()?.javaName()
    }

    fun newSteam(call: Call) {
        logger.d(TAG, "newSteam:${call.request().url()}")
        // Each new stream counts as a retry and resets the per-stream failure count before opening
        // fresh retry and connection records.
        retryCount += 1
        retryStartTime = SystemClock.uptimeMillis()
        failed_ip_count = 0
        retryRquest = RetryRquest()
        retryInfoList.add(retryRquest!!)

        connInfo = ConnInfo()
        connInfo?.carrier = carrierType
        connInfo?.is_race = false
        // Assumed reused until connectStart clears it, so a stream that gets a pooled connection
        // keeps true.
        connInfo?.is_reuse = true
        connInfoList.add(connInfo!!)

    }

    fun raceQuicResult(call: Call, success: Boolean, e: Throwable?) {
        logger.d(TAG, "raceQuicResult ${call.request().url()} success= $success   ex ${e?.detail()}")

        raceInfo?.apply {
            if (success) {
                // Only a successful QUIC leg sets the winner; the TCP leg may set it too, and
                // whichever result arrives later wins.
                winner = "quic"
            }
            quic = RaceQuicInfo()
            quic?.apply {
                // Measured from raceStart, so it covers the whole QUIC leg.
                quic_cost = SystemClock.uptimeMillis() - raceStartTime
            }
            if (e != null) {
                quic?.is_ex_happen = true
                quic?.apply {
                    quic_ex_name = e.javaClass.name
                    quic_ex_message = e.message
                    quic_ex_cause_name = e.cause?.javaClass?.name
                    quic_ex_cause_message = e.cause?.message
                }

            }
        }
        // Clears the QUIC bit set by raceQuicStart; the upload happens only if the call and TCP
        // bits are already clear.
        callend = callend xor 2
        if (callend == 0) {
            track()
        }
    }

    fun raceQuicStart(call: Call, connectTimeout: Int) {
        logger.d(TAG, "raceQuicStart  ${call.request().url()}" + "connectTimeout: $connectTimeout")
        // Sets the QUIC bit so the call's own end cannot trigger the upload before this leg
        // reports.
        callend = callend or 2
    }

    fun raceStart(call: Call) {
        logger.d(TAG, "raceStart ")
        raceStartTime = SystemClock.uptimeMillis()
        // A fresh RaceInfo per race; connectStart attaches it to each later ConnRetry while isRace
        // is true.
        raceInfo = RaceInfo()
        connInfo?.let {
            it.is_race = true
        }
        // Never cleared, so later connection attempts in this call also carry the race info.
        isRace = true
    }

    fun raceTcpResult(call: Call, success: Boolean, e: Throwable?, protocol: Protocol?) {
        logger.d(TAG, "raceTcpResult ${call.request().url()} success= $success  protocol= ${protocol?.name?.default_()}   ex ${e?.detail()}")

        raceInfo?.apply {
            if (success) {
                // The TCP leg records its protocol name rather than "tcp", passed through
                // default_().
                winner = protocol?.name?.default_()
            }

            tcp = RaceTcpInfo()

            tcp?.apply {
                tcp_cost = SystemClock.uptimeMillis() - raceStartTime
            }
            if (e != null) {
                tcp?.is_ex_happen = true
                tcp?.apply {
                    tcp_ex_name = e.javaClass.name
                    tcp_ex_message = e.message
                    tcp_ex_cause_name = e.cause?.javaClass?.name
                    tcp_ex_cause_message = e.cause?.message
                }
            }
        }
        // Clears the TCP bit set by raceTcpStart.
        callend = callend xor 4
        if (callend == 0) {
            track()
        }
    }

    fun raceTcpStart(call: Call) {
        logger.d(TAG, "raceTcpStart ${call.request().url()}")
        // Sets the TCP bit so the upload waits for raceTcpResult.
        callend = callend or 4
    }

    fun requestBodyEnd(call: Call, requestBodySize: Long) {
        logger.d(TAG, "requestBodyEnd ${call.request().url()}")
        requestBodyTime = SystemClock.uptimeMillis() - requestBodyStartTime
        requestBodyTimeList.add(requestBodyTime)
        // If the body is written more than once, the later size replaces the earlier one under the
        // same key.
        trackAdapter.add("request_body_size", requestBodySize.toString())
    }

    fun requestBodyStart(call: Call) {
        logger.d(TAG, "requestBodyStart ${call.request().url()}")
        requestBodyStartTime = SystemClock.uptimeMillis()
        stage = CallStage.WRITE_BODY.value()
    }

    fun requestHeadersEnd(call: Call, request: Request) {
        logger.d(TAG, "requestHeadersEnd ${call.request().url()}")
        requestHeadersTime = SystemClock.uptimeMillis() - requestHeadersStartTime
        requestHeadersTimeList.add(requestHeadersTime)

    }

    fun requestHeadersStart(call: Call) {
        logger.d(TAG, "requestHeadersStart ${call.request().url()}")
        retryRquest?.apply {
            retry_dest_ip = desp_ip
        }
        // Also serves as the start point for requestTime in responseHeadersStart.
        requestHeadersStartTime = SystemClock.uptimeMillis()
        stage = CallStage.WRITE_HEADER.value()
    }

    fun responseBodyEnd(call: Call, responseBodySize: Long) {
        logger.d(TAG, "responseBodyEnd ${call.request().url()}")
        responseBodyTime = SystemClock.uptimeMillis() - responseBodyStartTime
        responseBodyTimeList.add(responseBodyTime)
        trackAdapter.add("response_body_size", responseBodySize.toString())
    }

    fun responseBodyStart(call: Call) {
        logger.d(TAG, "responseBodyStart ${call.request().url()}")
        responseBodyStartTime = SystemClock.uptimeMillis()
        stage = CallStage.READ_BODY.value()
    }

    fun responseHeadersEnd(call: Call, response: Response) {
        logger.d(TAG, "responseHeadersEnd ${call.request().url()}")
        responseHeadersTime = SystemClock.uptimeMillis() - responseHeadersStartTime
        responseHeadersTimeList.add(responseHeadersTime)
        // Missing header yields an empty string rather than null.
        val source = response.header("X-IP-Source", "")
        trackAdapter.add("response_code", response.code().toString())
        trackAdapter.add("X-IP-Source", source)
    }

    fun responseHeadersStart(call: Call) {
        logger.d(TAG, "responseHeadersStart ${call.request().url()}")
        responseHeadersStartTime = SystemClock.uptimeMillis()
        // Derived from two start times, e.g. headers start at 1000 and the response begins at 1250
        // gives 250 ms.
        requestTime = responseHeadersStartTime - requestHeadersStartTime
        requestTimeList.add(requestTime)
        stage = CallStage.READ_HEADER.value()
    }

    fun secureConnectEnd(call: Call, handshake: Handshake?, tlsReuse: Int?) {
        logger.d(TAG, "secureConnectEnd ${call.request().url()}")
        tlsTime = SystemClock.uptimeMillis() - tlsStartTime
        tlsTimeList.add(tlsTime)
        tlsVersion = getTlsVersion(handshake)
        // Stored as given, including null, and reported by track() only for non-reused
        // connections.
        this.tls_reuse = tlsReuse
    }

    fun secureConnectStart(call: Call) {
        logger.d(TAG, "secureConnectStart ${call.request().url()}")
        tlsStartTime = SystemClock.uptimeMillis()
        stage = CallStage.TLS_CONNECT.value()
    }

    fun streamFailed(call: Call, e: Exception) {
        logger.d(TAG, "streamFailed ${call.request().url()},start recover judge:${e.detail()}")
        // Only failures during socket connect or TLS are recorded as connection failures, using
        // the time since the first connect attempt.
        if (CallStage.SOKCET_CONNECT.value() == stage || CallStage.TLS_CONNECT.value() == stage) {
            connectTime = SystemClock.uptimeMillis() - connectStartTime
            connTimeList.add(connectTime)
            connInfo?.apply {
                conn_time = connectTime
                conn_success = false
                conn_ex_name = e.javaClass.name
                conn_ex_message = e.message
                conn_ex_cause_name = e.cause?.javaClass?.name
                conn_ex_cause_message = e.cause?.message
                failed_ip_count = this@CallTrackHelper.failed_ip_count.toLong()
            }
        }
        //重置connectStartTime
        connectStartTime = 0
        // Fills the latest retry record with the failure details and the phase it happened in,
        // marking that request attempt as failed.
        retryInfoList.lastOrNull()?.apply {
            retry_time = SystemClock.uptimeMillis() - retryStartTime
            retry_ex_name = e.javaClass.name
            retry_ex_message = e.message
            retry_ex_cause_name = e.cause?.javaClass?.name
            retry_ex_cause_message = e.cause?.message
            request_success = false
            retry_ex_stage = stage
        }

    }
}
