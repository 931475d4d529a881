/*
 * Gives the app one shared entry point that sets up logging and MspSdk, then passes version and
 * liveness queries to a single IAdsKitInfoApi implementation. getAdsKitAppVersionName turns each
 * caught exception into a ResultData holding an error code and message instead of throwing it.
 * isAdsCoreProcessAlive returns the implementation's answer directly.
 */
package com.heytap.ads

import android.content.Context
import com.heytap.ads.api.impl.AdsKitInfoImpl
import com.heytap.ads.api.inter.IAdsKitInfoApi
import com.heytap.mspsdk.MspSdk
import com.heytap.mspsdk.exception.MspSdkException
import com.heytap.mspsdk.log.MspLog
import com.ixtavio.process.bridge.provider.BridgeException

object ADSKitSDKClient {


    private val TAG = "ADSKitSDKClient"
    /**
     * A single implementation instance serves every call, so the service proxy it builds lazily is
     * reused for later queries.
     */
    private var mAdsKitInfoAPI: IAdsKitInfoApi? = AdsKitInfoImpl()

    fun init(context: Context) {
        MspLog.init()
        MspLog.setDebug(true)
        MspSdk.init(context)
    }

    /**
     * 获取 Ad SDK 版本号
     *
     * @param context 上下文
     * @return ResultData<String>
     */
    @Throws(BridgeException::class, MspSdkException::class)
    fun getAdsKitAppVersionName(context: Context): ResultData<String> {
        var ap: String = ""
        // These defaults mean that a call with no exception reports success.
        var stateCode: Int = ResultData.SUC_CODE
        var detailMsg: String? = ""
        try {
            // A null API or a null version both give an empty string with the success code.
            ap = mAdsKitInfoAPI?.getAdsKitAppVersionName(context) ?: ""
        } catch (e: BridgeException) {
            stateCode = e.code
            detailMsg = e.message
            MspLog.d(
                TAG,
                "BridgeException  code: ${e.code}  message: ${e.message}"
            )
        } catch (e: MspSdkException) {
            stateCode = e.code
            detailMsg = e.message
            MspLog.d(
                TAG,
                "MspSdkException  code: ${e.code}  message: ${e.message}"
            )
        } catch (e: Exception) {
            // Any other exception is mapped to UNKNOE_CODE (-1).
            stateCode = ResultData.UNKNOE_CODE
            detailMsg = e.message
            e.printStackTrace()
            MspLog.d(
                TAG,
                "Exception  ${Unit} "
            )
        }
        // A null exception message becomes an empty errorMsg, so the result never carries null.
        return ResultData(ap, stateCode, detailMsg ?: "")
    }


    /**
     * 判断广告核心服务进程是否存活
     *
     * @param context
     * @param timeoutMs 超时时间 单位 毫秒
     * @param targetPKG 需要判断的三方包名
     * @return 是否存活
     */
    fun isAdsCoreProcessAlive(context: Context, timeoutMs: Long, targetPKG: String): Boolean {
        val result = mAdsKitInfoAPI?.isAdsCoreProcessAlive(context, timeoutMs, targetPKG)
        // If there is no implementation, the answer is false.
        return result ?: false
    }
}
