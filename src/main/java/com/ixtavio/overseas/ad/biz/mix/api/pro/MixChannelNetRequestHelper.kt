/*
 * Builds, sends and decodes the protobuf ad request of the ad server channel, in the manner of
 * MixAdValidQueryNetHelper: every failure becomes a ChannelException with an AdServer code and,
 * where there is one, a detail code. parseData turns the server's Data into a MixAdData holding
 * the requested placements only, each ad as an AdData stamped with its request.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.content.Context
import android.util.ArrayMap
import com.heytap.ad.show.gateway.overseas.Ad
import com.heytap.ad.show.gateway.overseas.Request
import com.heytap.ad.show.gateway.overseas.RequestBody
import com.heytap.ad.show.gateway.overseas.RequestHeader
import com.heytap.ad.show.gateway.overseas.Response
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.splitStringToListByDivider
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.AdServerErrorCode as AdServerCode
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.video.VastParser
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo
import java.util.concurrent.TimeoutException

object MixChannelNetRequestHelper {

    /**
     * Protocol version written into every request header.
     */
    private const val API_VER = 1


    @JvmStatic
    fun buildRequest(context: Context, url: String?, useHttpDns: Boolean, mixAdRequest: MixAdRequest): HttpRequest {
        // Checked before the placement list, so a missing server address is reported as an init
        // failure even when the list is empty too.
        if (url.isNullOrBlank()) {
            throw ChannelException(
                AdServerCode.CHANNEL_INIT_FAIL,
                "adServerUrl is null or blank",
                ResponseErr.Show.AdServer.L3.Init.GET_NULL_URL_FROM_STG
            )
        }
        // An empty list here comes from a null or empty channel placement id.
        if (mixAdRequest.placementIdList.isEmpty()) {
            throw ChannelException(
                AdServerCode.ERROR_REQUEST_PARAMS,
                "placementIdList is empty",
                ResponseErr.Show.AdServer.L3.Build.NULL_PLACEMENT_ID
            )
        }
        // buildHeader runs inside this try, so a failure while reading device or app info is also
        // reported as BUILD_PARAMS_FAIL.
        val body = try {
            Request.ADAPTER.encode(
                Request(
                    buildHeader(context),
                    RequestBody(
                        reqId = mixAdRequest.reqId,
                        posId = mixAdRequest.posId,
                        placementIds = mixAdRequest.placementIdList,
                        stgId = mixAdRequest.stgId,
                        adRequestType = mixAdRequest.adRequestType.value,
                        chainId = mixAdRequest.chainId
                    )
                )
            )
        } catch (e: Exception) {
            throw ChannelException(
                AdServerCode.ERROR_REQUEST_PARAMS,
                "build params.err:${e.message}",
                ResponseErr.Show.AdServer.L3.Build.BUILD_PARAMS_FAIL
            )
        }
        // Both request and answer are protobuf. Asking for gzip is why parseData unpacks the body
        // when Content-Encoding says gzip.
        val headerMap = ArrayMap<String, String>().also {
            it["Content-Type"] = "application/x-protobuf"
            it["Accept-Encoding"] = "gzip"
            it["Accept"] = "application/x-protobuf"
        }
        // A POST with the encoded body. HTTP DNS is switched on only when the position's strategy
        // asks for it.
        return HttpRequest.Builder(url)
            .addHeader(headerMap)
            .method(HttpMethod.METHOD_POST)
            .openHttpDns(useHttpDns)
            .needGzipCompress(true)
            .body(body)
            .build()
    }

    private fun buildHeader(context: Context): RequestHeader {
        // appInfo may be null; then the package name comes from the context and the version name
        // and code become "" and 0. A missing init param gives an empty appId.
        val appInfo = AppManager.instance.appInfoData
        return RequestHeader(
            apiVer = API_VER,
            appId = OvCmnManger.instance.initParams?.appId ?: "",
            pkgName = appInfo?.pkgName ?: context.packageName,
            appVerName = appInfo?.verName ?: "",
            appVerCode = (appInfo?.verCode ?: 0).toLong(),
            sdkVerName = CmnUtils.getSdkVerName(),
            sdkVerCode = CmnUtils.getSdkVerCode().toLong(),
            region = RegionTool.getRegion(context),
            language = LocalTool.getLanguage(),
            country = LocalTool.getCountry(),
            brand = BrandTool.getBrand(context),
            model = OSBuildTool.getModel(),
            manufacturer = OSBuildTool.getManufacturer(),
            anVerName = OSBuildTool.getAnVerName(),
            gaid = IdUtil.getGAID(context) ?: "",
            userAgent = AdCmnUtils.getUserAgent() ?: "",
            netType = ConnMgrTool.getNetEnv(context),
            screenWidth = WinMgrTool.getScreenWidth(context),
            screenHeight = WinMgrTool.getScreenHeight(context),
            density = WinMgrTool.getDensity(context)
        )
    }

    /**
     * A non-200 answer and every network failure become ERROR_REQUESTING or UNEXPECTED_CODE_HTTP;
     * a BaseException passes through.
     */
    @JvmStatic
    fun doRequest(request: HttpRequest): HttpResponse {
        try {
            val response = OvAdNetUtilPro.execSyncMixAd(null, request)
            // The status code goes in as the detail code and message. For example, 404 gives
            // detail 404 and "http code:404".
            if (200 != response.code) {
                throw ChannelException(
                    AdServerCode.UNEXPECTED_CODE_HTTP,
                    "http code not 200:${response.code},${request.url}",
                    response.code,
                    "http code:${response.code}"
                )
            }
            return response
        } catch (e: Exception) {
            // The branches are tried in order, so an exception that is a BaseException is rethrown
            // as it is before the NetException branch is checked. Any other failure becomes
            // ERROR_REQUESTING without a detail code.
            throw when (e) {
                is BaseException -> e
                is NetException -> ChannelException(
                    AdServerCode.ERROR_REQUESTING,
                    "Net Err:${e.message}",
                    when (e.err) {
                        // Connect and socket timeouts share one detail code.
                        ResponseErr.NetErr.TIME_OUT, ResponseErr.NetErr.SOCKET_TIME_OUT -> ResponseErr.Show.AdServer.L3.Request.TIME_OUT
                        ResponseErr.NetErr.NO_NET -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_NET
                        else -> ResponseErr.Show.AdServer.L3.Request.OTHER_NET_ERR
                    }
                )
                is TimeoutException -> ChannelException(
                    AdServerCode.ERROR_REQUESTING,
                    "TimeoutException:${e.message}",
                    ResponseErr.Show.AdServer.L3.Request.TIME_OUT
                )
                else -> ChannelException(AdServerCode.ERROR_REQUESTING, "requesting.err:${e.message}")
            }
        }
    }

    /**
     * Keeps the requested placements that the server answered, in request order. No data, no
     * requested placement, or no ad at all is an ERROR_RESPONSE_DATA.
     */
    @JvmStatic
    fun parseData(mixAdRequest: MixAdRequest, response: HttpResponse, placementIdList: List<String>): MixAdData {
        // Each value of the Content-Encoding header is compared with gzip, ignoring case. A
        // missing header means the body is decoded as sent.
        val isGzipStream = response.headers["Content-Encoding"]?.any { "gzip".equals(it, true) } ?: false
        var responseBody = response.responseBody
        if (isGzipStream) {
            try {
                responseBody = GZipTool.decompressGzip(responseBody)
            } catch (e: Exception) {
                throw ChannelException(
                    AdServerCode.ERROR_RESPONSE_PARSE,
                    "unzip input stream.err:${e.message}",
                    ResponseErr.Show.AdServer.L3.Parse.ERROR_UNZIP_STREAM
                )
            }
        }
        val adResponse = try {
            Response.ADAPTER.decode(responseBody)
        } catch (e: Exception) {
            throw ChannelException(
                AdServerCode.ERROR_RESPONSE_PARSE,
                "pb decode.err:${e.message}",
                ResponseErr.Show.AdServer.L3.Parse.ERROR_PB_DECODE
            )
        }
        // A non-zero ret becomes the detail code, with ret and the server's msg as the detail
        // message.
        if (adResponse.ret != 0) {
            throw ChannelException(
                AdServerCode.UNEXPECTED_CODE_SERVER,
                "server ret not success:${adResponse.ret}",
                adResponse.ret,
                "${adResponse.ret},${adResponse.msg}"
            )
        }
        val data = adResponse.data_ ?: throw ChannelException(
            AdServerCode.ERROR_RESPONSE_DATA, "data is null", ResponseErr.Show.AdServer.L3.Data.NULL_AD_DATA
        )
        // The request's posId holds one position per placement, joined in the same order.
        val posIds = mixAdRequest.posId.splitStringToListByDivider()
        // A LinkedHashMap keeps the placements in request order.
        val posMap = LinkedHashMap<String, AdPosData>()
        placementIdList.forEachIndexed { index, placementId ->
            val pbPosData = data.posMap[placementId] ?: return@forEachIndexed
            // When posId has fewer parts than there are placements, the whole joined posId is used
            // instead. For example, posId "a" with placements [p1, p2] gives "a" to both.
            val posId = posIds.getOrElse(index) { mixAdRequest.posId }
            posMap[placementId] = AdPosData().also { posData ->
                posData.templateId = pbPosData.templateId
                posData.posType = pbPosData.posType
                posData.rankDataList = pbPosData.placementRanks.map { it.pid }
                // A mutable list, so later steps can replace the ads. Each ad carries the position
                // id matched to this placement.
                posData.ads = pbPosData.ads.mapTo(ArrayList()) { ad ->
                    toAdData(ad, mixAdRequest, posId, placementId, pbPosData.templateId, pbPosData.videoFullScreenSwitch)
                }
                // The placement's style is taken from its first ad, or 0 when it has none.
                posData.posStyle = posData.ads.firstOrNull()?.posStyle ?: 0
            }
        }
        // Raised when none of the requested placements came back.
        if (posMap.isEmpty()) {
            throw ChannelException(AdServerCode.ERROR_RESPONSE_DATA, "posMap is empty", ResponseErr.Show.AdServer.L3.Data.NULL_POS_MAP)
        }
        // Raised only when every kept placement is empty; one ad anywhere is enough to pass.
        if (posMap.values.all { it.ads.isEmpty() }) {
            throw ChannelException(AdServerCode.ERROR_RESPONSE_DATA, "ads is empty", ResponseErr.Show.AdServer.L3.Data.NULL_ADS_LIST)
        }
        return MixAdData().also {
            it.id = data.id
            it.posMap = posMap
        }
    }

    /**
     * Request-side fields (reqId, chainId, request type) come from the request, not the ad, so
     * every ad of one answer shares them.
     */
    private fun toAdData(
        ad: Ad,
        request: MixAdRequest,
        posId: String,
        placementId: String,
        templateId: String,
        videoFullScreenSwitch: Boolean
    ): AdData = AdData().apply {
        id = ad.id
        traceId = ad.traceId
        reqId = request.reqId
        chainId = request.chainId
        adRequestType = request.adRequestType.value
        setPosId(posId)
        setPlacementId(placementId)
        setTemplateId(templateId)
        setVideoFullScreenSwitch(videoFullScreenSwitch)
        // Marks the ad as fetched from the network; addToPool later stamps the obtain type again
        // on the ad objects.
        obtainType = AdObtainType.AD_OBTAIN_TYPE_NET.value
        title = ad.title
        subTitle = ad.subTitle
        adDesc = ad.adDesc
        adText = ad.adText
        advertiser = ad.advertiser
        picUrl = ad.picUrl
        picId = ad.picId
        videoUrl = ad.videoUrl
        videoDuration = ad.videoDuration
        targetUrl = ad.targetUrl
        dplUrl = ad.dplUrl
        edlUrl = ad.edlUrl
        onelinkUrl = ad.onelinkUrl
        pkg = ad.pkg
        storeUri = ad.storeUri
        storeType = ad.storeType
        admSource = ad.admSource
        appSize = ad.appSize
        // Nested protobuf messages are copied into the SDK's own entity types; a null message
        // stays null.
        appInfo = ad.appInfo?.let { AppInfo(it.appName, it.iconUrl, it.size, it.grade, it.downloadCount) }
        complianceInfo = ad.complianceInfo?.let { ComplianceInfo(it.erid, it.advertiserInfoUrl) }
        mats = ad.mats.map { MatData(it.url, it.md5, it.size, it.id, it.spec.value) }
        adLogo = ad.adLogo?.let { MatData(it.url, it.md5, it.size, it.id, it.spec.value) }
        tracks = ad.tracks
        // Tracks are grouped by event and their URLs flattened. For example, two click tracks with
        // 2 and 1 URLs give 3 click URLs.
        clickUrls = ad.tracks.filter { it.event == IAdEntity.TRACK_TYPE_CLICK }.flatMap { it.urls }
        exposeBeginUrls = ad.tracks.filter { it.event == IAdEntity.TRACK_TYPE_EXPOSE_BEGIN }.flatMap { it.urls }
        exposeEndUrls = ad.tracks.filter { it.event == IAdEntity.TRACK_TYPE_EXPOSE_END }.flatMap { it.urls }
        // The markup is kept both wrapped as AdmData and as its raw string.
        admData = ad.admData?.let { AdmData(it) }
        adMarkup = ad.admData?.value_
        adElements = ad.adElements
        subItems = ad.subItems
        adAbility = ad.adAbility
        adFormat = ad.adFormat
        typeCode = ad.typeCode
        styleCode = ad.styleCode
        posType = ad.posType
        posStyle = ad.posStyle
        creative = ad.creative
        globalSpec = ad.globalSpec
        expireMilliSeconds = ad.expireTime
        countDown = ad.countDown
        btnText = ad.btnText
        skipText = ad.skipText
        moreBtnText = ad.moreBtnText
        ecpm = ad.ecpm
        showFlag = ad.showFlag
        ap = ad.ap
        h5OpenMethod = ad.h5OpenMethod
        h5Engine = ad.h5Engine
        orderType = ad.orderType
        uiType = ad.uiType
        bizType = ad.bizType
        countryList = ad.countryList
        rewardAction = ad.rewardAction
        transparent = ad.transparent
        offlineShow = ad.offlineShow
        isBrandAd = ad.brandAd
        ext = ad.ext
        // isVideo is read only after all fields above are set. Only a video ad with markup is
        // parsed as VAST. When the parse gives null, videoInfo and structuredVideoUrl stay null,
        // and MixChannelLoaderPro then treats an interstitial as the plain kind.
        if (isVideo && ad.admData != null) {
            videoInfo = VastParser.parse(ad.admData.value_)
            structuredVideoUrl = videoInfo?.videoUrl
        }
    }
}
