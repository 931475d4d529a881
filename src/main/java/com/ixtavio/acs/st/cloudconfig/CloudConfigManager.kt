/*
 * Fetches the GDPR and global-host config through a TangramConfigCtrl client and writes the
 * results into CloudConfigCacheManager. Both update methods share one lazily built client. The
 * region given to the first build is baked into it, and later calls with another region reuse that
 * client until clearCache drops it. Each update subscribes to the service; on success, the cache
 * write runs in an IO coroutine. Errors at every stage are logged and never rethrown to the
 * caller.
 */
package com.ixtavio.acs.st.cloudconfig

import android.content.Context

import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.acs.st.cloudconfig.cache.CloudConfigCacheManager
import com.ixtavio.acs.st.cloudconfig.service.GdprConfigDataService
import com.ixtavio.acs.st.cloudconfig.service.GlobalHostConfigDataService
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.acs.st.utils.LogUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述: 云控参数管理类
 */
object CloudConfigManager {

    private const val TAG = "CloudConfigManager"

    /**
     * These identifiers are decoded lazily on first use and reused afterwards.
     */
    private val PRODUCT_ID by lazy { Base64Tool.decodeToString("bWRwXzIxOTY=") }

    private val CONFIG_CODE_GLOBAL_HOST by lazy { Base64Tool.decodeToString("b3ZlcnNlYXNfc3RfZ2xvYmFsSG9zdENvbmZpZw==") }

    private val CONFIG_CODE_GDPR by lazy { Base64Tool.decodeToString("b3ZlcnNlYXNfc3RfZ2RwckNvbmZpZw==") }

    /**
     * Volatile lets the unlocked first read in getTangramConfigCtrl see an instance that was fully
     * assigned under the lock.
     */
    @Volatile
    private var tangramConfigCtrl: TangramConfigCtrl? = null

    /**
     * Only the client is discarded; cached config entities are untouched, and the next update
     * rebuilds the client with its own region.
     */
    @JvmStatic
    fun clearCache() {
        synchronized(this) {
            this.tangramConfigCtrl = null
        }
    }

    /**
     * Log verbosity is fixed when the client is built, so toggling ad logging later does not
     * change an existing client.
     */
    private fun createTangramConfigCtrl(context: Context, region: String?): TangramConfigCtrl {
        return TangramConfigCtrl
            .Builder()
            .apiEnv(Env.RELEASE)
            .productId(PRODUCT_ID)
            .areaHost(DynamicAreaHost())
            .logLevel(if (LogUtil.isAdLogOpen()) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_NONE)
            .setBuildInfo(ApkBuildInfo(countryCode = region ?: ""))
            .build(context)
    }

    /**
     * Double-checked locking: the fast path skips the lock, and the second check inside it ensures
     * concurrent callers build only one client, with the first caller's region winning.
     */
    private fun getTangramConfigCtrl(context: Context, region: String?): TangramConfigCtrl {
        return this.tangramConfigCtrl ?: let {
            synchronized(this) {
                this.tangramConfigCtrl ?: let {
                    createTangramConfigCtrl(context, region)
                        .also {
                            this.tangramConfigCtrl = it
                        }
                }
            }
        }
    }

    /**
     * 更新gdpr配置
     */
    @JvmStatic
    fun updateGdprConfig(context: Context, region: String?) {
        // A null region becomes "", which is used both in the log text and as the client's country
        // code.
        val finalRegion = region ?: ""
        val sb = StringBuilder()
        sb.append("updateGdprConfig ====> ")
        sb.append("update gdpr config\n")
        sb.append("region:$finalRegion\n")
        sb.append("productId:$PRODUCT_ID\n")
        sb.append("configCode:$CONFIG_CODE_GDPR")
        // The same builder is reused as a prefix for the success, error and exception messages
        // logged later.
        LogUtil.d(TAG, sb.toString())

        try {
            // Building the client or creating the service can throw synchronously; the outer catch
            // handles that.
            val tangramConfigCtrl = getTangramConfigCtrl(context, finalRegion)
            tangramConfigCtrl.create(
                GdprConfigDataService::class.java, CONFIG_CODE_GDPR, 1
            ).getGdprConfig()
                .subscribe({ gdprConfigList ->
                    // Store the received configs in the cache on a background coroutine
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            CloudConfigCacheManager.updateGdprConfigEntity(context, gdprConfigList)
                            if (LogUtil.isAdLogOpen()) {
                                LogUtil.d(
                                    TAG,
                                    sb.toString() + "\n" + "subscribe ===> $gdprConfigList"
                                )
                            }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, sb.toString() + "\n" + "subscribe ===> Exception 1!", e)
                        }
                    }
                }, {
                    // The error callback only logs, and only when ad logging is open, so the cache
                    // keeps its previous values.
                    if (LogUtil.isAdLogOpen()) {
                        LogUtil.e(
                            TAG,
                            sb.toString() + "\n" + "subscribe ===> err!!! > errMsg:$it"
                        )
                    }
                })
        } catch (e: Exception) {
            // This catches synchronous failures from building the client, creating the service or
            // subscribing.
            LogUtil.e(TAG, sb.toString() + "\n" + "subscribe ===> Exception 2!", e)
        }
    }

    /**
     * 更新hostConfig
     */
    @JvmStatic
    fun updateGlobalHostConfig(context: Context, region: String?) {
        // Follows the same flow as updateGdprConfig but with the host config code and service.
        val finalRegion = region ?: ""
        val sb = StringBuilder()
        sb.append("updateGlobalHostConfig ====> ")
        sb.append("update global host config\n")
        sb.append("region:$finalRegion\n")
        sb.append("productId:$PRODUCT_ID\n")
        sb.append("configCode:$CONFIG_CODE_GLOBAL_HOST")
        LogUtil.d(TAG, sb.toString())

        try {
            val tangramConfigCtrl = getTangramConfigCtrl(context, finalRegion)
            tangramConfigCtrl.create(
                GlobalHostConfigDataService::class.java, CONFIG_CODE_GLOBAL_HOST, 1
            ).getGlobalHostConfig()
                .subscribe({ hostConfigList ->
                    // Store the received configs in the cache on a background coroutine
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // The stored host list is later read by
                            // CloudConfigHelper.getGlobalHostConfig, which looks it up with the
                            // current region.
                            CloudConfigCacheManager.updateGlobalHostConfigEntity(
                                context,
                                hostConfigList
                            )
                            if (LogUtil.isAdLogOpen()) {
                                LogUtil.d(
                                    TAG,
                                    sb.toString() + "\n" + "subscribe ===> $hostConfigList"
                                )
                            }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, sb.toString() + "\n" + "subscribe ===> Exception 1!", e)
                        }
                    }
                }, {
                    // A failed fetch leaves the previously cached host config in place.
                    if (LogUtil.isAdLogOpen()) {
                        LogUtil.e(
                            TAG, sb.toString() + "\n" +
                                    "subscribe ===> err!!! > errMsg:$it"
                        )
                    }
                })

        } catch (e: Exception) {
            LogUtil.e(TAG, sb.toString() + "\n" + "subscribe ===> Exception 2!", e)

        }

    }

}
