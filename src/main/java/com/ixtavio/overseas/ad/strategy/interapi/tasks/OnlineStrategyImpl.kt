/*
 * Fetches the ad strategy from a server and feeds the result into the local strategy store.
 * doRequest moves work off the main thread. request allows at most one attempt per ten minutes,
 * and only when InnerStgUtils reports that an update is due; it then applies the foldable-device
 * check and calls reqOnlineStrategy. That builds a protobuf StrategyRequest from app, SDK, locale,
 * device and package data, posts it, and passes an HTTP 200 response to doStrategyResponse, which
 * gunzips, decodes and acts on the server code. Failures record an error pair in localStrategy
 * under KEY_COMMON_STRATEGY_INFO, and each reqOnlineStrategy run ends with one report event.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.ad.overseas.base.utils.FoldableDeviceUtils
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.OsPropertiesUtil
import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.AdValidQueryManager
import com.ixtavio.overseas.ad.biz.strategy.proto.AppInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.DevId
import com.ixtavio.overseas.ad.biz.strategy.proto.DevInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.DevOs
import com.ixtavio.overseas.ad.biz.strategy.proto.DevScreen
import com.ixtavio.overseas.ad.biz.strategy.proto.DevStatus
import com.ixtavio.overseas.ad.biz.strategy.proto.LocalInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.SdkInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyRequest
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import com.ixtavio.overseas.ad.strategy.interapi.InnerStgUtils
import com.ixtavio.overseas.ad.strategy.interapi.data.StrategyResult
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger
import com.ixtavio.overseas.ad.strategy.utils.StrategyReportUtil
import java.net.HttpURLConnection
import java.util.LinkedList

/**
 * Talks to the server and writes every outcome into localStrategy. That includes new strategy
 * data, a cleared strategy, and saved or cleared load error info. The local store therefore always
 * reflects the last attempt.
 */
internal class OnlineStrategyImpl(
    val context: Context,
    val localStrategy: ILocalStrategy
) : IOnlineStrategy {

    companion object{
        private const val TAG: String = "OnlineStrategyImpl"
        /**
         * 10 × 60 × 1000 = 600000 ms. This is the minimum gap between two network attempts made by
         * request.
         */
        private const val TEN_MINUTES: Long = 10L * 60 * 1000L

        /**
         * Shared by every instance. It is filled on the first call to getThirdPkgInfoList and
         * never refilled, so the versions captured then are sent in every later request.
         */
        private val mThirdPkgInfoList = LinkedList<PkgInfo>()

        /**
         * Builds the list only while it is empty, so after the first call it always holds the same
         * two entries. A package that is not installed is still listed, with an empty version name
         * and version code -1.
         */
        private fun getThirdPkgInfoList(context: Context): List<PkgInfo>{
            if(mThirdPkgInfoList.isEmpty()) {
                var packageInfo = InstallPkgUtil.getPkgInfo("com.facebook.katana")
                val facebookPkgInfo = PkgInfo(
                    "com.facebook.katana",
                    packageInfo?.verName ?: "",
                    packageInfo?.verCode ?: -1
                )
                mThirdPkgInfoList.add(facebookPkgInfo)
                packageInfo = InstallPkgUtil.getPkgInfo("com.android.vending")
                val facebookPkgInfo2 = PkgInfo(
                    "com.android.vending",
                    packageInfo?.verName ?: "",
                    packageInfo?.verCode ?: -1
                )
                mThirdPkgInfoList.add(facebookPkgInfo2)
            }
            return mThirdPkgInfoList
        }
    }

    /**
     * Holds 0 until the first attempt, and again after resetRequestTime, so the ten-minute check
     * in request passes.
     */
    private var mLastRequestTime : Long = 0
    /**
     * Assigned only inside reqOnlineStrategy. The summary log checks isInitialized because
     * prepareReqData can throw before the first assignment.
     */
    private lateinit var mStrategyReq: StrategyRequest

    /**
     * Turns a 200 response into a StrategyResult. It unzips when needed, rejects an empty body or
     * a null decode, then applies the server code to localStrategy. Finally it stores the next
     * update time and the region. Exceptions from unzip or decode are not caught here; they reach
     * the inner catch in reqOnlineStrategy.
     */
    private fun doStrategyResponse(response : HttpResponse): StrategyResult{
        val responseHeaderMap = response.headers
        AdLogUtils.delayAsyncLog{
            OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>  responseHeaderMap = $responseHeaderMap")
        }
        // A header can carry several values. Any value equal to "gzip", ignoring case, turns on
        // decompression, so ["GZIP"] and ["br", "gzip"] both unzip.
        val encoding = responseHeaderMap["Content-Encoding"]
        var isUnCompress = false;
        if(encoding != null) {
            for (value in encoding) {
                if(value.equals("gzip", true)){
                    isUnCompress = true;
                }
            }
        }
        var bytes = response.responseBody

        // These times are used only for the detail log. Without gzip the unzip span is 0.
        val startUnzipBytesTime = System.currentTimeMillis()
        val finishUnzipBytesTime : Long
        if(isUnCompress){
            OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>   need unCompress")
            bytes = GZipTool.decompressGzip(bytes)
            finishUnzipBytesTime = System.currentTimeMillis()
        }else{
            finishUnzipBytesTime = startUnzipBytesTime
        }
        val strategyResponsePb: StrategyResponse?
        var strategyData: StrategyResponseData?
        if(bytes.isNotEmpty()) {
            strategyResponsePb = StrategyResponse.ADAPTER.decode(bytes)
            printResponseDetail(finishUnzipBytesTime ,startUnzipBytesTime,bytes,strategyResponsePb)

            if (strategyResponsePb == null) {
                OvAdStrategyLogger.e(TAG, "doStrategyResponse ====>   STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED !!!!")
                val errCode = ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED
                localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(errCode.value, "STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED"))
                return StrategyResult(errCode.value, "")
            }
            // The server can switch debug logging on. Nothing here ever switches it off.
            if(strategyResponsePb?.logPrintSwitch == true){
                CmnLogUtils.enableDebug()
                OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>    strategyResponsePb.logPrintSwitch")
            }
            val code = strategyResponsePb?.code
            val msg = strategyResponsePb?.msg
            OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>   ReqStrategyRunnable code=$code, msg = $msg")
            // a missing code counts as success (0)
            val resultCode = code ?: 0
            var stgList:String? = null
            // Only code 0 replaces the stored strategy, restarts the ad validity query on it, clears
            // the saved load error and yields a strategy id list. 1004 wipes the local strategy. 1005 keeps the local data and
            // leaves any earlier error info in place. Every other code is recorded as
            // STRATEGY_API_OTHER with the raw code.
            when(resultCode) {
                // The strategy is cleared first, then STRATEGY_DATA_INVALID is saved. The error
                // info therefore describes why local data is now missing.
                1004 -> {
                    localStrategy.clearStrategy()
                    OvAdStrategyLogger.e(TAG,"doStrategyResponse ====>   STRATEGY_CODE_INVALID!!!!! clear local strategy!!!!!")
                    localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_DATA_INVALID.value, "STRATEGY_DATA_INVALID"))
                }

                1005 -> {
                    OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>    ReqStrategyRunnable code=1005, no new data!!!")
                }

                0 -> {
                    OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>    STRATEGY_CODE_OK!!!")
                    strategyData = StrategyResponseData(strategyResponsePb)
                    localStrategy.doUpdate(strategyData)
                    AdValidQueryManager.startForStrategyUpdate()
                    localStrategy.clearStrategyLoadErrorInfo()
                    stgList = StrategyUtils.getStrategyIdList(strategyData.posIdInfoDataMap)
                }

                else -> {
                    OvAdStrategyLogger.e(TAG,"doStrategyResponse ====>    ReqStrategyRunnable code=" + resultCode + " , no action for this.")
                    localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_API_OTHER.value, "STRATEGY_API_OTHER:$resultCode"))
                }
            }
            // This runs for every decoded response, not only for code 0. A 1004, 1005 or unknown
            // code still moves the next update time, and a null nextTime is stored as 0.
            val nextTime = strategyResponsePb.nextTime

            InnerStgUtils.putStrategyNextUpdateTime(nextTime ?: 0L)
            // The current region is saved after each decoded response, whatever its code.
            val region = RegionTool.getRegion(context)
            InnerStgUtils.putLastRegion(region)
            val now = System.currentTimeMillis()
            AdLogUtils.delayAsyncLog{
                val nextUpdateTimeStr = TimeUtil.formatTime(nextTime)
                val nowStr = TimeUtil.formatTime(now)
                // Log only. For example, nextTime 1000600000 and now 1000000000 give a diff of
                // 600000 ms, ten minutes ahead.
                val realNextUpdateTime=(nextTime ?: 0L)-now
                OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>   NextUpdateTime :$nextTime $nextUpdateTimeStr now:$now $nowStr diff: $realNextUpdateTime ")
            }
            // stgList is non-null only when the code is 0. For 1004, 1005 and other codes it stays
            // null.
            return StrategyResult(resultCode, stgList)
        }else {
            OvAdStrategyLogger.e(TAG,"doStrategyResponse ====>   STRATEGY_API_BUSINESS_DATA_IS_NULL !!!!")
            val errCode = ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_API_BUSINESS_DATA_IS_NULL
            localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(errCode.value, "STRATEGY_API_BUSINESS_DATA_IS_NULL"))
            return StrategyResult(errCode.value, "")
        }
    }

    /**
     * Maps the string from ConnMgrTool to the proto enum. A null value, or an unlisted one such as
     * "5g", gives CONNECTION_UNKNOWN.
     */
    private fun getNetType(context: Context): DevStatus.ConnectionType{
        var type: DevStatus.ConnectionType = DevStatus.ConnectionType.CONNECTION_UNKNOWN
        val mtype = ConnMgrTool.getNetEnv(context)
        if(mtype != null) {
            type = when(mtype){
                "wifi" -> DevStatus.ConnectionType.WIFI
                "2g" -> DevStatus.ConnectionType.CELL_2G
                "3g" -> DevStatus.ConnectionType.CELL_3G
                "4g" -> DevStatus.ConnectionType.CELL_4G
                else -> DevStatus.ConnectionType.CONNECTION_UNKNOWN
            }
        }
        return type
    }

    /**
     * Collects app, SDK, locale, device, app store and package data into one StrategyRequest.
     * Missing app info or init params become empty strings or 0, so the request is always built
     * even before setup completes.
     */
    private fun prepareReqData(): StrategyRequest{
        val appInfoData = AppManager.instance.appInfoData
        val pkgName = appInfoData?.pkgName?:""
        val verName = appInfoData?.verName?:""
        val verCode = appInfoData?.verCode?:0
        val pgkInfo = PkgInfo(pkgName, verName, verCode)
        val appId = OvCmnManger.instance.initParams?.appId?:""
        val appInfo = AppInfo(appId, pgkInfo)
        val sdkVerCode = CmnUtils.getSdkVerCode()
        val sdkVerName = CmnUtils.getSdkVerName()
        val sdkInfo = SdkInfo(sdkVerCode, sdkVerName)
        val locationCountry = RegionTool.getRegion(context)
        val language = LocalTool.getLanguage()
        val country  = LocalTool.getCountry()
        val localInfo = LocalInfo(locationCountry, language, country)
        // The cached GAID is tried first. Only when it is empty is the synchronous lookup used,
        // and that lookup runs on whatever thread called request.
        var gaid = IdUtil.getGAID(context)
        if(TextUtils.isEmpty(gaid)){
            gaid = IdUtil.getGAIDSync(context)
        }
        val duid = IdUtil.getDUID(context)
        val userAgent = AdCmnUtils.getUserAgent()
        // Of the DevId fields, only duid, userAgent and gaid are filled. The rest are sent as
        // empty strings or null.
        val devId = DevId("", "", "", duid, userAgent, gaid, null, "", null)
        val cosVerName = OSPropertyTool.getCOSVerName()
        val osVerName = OSPropertyTool.getOSVerName()
        val androidVerName = OSBuildTool.getAnVerName()
        val devOs = DevOs(cosVerName, osVerName, androidVerName)
        val devScreenWidth = WinMgrTool.getScreenWidth(context)
        val devScreenHeight = WinMgrTool.getScreenHeight(context)
        val density = WinMgrTool.getDensity(context)
        val devScreen = DevScreen(devScreenHeight, devScreenWidth, density)
        val connectionType = getNetType(context)
        val operatorId = TelMgrTool.getNetOperator(context)
        val devStatus = DevStatus(connectionType, operatorId)
        val model = OSBuildTool.getModel()
        val manufacturer = OSBuildTool.getManufacturer()
        val brand = BrandTool.getBrand(context)
        val devInfo = DevInfo(devId, devOs, devScreen, devStatus, model, manufacturer, brand,
            OsPropertiesUtil.getOplusSeriesProperty())
        val appMarketPkgName = CmnUtils.getAppMarketPkgName(context)
        val appStorePkgInfo = InstallPkgUtil.getPkgInfo(appMarketPkgName)
        // When the app market package is not installed, its version code is sent as -1.
        val appStoreInfo = AppStoreInfo(appStorePkgInfo?.verCode ?: -1, appMarketPkgName)
        // A fixed value sent as the first field of every request.
        val strategyProtocolVgCode = 3130000
        val infoData = getThirdPkgInfoList(context)
        val strategyLastUpdateTime = InnerStgUtils.getStrategyLastUpdateTime()
        // The request carries the last update time and the position id list of the stored common
        // strategy. With no stored strategy, the list is sent empty.
        val strategyReq = StrategyRequest(strategyProtocolVgCode, appInfo, sdkInfo, localInfo , devInfo, infoData,null, appStoreInfo, "V4", strategyLastUpdateTime, localStrategy.getCommonStrategyInfo()?.posIDList?: emptyList())
        return strategyReq
    }

    /**
     * Log output only. Everything runs inside a try, so a failure while printing the decoded
     * response is logged and never affects parsing or the returned result.
     */
    private fun printResponseDetail(
        finishUnzipBytesTime: Long,
        startUnzipBytesTime: Long,
        responseData: ByteArray,
        strategyResponsePb: StrategyResponse
    ) {
        AdLogUtils.delayAsyncLog{
            try {
                val start = System.currentTimeMillis()
                OvAdStrategyLogger.i(TAG, "doStrategyResponse ====> unzipBytes cost time:" + (finishUnzipBytesTime - startUnzipBytesTime) + ", bytes size:" + (responseData?.size) + ", ADAPTER.decode cost time:" + (System.currentTimeMillis() - finishUnzipBytesTime) + ",  channel size:" + (strategyResponsePb.channelAppInfo.size) + " ads size:" + (strategyResponsePb.posIdInfoList?.size) + "   \n strategyResponse =" + strategyResponsePb)
                OvAdStrategyLogger.i(TAG, "\n\n")
                OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>   channelAppInfo list start: ")
                for((index, item) in strategyResponsePb.channelAppInfo.withIndex()){
                    AdLogUtils.delayAsyncLog{
                        OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>   channelAppInfo:" + (index+1) + " = " + item)
                    }
                }
                OvAdStrategyLogger.i(TAG, "\n\n")
                OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>   posIdInfo list start: ")
                for(index in 0 until strategyResponsePb.posIdInfoList.size){
                    val item = strategyResponsePb.posIdInfoList.get(index)
                    AdLogUtils.delayAsyncLog{
                        OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>   posIdInfo:" + (index+1) + " = " + item)
                    }
                }
                val end = System.currentTimeMillis()
                OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>   posIdInfo list end , print log cost time:" + (end - start))
                OvAdStrategyLogger.i(TAG, "\n\n")
            } catch (e: Exception) {
                OvAdStrategyLogger.e(TAG, e)
            }
        }

    }

    /**
     * Each exception reported from here is tagged FROM_STRATEGY_ONLINE, with no ad context.
     */
    private fun reportException(e : Exception){
        EventReportUtils.reportException(
            null,
            "",
            ResponseErr.ExpFrom.FROM_STRATEGY_ONLINE,
            e
        )
    }

    /**
     * Runs one full network attempt. It prepares and encodes the request, sends it synchronously,
     * and records the outcome. It always emits one onEventReqStrategy event in finally, carrying
     * errCode, stgList, the network cost and whether a local strategy now exists.
     */
    private fun reqOnlineStrategy(){
        var stgList:String? = null
        // Reused twice: it first times the URL lookup, then is reset before the try to time the
        // rest of the attempt for the summary log.
        var totalCostTime = System.currentTimeMillis()
        var exception: Exception? = null
        val reqHeaderMap: MutableMap<String, String> = HashMap(8)
        var strategyReqEncodeData: ByteArray? = null
        val url = InnerStgUtils.getFetchStrategyUrl(context)
        val getFetchStrategyUrlTime = System.currentTimeMillis() - totalCostTime
        val netCstTimeRecord = ArrayMap<String, Long>()
        OvAdStrategyLogger.i(TAG, " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====> \ngetFetchStrategyUrl cost time $getFetchStrategyUrlTime\nurl $url\n")
        // Each path overwrites this value. It keeps "UNKNOW_ERROR" only when preparing or encoding
        // the request throws before any network call.
        var errCode: String?   = "UNKNOW_ERROR"
        var netResponse: HttpResponse? = null
        // Stays 0 when the network call throws, so the report then shows a cost of "0".
        var costT: Long = 0

        totalCostTime = System.currentTimeMillis()
        try {
            mStrategyReq = prepareReqData()
            strategyReqEncodeData = StrategyRequest.ADAPTER.encode(mStrategyReq)

            // Declares a protobuf body and asks for a gzip reply, which doStrategyResponse detects
            // from Content-Encoding.
            reqHeaderMap.put("Content-Type","application/x-protobuf");
            reqHeaderMap.put("Accept-Encoding", "gzip");
            reqHeaderMap.put("Accept","application/x-protobuf");

            val httpRequest =
                HttpRequest.Builder(url)
                    .body(strategyReqEncodeData)
                    .method(HttpMethod.METHOD_POST)
                    .addHeader(reqHeaderMap)
                    .needGzipCompress(true)
                    .build()
            val netReqStartTime = System.currentTimeMillis()
            try {
                val response = OverseaAdNet.execSync(httpRequest)
                netResponse = response
                costT = System.currentTimeMillis() - netReqStartTime
                val resCode = response.code
                // A non-200 status saves STRATEGY_API_HTTP_FAILED and reports an exception.
                // errCode becomes the bare status, for example "503".
                if (resCode != HttpURLConnection.HTTP_OK) {
                    localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_API_HTTP_FAILED.value, "STRATEGY_API_HTTP_FAILED:$resCode"))
                    reportException(Exception("STRATEGY_API_HTTP_FAILED:$resCode"))
                    OvAdStrategyLogger.d(TAG, "strategy http request failed, code = " + resCode)
                    errCode = resCode.toString()
                } else {
                    // On 200, errCode becomes the numeric result as text, for example "0", "1005"
                    // or an internal error value, and stgList comes from the result.
                    val result = doStrategyResponse(response)
                    errCode = result.errCode.toString()
                    stgList = result.stgListString
                }
            } catch (e: Exception) {
                // Catches both network failures and anything thrown by doStrategyResponse. A
                // NetException is mapped by its code to no-net, timeout, unknown-host or other;
                // anything else becomes UNKNOW_ERROR. This branch saves error info but does not
                // call reportException.
                var stgCodeInner = ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_REQUEST_NET_OTHER_ERR
                if (e is NetException) {
                    if (e.code == ResponseErr.NetErr.NO_NET.value) {
                        stgCodeInner = ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_REQUEST_NO_NET
                        errCode = "STRATEGY_REQUEST_NO_NET"
                    } else if (e.code == ResponseErr.NetErr.TIME_OUT.value) {
                        stgCodeInner = ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_REQUEST_NET_TIMEOUT
                        errCode = "STRATEGY_REQUEST_NET_TIMEOUT"
                    } else if (e.code == ResponseErr.NetErr.UNKNOWN_HOST.value) {
                        stgCodeInner = ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_REQUEST_NET_UNKNOWN_HOST
                        errCode = "STRATEGY_REQUEST_NET_UNKNOWN_HOST"
                    } else {
                        errCode = "STRATEGY_REQUEST_NET_OTHER_ERR"
                    }
                }else{
                    errCode = "strategy request unknown exception"
                    stgCodeInner = ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR
                }
                localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(stgCodeInner.value, "strategy api happen exception " + e.message))
            }
        } catch (e: Exception) {
            OvAdStrategyLogger.e(TAG, " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====> " + " reqOnlineStrategy ====> error!!!!", e)
            exception = e;
            localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,Pair(ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR.value,"strategy api happen exception " + e.message))
            reportException(e)
        } finally {
            // Runs on success and on both failure paths, so each attempt that reaches
            // reqOnlineStrategy produces exactly one event. isExistStrategyInLocal is read after
            // any clear or update done above.
            StrategyReportUtil.onEventReqStrategy(
                context,
                stgList,
                costT.toString(),
                errCode,
                localStrategy.isExistStrategyInLocal()
            )
        }
        val endTotal = System.currentTimeMillis()
        AdLogUtils.delayAsyncLog{
            val totalCostTime1 = endTotal - totalCostTime
            OvAdStrategyLogger.i(
                TAG,
                (" :STRATEGY: reqOnlineStrategy "
                        + "LOAD STRATEGY FROM NET ====> \n"
                        + " [ RESULT ]\n"
                        + " totalCostTime " + (totalCostTime1) + "\n"
                        + " url: " + url + "\n"
                        + " strategyReq head: " + reqHeaderMap + "\n"
                        + " strategyReq data: " + (if (::mStrategyReq.isInitialized) mStrategyReq.toJson() else null) + "\n"
                        + " strategyReq data to pb size: " + (strategyReqEncodeData?.size) + "\n"
                        + " netCstTimeRecord: " + netCstTimeRecord + "\n"
                        + " exception: " + ExceptionUtil.stackTraceToString(exception) + "\n"
                        + " netResponse: " + netResponse + "\n "
                        )
            )
        }

    }

    /**
     * request strategy from net
     */
    @Synchronized private fun request(){
        // The instance lock serialises overlapping callers. A second caller waits, then sees the
        // updated mLastRequestTime and returns without a network call.
        val startTime = System.currentTimeMillis()
        AdLogUtils.delayAsyncLog{
            OvAdStrategyLogger.d(TAG, "System.currentTimeMillis() - mLastRequestTime = ${System.currentTimeMillis() - mLastRequestTime}   && nextUpdateTime = ${TimeUtil.formatTime(InnerStgUtils.getStrategyNextUpdateTime())}")
        }

        // The time check comes first. With a last attempt at T, a call at T+5 min returns at once,
        // while a call at T+11 min goes on only if needUpdateStrategy is true.
        if(System.currentTimeMillis() - mLastRequestTime < TEN_MINUTES
            || !InnerStgUtils.needUpdateStrategy(context)
        ){
            OvAdStrategyLogger.i(TAG, "doRequest ======   no need request OnlineStrategy data")
            return
        }
        // Set before the attempt, so a failed or blocked attempt also holds off retries for ten
        // minutes unless resetRequestTime is called.
        mLastRequestTime = System.currentTimeMillis()
        try{
            verifyFoldableDevice()
            reqOnlineStrategy()
            OvAdStrategyLogger.i(TAG, "doRequest ======   needUpdateStrategy cost Time:" + (System.currentTimeMillis() - startTime ) + " ")
        }catch (e : Exception){
            OvAdStrategyLogger.e(TAG, "reqOnlineStrategy exception ${e.message}")
            // Only a StrategyException carrying the foldable code keeps that code. Any other
            // escaping exception is saved as UNKNOW_ERROR, and both cases are reported.
            var stgCodeInner = if(e is StrategyException && e.code == ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_FOLDABLE_DEVICE.value){
                ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_FOLDABLE_DEVICE
            }else{
                ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR
            }

            localStrategy.saveStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO, Pair(stgCodeInner.value, "reqOnlineStrategy exception ${e.message}"))
            reportException(e)
        }
    }

    /**
     * Throws only when the device is a horizontal foldable and the cloud switch is on. request
     * then records STRATEGY_FOLDABLE_DEVICE, and no network call or request event happens.
     */
    private fun verifyFoldableDevice(){
        if (FoldableDeviceUtils.isHorizontalFoldableDevice() && CloudJsonConfigUtil.openFoldableDeviceVerify()){
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_FOLDABLE_DEVICE)
        }
    }

    /**
     * On the main thread, request is queued as a network task and this returns at once. On any
     * other thread, it runs and blocks the caller.
     */
    override fun doRequest(){
        if(CheckUtils.isOnMainThread()){
            ThreadPoolTool.executeNetTask(Runnable {
                request()
            })
        }else{
            request()
        }
    }

    /**
     * Lets the next request pass the ten-minute check. InnerStgUtils.needUpdateStrategy can still
     * skip the call.
     */
    override fun resetRequestTime(){
        mLastRequestTime = 0L;
    }
}
