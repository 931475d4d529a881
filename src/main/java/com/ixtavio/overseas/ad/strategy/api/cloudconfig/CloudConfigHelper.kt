/*
 * Switches the cloud-config environment flag and refreshes every cloud-config store for a region.
 * `refreshAllCloudConfig` records the dev flag first and then updates the init, host, JSON and
 * ADSKit managers in that fixed order.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.Env
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigADSKitManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigEnvHelper
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager

object CloudConfigHelper {

    private const val tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigHelper"

    @JvmStatic
    var isCloudConfigDevEnv = true

    fun getCloudConfigEnv(): Env = CloudConfigEnvHelper.getCloudConfigEnv()

    fun refreshAllCloudConfig(context: Context, region: String, isCloudConfigDevEnv: Boolean) {
        AdLogUtils.d(tag, "refreshAllCloudConfig: $region, isDev: $isCloudConfigDevEnv")
        // The parameter has the same name as the property, so the object name is needed to assign
        // the property rather than the parameter.
        CloudConfigHelper.isCloudConfigDevEnv = isCloudConfigDevEnv
        CloudConfigInitManager.updateCloudConfig(context, region)
        CloudConfigHostManager.updateCloudConfig(context, region)
        CloudConfigJsonManager.updateCloudConfig(context, region)
        CloudConfigADSKitManager.updateADSKitConfig(context, region)
    }


}
