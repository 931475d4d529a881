/*
 * Fetches the global host config from the cloud-config service and stores it, or falls back to the
 * older host manager when the global-host switch is off. The controller comes from
 * TangramConfigCtrlFactory, a data service is created from it for the host config code, and the
 * result arrives through subscribe callbacks. On success the response is written as JSON to a disk
 * cache on an IO thread and recorded. On failure, whether it reaches the error callback or is
 * thrown during setup, it is logged and recorded with the current environment.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudGlobalHostDiskCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.GlobalHostConfigDataService

object CloudConfigGlobalHostManager {

    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigGlobalHostManager"

    @JvmStatic
    fun updateCloudConfig(context: Context, region: String?) {
        // When the switch is off, the call goes to CloudConfigHostManager and nothing below runs,
        // so neither the cache nor the records are touched.
        if (!CloudJsonConfigUtil.openGlobalHost()) {
            // 未打开走海外旧的云控域名
            CloudConfigHostManager.updateCloudConfig(context, region)
            return
        }
        // A null region becomes an empty string. The factory uses the region only when it first
        // builds the controller, so a later call with a different region reuses the controller
        // built for the first one.
        val regionParam = region ?: ""
        val logMsg = "updateCloudConfig  ====> update global host config," +
                "\nregion:$regionParam " +
                "\nproductId:${CloudConfigConstants.PRODUCT_ID}  " +
                "\nconfigCode:${CloudConfigConstants.CONFIG_HOST} " +
                "\nENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG, logMsg)
        try {
            val configCtrl = TangramConfigCtrlFactory.getTangramConfigCtrl(context, regionParam)
            configCtrl
                .create(GlobalHostConfigDataService::class.java, CloudConfigConstants.CONFIG_HOST, 1)
                .getGlobalHostConfig()
                .subscribe({ globalHostConfigCmdRsp ->
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.d(TAG, "$logMsg  subscribe ===> > global host config:$globalHostConfigCmdRsp")
                    }

                    // Serialising and writing happen on the IO pool, so the record call below can
                    // run before the cache has been written.
                    ThreadPoolTool.executeIOTask {
                        // 缓存全局域名配置
                        val globalHostConfigStr = globalHostConfigCmdRsp.toJson()
                        // Every success writes under this same fixed key, which readers of
                        // CloudGlobalHostDiskCache need in order to find the entry.
                        CloudGlobalHostDiskCache.put("KEY_OVERSEAS_AD_CLOUD_CONFIG_GLOBAL_HOST", globalHostConfigStr)
                    }

                    CommonRecorder.record("global_host_config", hashMapOf<String, Any?>().apply {
                        this["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                        this["data"] = globalHostConfigCmdRsp
                    })
                }, { errMsg ->
                    AdLogUtils.e(TAG, "$logMsg  subscribe ===> err!!!  > errMsg:$errMsg")
                    CommonRecorder.record("global_host_config_fail", hashMapOf<String, Any?>().apply {
                        this["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                        this["err"] = errMsg
                    })
                })
        } catch (e: Exception) {
            // Exceptions thrown while getting the controller or subscribing end up here rather
            // than in the error callback. They are recorded under the same failure name, so both
            // failure paths look the same in the records.
            CommonRecorder.record("global_host_config_fail", hashMapOf<String, Any?>().apply {
                this["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                this["err"] = e
            })
            AdLogUtils.e(TAG, "$logMsg  subscribe ===> Exception!!! ", e)
        }
    }
}
