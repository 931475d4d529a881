/*
 * Decides once per process whether the device is in sell mode and caches the answer. It first asks
 * OplusFeatureConfigManager for the R feature. If that returns false or throws, it falls back to
 * PackageManager.hasSystemFeature with the Q feature. A null context is replaced by
 * ContextHelper.getAppContext(). If neither is available, false is returned and nothing is cached.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.oplus.content.OplusFeatureConfigManager
import com.ixtavio.ad.overseas.base.utils.ContextHelper

/**
 * 是否运营模式 的 util
 */
object SellModeUtil {
    private const val FEATURE_SALEMODE_Q = "oppo.specialversion.exp.sellmode"     //安卓Q/R运营模式
    private const val FEATURE_SALEMODE_R = "oplus.software.pms_sellmode"          //安卓R运营模式
    private const val TAG = "SellModeUtil"
    /**
     * Stays null until a check completes, after which the stored answer is returned without
     * querying. Concurrent first calls may each run the query.
     */
    private var isSellMode :Boolean? = null     //是否运营模式
    /**
     * @feature 运营模式查询商品
     * @param context 上下文
     * @return 返回是否运营模式
     */
    private fun hasOplusFeature(
        context: Context,
        feature: String = FEATURE_SALEMODE_R,
        featureQ: String = FEATURE_SALEMODE_Q
    ): Boolean {
        return try {
            // A true result here is returned without consulting PackageManager.
            val result = OplusFeatureConfigManager.getInstance().hasFeature(feature)
            if (result) {
                OverseasAdLoaderLogger.d(
                    TAG,
                    "OplusFeatureConfigManager.hasOplusFeature:$feature"
                )
                result
            } else {
                hasSystemFeature(context, featureQ)
            }
        } catch (e: Throwable) {
            OverseasAdLoaderLogger.w(TAG, "hasOplusFeature.err:${e.message}", e)
            // Catching Throwable means errors such as a missing class also fall through to the
            // PackageManager check.
            hasSystemFeature(context, featureQ)
        }
    }

    /**
     * @feature 通用API方式
     * @param context 上下文
     */
    private fun hasSystemFeature(context: Context, featureQ: String = FEATURE_SALEMODE_Q): Boolean {
        val pm = context.packageManager
        val result = pm.hasSystemFeature(featureQ)
        OverseasAdLoaderLogger.d(TAG, "packageManager.hasSystemFeature:$result,$featureQ")
        return result
    }


    /**
     * 查询商品是否是运营模式
     */
    fun isSellMode(
        context: Context?
    ): Boolean {
        isSellMode?.let{
            return it
        }
        val ctx = context ?: ContextHelper.getAppContext() ?: return false
        // If the lookup throws, false is returned and isSellMode stays null, so the next call
        // tries again.
        return runCatching {
            val result = hasOplusFeature(ctx)
            isSellMode = result
            OverseasAdLoaderLogger.d(TAG, "isSellMode:$result")
            result
        }.getOrDefault(false)
    }

}
