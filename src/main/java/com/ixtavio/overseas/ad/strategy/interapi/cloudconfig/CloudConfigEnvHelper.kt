/*
 * Configures the remote-config client builder with this SDK's environment, log level and region.
 * The environment is RELEASE for release builds. Otherwise it is TEST only when the
 * dev-environment flag is set. CloudConfigHostManager uses both methods when it starts a host
 * query.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudConfigHelper

object CloudConfigEnvHelper {

    private const val tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigEnvHelper"

    /**
     * 获取云控环境
     */
    @JvmStatic
    fun getCloudConfigEnv(): Env {
        // The release check comes first, so the dev flag has no effect in release builds. A
        // non-release build without the flag still gets RELEASE.
        val cloudConfigEnv = when {
            AppManager.instance.isRelease -> {
                Env.RELEASE
            }
            CloudConfigHelper.isCloudConfigDevEnv -> {
                Env.TEST
            }
            else -> {
                Env.RELEASE
            }
        }
        AdLogUtils.d(tag, "getCloudConfigEnv: $cloudConfigEnv")
        return cloudConfigEnv
    }

    /**
     * region becomes the build-info region; verbose logging only when ad logging is on, otherwise
     * none.
     */
    fun buildWithExtInfo(builder: TangramConfigCtrl.Builder, context: Context, productId: String, region: String): TangramConfigCtrl {
        // Every client built here gets a DynamicAreaHost and the current environment.
        // build(context) hands the configured controller back to the caller, which then chooses
        // the config code and the query filter.
        return builder.productId(productId).apiEnv(getCloudConfigEnv()).areaHost(DynamicAreaHost())
            .logLevel(
                if (AdLogUtils.isAdLogOpen()) {
                    LogLevel.LEVEL_VERBOSE
                } else {
                    LogLevel.LEVEL_NONE
                },
            )
            .setBuildInfo(ApkBuildInfo(region = region))
            .build(context)
    }
}
