/*
 * Fetches a list of key/value JSON config entries for one region and stores each entry in
 * CloudJsonMMKVCache. updateCloudConfig builds a controller through CloudConfigEnvHelper, creates
 * a JsonConfigService for a fixed config code and subscribes to cloudJsonConfig. Each delivered
 * list is written inside a coroutine on the IO dispatcher, then logged and recorded. Stream errors
 * and write errors both record json_config_fail, while exceptions from building or subscribing are
 * only logged.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudJsonMMKVCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.JsonConfigService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CloudConfigJsonManager {
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigJsonManager"
    /**
     * Same encoded product id literal as CloudConfigInitManager, so both configs are requested
     * under one product.
     */
    private val PRODUCT_ID = Base64Tool.decodeToString("bWRwXzIxOTA=")
    private const val CONFIG_CODE = "overseas_ad_json_config"

    @JvmStatic
    fun updateCloudConfig(context: Context, region: String?) {
        // A null region becomes an empty string before it reaches the builder and the log prefix.
        val region = region ?: ""
        val productId = PRODUCT_ID
        val logPrefix = "updateCloudConfig  ====> update json config,\n " +
                "region:$region \n" +
                "productId:$productId  \n" +
                "configCode:$CONFIG_CODE \n" +
                "ENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG, logPrefix)
        try {
            val ctrl = CloudConfigEnvHelper.buildWithExtInfo(
                builder = TangramConfigCtrl.Builder(),
                context = context,
                productId = productId,
                region = region
            ).create(JsonConfigService::class.java, CONFIG_CODE, 1)
            ctrl.cloudJsonConfig.subscribe({
                // GlobalScope ties this write to no lifecycle, so it keeps running after the
                // caller is gone; entries are put one at a time, so a failure partway leaves the
                // earlier keys already stored.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        // The inner it shadows the list; each element supplies one configKey and
                        // its configValue.
                        it.forEach{
                            CloudJsonMMKVCache.put(it.configKey, it.configValue)
                        }
                        // The whole list is turned into a log string only when ad logging is on.
                        if (AdLogUtils.isAdLogOpen()) {
                            AdLogUtils.d("$TAG", "$logPrefix subscribe ===> " + it)
                        }
                        CommonRecorder.record("json_config", hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "data" to it))
                    } catch (e: Exception) {
                        AdLogUtils.e("$TAG", "$logPrefix subscribe ===> Exception 1 !", e)
                        CommonRecorder.record("json_config_fail", hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "err" to e))
                    }
                }
            }, {
                // The stream error is logged only when ad logging is on, but the record call below
                // runs every time.
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.e(
                        "$TAG",
                        "$logPrefix  subscribe ===> err!!!  > errMsg:$it"
                    )
                }

                CommonRecorder.record("json_config_fail", hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "err" to it))
            })
        } catch (e: Exception) {
            // Failures while building the controller or subscribing are logged here but never
            // recorded.
            AdLogUtils.e("$TAG", "$logPrefix subscribe ===> Exception 2 !", e)
        }

    }


}
