/*
 * Chooses where strategy data is fetched from and reports whether any source exists for a region.
 * getFetchStrategyUrl tries a test URL from StrategyUtils, then the cloud-config URL for the
 * device region, then LocalHostUtil's built-in address. hasAdStrategyUrl checks only the last two,
 * logging lookup errors instead of passing them on.
 */
package com.ixtavio.overseas.ad.strategy

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostUtil

object AdStrategyHostManager {

    const val TAG = "AdStrategyHostManager"

    /**
     * Stops at the first non-empty result; the local fallback gets an empty region when RegionTool
     * returns null.
     */
    @JvmStatic
    fun getFetchStrategyUrl(context: Context?): String {
        val testUrl = StrategyUtils.getFetchStrategyTestUrl(context)
        if (testUrl.isNotEmpty()) {
            AdLogUtils.i(TAG, "getFetchStrategyUrl ====> return test url:$testUrl")
            return testUrl
        }
        val region = RegionTool.getRegion(context)
        val cloudConfigStrategyUrl = CloudConfigHostUtil.getFetchStrategyUrl(context, region)
        if (cloudConfigStrategyUrl.isNotEmpty()) {
            AdLogUtils.i(TAG, "getFetchStrategyUrl ====> return cloud-config url:$cloudConfigStrategyUrl")
            return cloudConfigStrategyUrl
        }
        val localUrl =  LocalHostUtil.getFetchStrategyUrl(region?:"")
        AdLogUtils.i(TAG, "getFetchStrategyUrl ====> return local host url:$localUrl")
        return localUrl
    }

    /**
     * The default region is read from the context only when the caller omits it. The result is
     * true when cloud config gives a non-empty URL, or gives an empty one without error and
     * LocalHostUtil then gives a non-empty one. A null context, or an exception from either
     * lookup, yields false.
     */
    @JvmStatic
    fun hasAdStrategyUrl(context: Context?, region: String? = RegionTool.getRegion(context)): Boolean {
        var strategyType: StrategyType = StrategyType.NONE
        var strategyUrl = ""
        if (context != null){
            var error: Exception? = null
            val cloudUrl: String = try {
                CloudConfigHostUtil.getFetchStrategyUrl(context, region)
            } catch (e: Exception) {
                error = e
                ""
            }

            if (error != null){
                AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:error:$error")
            }else {
                if (cloudUrl.isNotEmpty()){
                    strategyType = StrategyType.CLOUD_CONFIG
                    strategyUrl = cloudUrl
                }else{
                    val localUrl = try {
                        LocalHostUtil.getFetchStrategyUrl(region?:"")
                    } catch (e: Exception) {
                        error = e
                        // The fallback is the empty cloud URL, so a failing local lookup leaves
                        // strategyUrl empty.
                        cloudUrl
                    }

                    if (error != null){
                        strategyUrl = cloudUrl
                        AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:error:$error")
                    }else{
                        strategyUrl = localUrl
                        try {
                            if (localUrl.isNotEmpty()){
                                strategyType = StrategyType.LOCAL
                            }
                        }catch (e: Exception) {
                            error = e
                            AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:error:$error")
                        }
                    }

                }
            }


        }

        val hasStrategyUrl = strategyType != StrategyType.NONE
        AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:$hasStrategyUrl" +
                "  strategyType:$strategyType strategyUrl:$strategyUrl")
        return hasStrategyUrl
    }

    /**
     * Records which source supplied the URL; only NONE versus the others decides the result, and
     * the rest feeds the log line.
     */
    enum class StrategyType {
        NONE,
        LOCAL,
        CLOUD_CONFIG
    }

}
