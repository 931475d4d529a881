/*
 * Fetches the SDK init config from the cloud config service for one region and hands each
 * delivered result to CloudConfigCacheManager on an IO thread. updateCloudConfig builds a
 * controller through CloudConfigEnvHelper with the product id and region, creates a
 * SdkInitConfigService for the config code, and subscribes to its sdkInitConfig stream. Successes
 * and failures are both logged and recorded through CommonRecorder together with the current cloud
 * config environment.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.SdkInitConfigService

object CloudConfigInitManager {

    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigInitManager"
    /**
     * Product id and config code are stored encoded and decoded once, when the object is first
     * initialized.
     */
    private val PRODUCT_ID = Base64Tool.decodeToString("bWRwXzIxOTA=")
    private val CONFIG_CODE = Base64Tool.decodeToString("b3ZlcnNlYXNfYWRfY2hhbm5lbF9pbml0X2NvbmZpZw==")

    @JvmStatic
    fun updateCloudConfig(context: Context, region: String?) {
        // A null region becomes an empty string, so the builder and the log prefix always get a
        // non-null value.
        val region = region ?: ""
        val productId = PRODUCT_ID
        val configCode = CONFIG_CODE
        val logPrefix = "updateCloudConfig  ====> update channel  init config,\n" +
                "region:$region \n" +
                "productId:$productId  \n" +
                "configCode:$configCode \n" +
                "ENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG, logPrefix)
        try {
            val ctrl = CloudConfigEnvHelper.buildWithExtInfo(
                builder = TangramConfigCtrl.Builder(),
                context = context,
                productId = productId,
                region = region
            ).create(SdkInitConfigService::class.java, configCode, 1)
            ctrl.sdkInitConfig
                .subscribe({
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.d(TAG, "$logPrefix  subscribe ===> > sdk init config:$it")
                    }
                    // The cache write is queued on the IO pool while the record call below runs at
                    // once on the subscriber's thread, so the record may happen before the cache
                    // holds the new config.
                    ThreadPoolTool.executeIOTask {
                        CloudConfigCacheManager.updateInitConfig(it)
                    }
                    CommonRecorder.record("init_config", hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "data" to it))
                }, {
                    AdLogUtils.e(
                        TAG,
                        "$logPrefix  subscribe ===> err!!!  > errMsg:$it"
                    )
                    CommonRecorder.record(
                        "init_config_fail",
                        hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "err" to it)
                    )
                })
        } catch (e: Exception) {
            // Catches only exceptions thrown while building the controller or subscribing; errors
            // delivered by the stream go to the error callback above instead.
            CommonRecorder.record("int_config_fail", hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "err" to e))
            AdLogUtils.e(TAG, "$logPrefix  subscribe ===> Exception!!! ", e)
        }

    }

}
