/*
 * Builds, sends and decodes a protobuf request that asks the ad server about the validity of ad
 * ids grouped under position keys. executeAdValidQuery calls buildRequest and posts the request.
 * It turns every failure into an exception carrying a second-level error code, usually with a
 * third-level detail code. It then hands a 200 response to parseResponse, which un-gzips the body
 * when the headers say gzip, decodes it and checks the server's code. Success always returns a
 * SUCCESS ResultInfo paired with the server's map. Every failure path throws rather than
 * returning, and nothing is kept between calls.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.util.ArrayMap

import com.heytap.ad.show.protocol.entity.AdIdList
import com.heytap.ad.show.protocol.entity.AdValidityList
import com.heytap.ad.show.protocol.entity.AdValidityRequest
import com.heytap.ad.show.protocol.entity.AdValidityResponse
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro

import java.util.concurrent.TimeoutException

import kotlin.jvm.JvmStatic

object MixAdValidQueryNetHelper {

    @JvmStatic
    fun buildRequest(
        adValidQueryUrl: String?,
        posMap: Map<String, List<String>>
    ): HttpRequest {
        // A null or blank url fails before any encoding is attempted, and is reported as a channel
        // init failure with its own detail code.
        if (adValidQueryUrl.isNullOrBlank()) {
            throw ChannelException(
                ResponseErr.Show.AdServer.AdServerErrorCode.CHANNEL_INIT_FAIL,
                "adValidQueryUrl is null or blank",
                ResponseErr.Show.AdServer.L3.Init.GET_NULL_URL_FROM_STG
            )
        }

        // Any exception while building or encoding the body is rethrown as a ChannelException with
        // the build-params codes, so the original exception type never leaves this method.
        val body = try {
            AdValidityRequest(
                posMap.asSequence().map {
                    // Ids that don't parse as Long are dropped without notice, so ["12","abc"] is
                    // sent as [12]. A key whose ids all fail is still sent, with an empty list.
                    it.key to AdIdList(it.value.mapNotNull { id -> id.toLongOrNull() })
                }.toMap(),
                RegionTool.getRegion(ContextHelper.getAppContext()),
                BrandTool.getBrand(ContextHelper.getAppContext()),
                CmnUtils.getSdkVerCode()
            ).run {
                AdValidityRequest.ADAPTER.encode(this)
            }
        } catch (e: Exception) {
            throw ChannelException(
                ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_REQUEST_PARAMS,
                "build params.err:${e.message}",
                ResponseErr.Show.AdServer.L3.Build.BUILD_PARAMS_FAIL
            )
        }

        // The body is declared and accepted as protobuf, and the server is allowed to answer
        // gzipped; parseResponse checks Content-Encoding to decide whether to unzip.
        val headerMap = ArrayMap<String, String>().also {
            it["Content-Type"] = "application/x-protobuf"
            it["Accept-Encoding"] = "gzip"
            it["Accept"] = "application/x-protobuf"
        }
        return HttpRequest.Builder(adValidQueryUrl)
            .addHeader(headerMap)
            .method(HttpMethod.METHOD_POST)
            .openHttpDns(true)
            .needGzipCompress(true)
            .body(body)
            .build()
    }

    @JvmStatic
    fun executeAdValidQuery(
        adValidQueryUrl: String?,
        posMap: Map<String, List<String>>
    ): Pair<ResultInfo, Map<String, AdValidityList>> {
        // buildRequest is called outside the try, so its ChannelException reaches the caller as
        // thrown and is never remapped below.
        val request = buildRequest(adValidQueryUrl, posMap)
        val response: HttpResponse
        try {
            response = OvAdNetUtilPro.execSyncMixAd(null, request)
            // The non-200 exception thrown here is caught by the catch below and goes through the
            // same type-based mapping as network errors.
            if (200 != response.code) {
                throw ChannelException(
                    ResponseErr.Show.AdServer.AdServerErrorCode.UNEXPECTED_CODE_HTTP,
                    "http code not 200:${response.code},${request.url}",
                    response.code,
                    "http code:${response.code}"
                )
            }
        } catch (e: Exception) {
            // NetException is translated by its err value into a detail code, and TimeoutException
            // becomes TIME_OUT. BaseException is rethrown unchanged. Any other type is first
            // reported as an event and then wrapped.
            throw when (e) {
                is NetException -> {
                    ChannelException(
                        ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_REQUESTING,
                        "Net Err:${e.message}",
                        when (e.err) {
                            ResponseErr.NetErr.UNKNOWN_HOST -> {
                                // For an unknown host, the current network type refines the cause.
                                // Any of 2G to 5G maps to the single data-network code, and an
                                // unlisted type string falls back to the unknown code.
                                when (NetStateHelper.getNetTypeSimple()) {
                                    "NO_NET" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_NET
                                    "NO_PERMISSION(READ_PHONE_STATE)" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_PERMISSION
                                    "2G" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_DATA_NETWORK
                                    "3G" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_DATA_NETWORK
                                    "4G" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_DATA_NETWORK
                                    "5G" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_DATA_NETWORK
                                    "WIFI" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_WIFI
                                    "UNKNOWN" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_UNKNOWN
                                    "WIFI_NOT_VALID" ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_WIFI_NOT_VALID
                                    else ->
                                        ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_UNKNOWN
                                }
                            }
                            ResponseErr.NetErr.TIME_OUT, ResponseErr.NetErr.SOCKET_TIME_OUT -> ResponseErr.Show.AdServer.L3.Request.TIME_OUT
                            // A plain NO_NET error reuses the same detail code as an unknown host
                            // while offline.
                            ResponseErr.NetErr.NO_NET -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_NET
                            else -> ResponseErr.Show.AdServer.L3.Request.OTHER_NET_ERR
                        }
                    )
                }
                is TimeoutException ->
                    ChannelException(
                        ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_REQUESTING,
                        "TimeoutException:${e.message}",
                        ResponseErr.Show.AdServer.L3.Request.TIME_OUT
                    )
                is BaseException -> e
                else -> {
                    // Only exceptions of an unexpected type are reported as events. The wrapper
                    // built after the report carries no third-level detail code.
                    EventReportUtils.reportException(
                        null,
                        null,
                        ResponseErr.ExpFrom.FROM_AD_VALIDITY_NET_REQUEST,
                        e
                    )
                    ChannelException(
                        ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_REQUESTING,
                        "requesting.err:${e.message}"
                    )
                }
            }
        }

        // Reached only when the request returned and its code was exactly 200, so response is
        // always assigned here.
        return parseResponse(response)
    }

    @JvmStatic
    fun parseResponse(response: HttpResponse): Pair<ResultInfo, Map<String, AdValidityList>> {
        // Content-Encoding values are compared case-insensitively, and any one "gzip" among them
        // is enough. A missing header leaves the body as received.
        val isGzipStream = response.headers["Content-Encoding"]
            ?.any {
                "gzip".equals(it, true)
            } ?: false
        var responseBody = response.responseBody
        if (isGzipStream) {
            try {
                // A failure to decompress is reported as an unzip parse error, distinct from the
                // protobuf decode error below.
                responseBody = GZipTool.decompressGzip(responseBody)
            } catch (e: Exception) {
                throw ChannelException(
                    ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_RESPONSE_PARSE,
                    "unzip input stream.err:${e.message}",
                    ResponseErr.Show.AdServer.L3.Parse.ERROR_UNZIP_STREAM
                )
            }
        }
        val adValidityResp = try {
            // Decoding runs on the decompressed bytes when the response was gzipped. A decode
            // failure is its own parse error code.
            AdValidityResponse.ADAPTER.decode(responseBody)
        } catch (e: Exception) {
            throw ChannelException(
                ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_RESPONSE_PARSE,
                "pb decode.err:${e.message}",
                ResponseErr.Show.AdServer.L3.Parse.ERROR_PB_DECODE
            )
        }

        val code = adValidityResp.code
        // Combines the code and the message, so code 3 with msg "busy" gives "3,busy" as the
        // exception detail.
        val errMessage = "$code,${adValidityResp.msg}"
        // Any nonzero server code is treated as failure, even if the response also carries data.
        if (code != 0) {
            throw ChannelException(
                ResponseErr.Show.AdServer.AdServerErrorCode.UNEXPECTED_CODE_SERVER,
                "server ret not success:$code",
                code,
                errMessage
            )
        }
        // The validity map is returned exactly as decoded, keyed as the server sent it.
        return Pair(ResultInfo(ResponseErr.Res.ResultCode.SUCCESS), adValidityResp.data_)
    }


}
