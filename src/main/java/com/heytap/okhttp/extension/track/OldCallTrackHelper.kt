/*
 * Collects per-call network timings into a CallStat and reports them through an optional
 * HttpStatHelper, driven by OkHttp event-listener style callbacks that each receive the Call. Each
 * callback first advances the call's time stat, fetched through CallExtFunc, then derives
 * durations from its start and end timestamps. The five duration fields and extraTime live on this
 * instance and are shared by all callbacks, so values set in one callback are read by later ones
 * until recordH2Time appends them to the stat's lists and redirectReset zeroes them. callStart
 * attaches the CallStat; when none is attached, every stat update is skipped by the null-safe
 * calls.
 */
package com.heytap.okhttp.extension.track

import android.os.SystemClock
import com.heytap.common.bean.DnsType
import com.heytap.common.util.default
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.nearx.taphttp.statitics.bean.ExtraTime
import com.heytap.okhttp.extension.util.CallExtFunc
import com.heytap.okhttp.extension.util.RequestExtFunc.setLastResponseCode
import com.heytap.okhttp.extension.util.RequestExtFunc.setTargetIP
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Timing fields are plain vars on the instance, not keyed by Call, so every callback reads and
 * writes the same values.
 */
class OldCallTrackHelper(
    private val statHelper: HttpStatHelper?
) {

    /**
     * A nonzero value here means an earlier lookup already finished, so dnsEnd also stores the new
     * duration in extraTime.
     */
    private var dnsTime: Long = 0

    private var connectTime: Long = 0

    private var tlsTime: Long = 0

    /**
     * Span from request headers start to response headers start; set in responseHeadersStart, or
     * recomputed in callFailed.
     */
    private var requestTime: Long = 0

    /**
     * Span from request headers start to response headers end; forced to 0 on failure.
     */
    private var responseHeaderTime: Long = 0

    /**
     * Holds repeated DNS, connect and TLS durations; its text form is appended to
     * httpStat.extraTimes and it is reset whenever a connection is acquired or fails.
     */
    private var extraTime: ExtraTime = ExtraTime()

    private fun getCallStat(call: Call): CallStat? {
        return CallExtFunc.getCallStat(call)
    }

    /**
     * Case-insensitive match against four protocol names; a null protocol returns false.
     */
    private fun isQuic(protocol: String?): Boolean {
        return protocol.equals("QUIC", true) || protocol.equals("h3", true) || protocol.equals("HTTP3", true) || protocol.equals("HTTP_3", true)
    }

    /**
     * Appends one entry to each of the five lists, so the same index across lists describes the
     * same attempt.
     */
    private fun recordH2Time(callStat: CallStat) {
        callStat.httpStat.dnsTimes.add(dnsTime)
        callStat.httpStat.connectTimes.add(connectTime)
        callStat.httpStat.tlsTimes.add(tlsTime)
        callStat.httpStat.requestTimes.add(requestTime)
        callStat.httpStat.responseHeaderTimes.add(responseHeaderTime)
    }

    private fun redirectReset(callStat: CallStat) {
        //保存时间后 重置，最后记录的就是最新的时间
        dnsTime = 0
        connectTime = 0
        tlsTime = 0
        requestTime = 0
        responseHeaderTime = 0

        extraTime.reset()

        callStat.commonStat.protocol = ""
        // Restarts the QUIC clock so that later QUIC durations count from the new stream.
        callStat.quicStat.quicStartTime = SystemClock.uptimeMillis()

        callStat.quicStat.quicDnsTime = 0
        callStat.quicStat.quicConnectTime = 0
        callStat.quicStat.quicHeaderTime = 0

        callStat.quicStat.quicErrorMessage.clear()
    }

    private fun setCallStat(call: Call, callStat: CallStat) {
        CallExtFunc.setCallStat(call, callStat)
    }

    fun callEnd(call: Call) {
        // Ends the time stat first so that the body timestamps read below are final.
        CallExtFunc.getTimeStat(call)?.end()

        getCallStat(call)?.run stat@{
            if (isQuic(commonStat.protocol)) {
                val timeStat = CallExtFunc.getTimeStat(call)
                timeStat?.run {
                    // Body duration from the timestamps, e.g. start 1200 and end 1450 give 250.
                    quicStat.quicBodyTime = responseBodyEndTime - responseBodyStartTime
                    statHelper?.callQuicBody(this@stat, true)
                }
            } else {
                val timeStat = CallExtFunc.getTimeStat(call)
                timeStat?.run {
                    httpStat.bodyTime = responseBodyEndTime - responseBodyStartTime
                    statHelper?.callHttpBody(this@stat, true)
                }
            }
        }
    }

    fun callFailed(call: Call, ioe: IOException) {
        CallExtFunc.getTimeStat(call)?.end()

        getCallStat(call)?.run {
            statHelper?.callException(this, ioe)
            val timeStat = CallExtFunc.getTimeStat(call)
            if (timeStat != null) {
                // Guards against a negative span: if responseHeadersStartTime is 0 and
                // requestHeadersStartTime is 800, the difference would be -800, so 0 is stored
                // instead.
                requestTime = if (timeStat.responseHeadersStartTime >= timeStat.requestHeadersStartTime) {
                    timeStat.responseHeadersStartTime - timeStat.requestHeadersStartTime
                } else {
                    0
                }
                //failed 没到 responseHeadersStart
                responseHeaderTime = 0
                recordH2Time(this)
            }
            // The failed end is reported before the body failure, and the body report goes to the
            // QUIC or the HTTP channel by protocol.
            statHelper?.callEnd(this, false)
            if (isQuic(commonStat.protocol)) {
                statHelper?.callQuicBody(this, false)
            } else {
                statHelper?.callHttpBody(this, false)
            }
        }
    }

    fun callStart(call: Call) {
        CallExtFunc.getTimeStat(call)?.start()

        val httpUrl = call.request().s()
        // A CallStat is attached only when the helper exists and returns one.
        statHelper?.callStart(httpUrl.i(), httpUrl.d(), call.request().m())
            ?.let { callStat ->
                setCallStat(call, callStat)
            }
    }

    fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        CallExtFunc.getTimeStat(call)?.socketEnd()

        CallExtFunc.getCallStat(call)?.run {
            CallExtFunc.getTimeStat(call)?.run {
                // Compared with the stored value before it is overwritten, so the first connect
                // fills only connectTime, and a later one, e.g. 120 then 80, also puts 80 into
                // extraTime.connect.
                val connectTime1 = socketEndTime - socketStartTime
                if (connectTime > 0) {
                    extraTime.connect = connectTime1
                }
                connectTime = connectTime1
                quicStat.quicConnectTime = connectTime1
            }
        }
    }

    fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException
    ) {
        CallExtFunc.getTimeStat(call)?.connectFailed()

        CallExtFunc.getCallStat(call)?.run {
            // Falls back to an empty IP and to "HTTP" when no address or protocol is known.
            commonStat.targetIp = CallExtFunc.getTargetIp(call) ?: ""
            commonStat.protocol = protocol?.name ?: "HTTP"
            // The QUIC check reads the protocol of the failed attempt, set by the line above.
            if (isQuic(commonStat.protocol)) {
                quicStat.quicRtt = CallExtFunc.getQuicRtt(call) ?: 0
            }

            // Flushes the repeated timings of this failed attempt, then clears them for the next
            // one.
            httpStat.extraTimes.add(extraTime.toString())
            extraTime.reset()

            statHelper?.connFailed(
                this,
                inetSocketAddress.address?.hostAddress.default(),
                DnsType.typeOf(CallExtFunc.getConnectRouteType(call).default()),
                ioe
            )
        }
    }

    fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        //doNoting
    }

    fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        CallExtFunc.getTimeStat(call)?.socketStart()
        // Clears the stored QUIC RTT at each connect start, so connectFailed reads only this
        // attempt's value.
        CallExtFunc.setQuicRtt(call, 0)
    }

    fun connectionAcquired(call: Call, connection: Connection) {
        CallExtFunc.setNetworkType(call, connection.b().a().f())
        val targetIp = connection.b().f().address?.hostAddress.default()
        getCallStat(call)?.run {
            commonStat.targetIp = targetIp
            commonStat.protocol = connection.a()?.name.default()

            // Same flush as in connectFailed, done once a connection is in hand.
            httpStat.extraTimes.add(extraTime.toString())
            extraTime.reset()
            statHelper?.connAcquire(
                this,
                connection.b().f().address?.hostAddress.default(),
                DnsType.typeOf(connection.b().b().default()),
                connection.b().a().f()
            )
            // The QUIC domain is overwritten only when the route address is present.
            connection.b().f().address?.hostName?.let {
                quicStat.quicDomain = it
            }
        }
        // Set on the request even when no CallStat is attached.
        call.request().setTargetIP(targetIp)
    }

    fun connectionReleased(call: Call, connection: Connection) {
        //doNoting
    }

    fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        CallExtFunc.getTimeStat(call)?.dnsEnd()
        getCallStat(call)?.run {
            CallExtFunc.getTimeStat(call)?.run {
                val dnsTime1 = dnsEndTime - dnsStartTime
                // Same repeat rule as connectEnd: only a second or later lookup fills
                // extraTime.dns.
                if (dnsTime > 0) {
                    extraTime.dns = dnsTime1
                }
                dnsTime = dnsTime1
                quicStat.quicDnsTime = dnsTime1
            }
        }
    }

    fun dnsStart(call: Call, domainName: String) {
        CallExtFunc.getTimeStat(call)?.dnsStart()
        getCallStat(call)?.run {
            quicStat.quicDomain = domainName
        }
    }

    fun newSteam(call: Call) {
        getCallStat(call)?.run {
            // With more than one protocol entry, the previous stream's timings are appended first
            // and then zeroed; reversing these two calls would lose them.
            if (commonStat.protocols.size > 1) {
                recordH2Time(this)

                redirectReset(this)
            }
        }
    }

    fun requestBodyEnd(call: Call, byteCount: Long) {
        CallExtFunc.getTimeStat(call)?.requestBodyEnd()
    }

    fun requestBodyStart(call: Call) {
        CallExtFunc.getTimeStat(call)?.requestBodyStart()
    }

    fun requestEnd(call: Call, success: Boolean) {
        //doNoting
    }

    fun requestHeadersEnd(call: Call, request: Request) {
        CallExtFunc.getTimeStat(call)?.requestHeadersEnd()
    }

    fun requestHeadersStart(call: Call) {
        CallExtFunc.getTimeStat(call)?.requestHeadersStart()
    }

    fun responseBodyEnd(call: Call, byteCount: Long) {
        CallExtFunc.getTimeStat(call)?.responseBodyEnd()
    }

    fun responseBodyStart(call: Call) {
        CallExtFunc.getTimeStat(call)?.responseBodyStart()
    }

    fun responseEnd(call: Call, success: Boolean, response: Response?) {
        //doNoting
    }

    fun responseHeadersEnd(call: Call, response: Response) {
        CallExtFunc.getTimeStat(call)?.responseHeadersEnd()
        // The response code is stored on the request before the stat lookup, so it is kept even
        // without a CallStat.
        call.request().setLastResponseCode(response.i().default())

        getCallStat(call)?.run stat@{
            val responseCode = response.i().default()

            statHelper?.callResponseHeadersEnd(this, responseCode)

            CallExtFunc.getTimeStat(call)?.run {
                if (isQuic(commonStat.protocol)) {
                    // QUIC header time spans request headers start to response headers end, e.g.
                    // 1000 to 1090 gives 90.
                    quicStat.quicHeaderTime = responseHeadersEndTime - requestHeadersStartTime
                    statHelper?.callQuicEnd(this@stat, true)
                }
                responseHeaderTime = responseHeadersEndTime - requestHeadersStartTime
            }

            // Redirect codes skip recording and callEnd, leaving that to the final response, e.g.
            // 302 is skipped and 200 records.
            if (responseCode !in 300..399) {
                recordH2Time(this)
                statHelper?.callEnd(this, true)
                bodyException = true
            }
        }
    }

    fun responseHeadersStart(call: Call) {
        CallExtFunc.getTimeStat(call)?.responseHeadersStart()
        getCallStat(call)?.run {
            CallExtFunc.getTimeStat(call)?.run {
                // e.g. request headers start at 1000 and response headers at 1040 give 40.
                requestTime = responseHeadersStartTime - requestHeadersStartTime
            }
        }
    }

    fun secureConnectEnd(call: Call, handshake: Handshake?) {
        CallExtFunc.getTimeStat(call)?.tlsEnd()
        CallExtFunc.getCallStat(call)?.run {
            CallExtFunc.getTimeStat(call)?.run {
                val tlsTime1 = tlsEndTime - tlsStartTime
                // Same repeat rule as DNS and connect: only a later handshake fills extraTime.tls.
                if (tlsTime > 0) {
                    extraTime.tls = tlsTime1
                }
                tlsTime = tlsTime1
            }
        }
    }

    fun secureConnectStart(call: Call) {
        CallExtFunc.getTimeStat(call)?.tlsStart()
    }

}
