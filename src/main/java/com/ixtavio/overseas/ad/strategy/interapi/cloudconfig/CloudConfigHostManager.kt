/*
 * Starts a remote-config query for one region's host list and feeds the result into
 * CloudConfigCacheManager. The product id and config code are stored Base64-encoded and are
 * decoded lazily on first use. On success, the list is cached on an IO thread and a "host_config"
 * event is recorded. A query error records "host_config_fail", and an exception while building or
 * subscribing records "host_config_err".
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.HashMap

object CloudConfigHostManager {
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigHostManager"

    private val productId by lazy {
        Base64Tool.decodeToString("Z2xvYmFsLWRvbWFpbl8yMTkw")
    }

    private val configCode by lazy {
        Base64Tool.decodeToString("b3ZlcnNlYXMtYWQtaG9zdA==")
    }

    @JvmStatic
    fun updateCloudConfig(context: Context, region: String?) {
        // A null region becomes "" for the countryCode filter and the builder. The cache update
        // still receives the original nullable region, which it uses as the disk key.
        val regionCode = region ?: ""
        val logInfo = "updateCloudConfig " +
            " ====> update global host, " +
            "\nregion:$regionCode" +
            " \nproductId:$productId  " +
            "\nconfigCode:$configCode" +
            " \nENV:${CloudConfigEnvHelper.getCloudConfigEnv()}" + "\n"

        AdLogUtils.d(TAG, logInfo)

        try {
            CloudConfigEnvHelper.buildWithExtInfo(TangramConfigCtrl.Builder(), context, productId, regionCode)
                .from(configCode)
                .whereLike(mapOf("countryCode" to regionCode))
                .observableList(AreaHostEntity::class.java)
                .subscribe({ tags: List<AreaHostEntity> ->
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.d(TAG, "$logInfo  subscribe ===> json:$tags")
                    }
                    // The cache update writes JSON to disk, so it runs on an IO pool instead of on
                    // the callback's thread.
                    ThreadPoolTool.executeIOTask {
                        CloudConfigCacheManager.updateGlobalHost(region, tags)
                    }
                    // This runs right after the update is queued, so the event can be recorded
                    // before the cache write finishes.
                    CommonRecorder.record("host_config", HashMap<String?, Any?>().also { map ->
                        map["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                        map["data"] = tags
                    })
                },
                    {
                        AdLogUtils.e(TAG, "$logInfo  subscribe ===>  error!! >  QueryError:$it  ")
                        CommonRecorder.record("host_config_fail", HashMap<String?, Any?>().also { map ->
                            map["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                            map["err"] = it
                        })
                    },
                )
        } catch (t: Exception) {
            // Catches exceptions from building the client or subscribing, so callers of
            // updateCloudConfig never see them.
            AdLogUtils.e(TAG, "$logInfo subscribe ===>   Exception !!", t)
            CommonRecorder.record("host_config_err", HashMap<String?, Any?>().also { map ->
                map["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                map["err"] = t
            })
        }
    }
}
