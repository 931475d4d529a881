/*
 * Builds and caches the two cloud-config controllers used here: one for the main product id with
 * four default config codes, and one for a legacy product id with only the legacy host code. Each
 * getter creates its controller lazily under this object's lock and then returns the same instance
 * to every caller. Environment, log level and region are read only when a controller is built, so
 * later changes apply only after clearCache and the next get.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context

import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object TangramConfigCtrlFactory {

    /**
     * The global host code is listed here so that CloudConfigGlobalHostManager can create its
     * service on this same controller.
     */
    private val defaultConfigs = arrayListOf<String>().apply {
        // ads_kit_control_config
        add(CloudConfigConstants.CONFIG_ADS_KIT)
        // overseas_ad_json_config
        add(CloudConfigConstants.CONFIG_JSON)
        add(CloudConfigConstants.CONFIG_CHANNEL_INIT)
        add(CloudConfigConstants.CONFIG_HOST)
    }

    /**
     * Null until first requested and again after clearCache; writes happen only inside
     * synchronized blocks on this object.
     */
    @Volatile
    private var tangramConfigCtrl: TangramConfigCtrl? = null
    @Volatile
    private var legacyGlobalDomainTangramConfigCtrl: TangramConfigCtrl? = null

    private fun createTangramConfigCtrl(
        context: Context,
        region: String
    ): TangramConfigCtrl {
        return TangramConfigCtrl.Builder()
            .apiEnv(CloudConfigEnvHelper.getCloudConfigEnv())
            .productId(CloudConfigConstants.PRODUCT_ID)
            .setDefaultConfigs(defaultConfigs)
            .areaHost(DynamicAreaHost())
            .logLevel(if (AdLogUtils.isAdLogOpen()) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_NONE)
            .setBuildInfo(ApkBuildInfo(region = region))
            .build(context)
    }

    @JvmStatic
    fun getTangramConfigCtrl(
        context: Context,
        region: String?
    ): TangramConfigCtrl {
        // The field is read without locking; only when it is null is the lock taken and the field
        // checked again, so concurrent first calls build a single controller.
        var innerRef = tangramConfigCtrl
        if (innerRef == null) {
            innerRef = synchronized(this) {
                var ref = tangramConfigCtrl
                if (ref == null) {
                    val regionParam = region ?: ""
                    // The application context is used because the controller is held in a static
                    // field and outlives the caller.
                    val appContext = context.applicationContext
                    ref = createTangramConfigCtrl(appContext, regionParam)
                    tangramConfigCtrl = ref
                }
                ref
            }
        }
        return innerRef
    }

    private fun createLegacyGlobalDomainTangramConfigCtrl(
        context: Context,
        region: String
    ): TangramConfigCtrl {
        // This local list shadows the shared defaultConfigs, so the legacy controller registers
        // only the legacy host code.
        val defaultConfigs = arrayListOf<String>().apply {
            add(CloudConfigConstants.LEGACY_HOST_CONFIG_CODE)
        }
        return TangramConfigCtrl.Builder()
            .apiEnv(CloudConfigEnvHelper.getCloudConfigEnv())
            .productId(CloudConfigConstants.LEGACY_GLOBAL_DOMAIN_PRODUCT_ID)
            .setDefaultConfigs(defaultConfigs)
            .areaHost(DynamicAreaHost())
            .logLevel(if (AdLogUtils.isAdLogOpen()) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_NONE)
            .setBuildInfo(ApkBuildInfo(region = region))
            .build(context)
    }

    /**
     * Uses the same lazy, locked creation as getTangramConfigCtrl, but keeps its own field so both
     * controllers can exist at once.
     */
    @JvmStatic
    fun getLegacyGlobalDomainTangramConfigCtrl(
        context: Context,
        region: String?
    ): TangramConfigCtrl {
        var innerRef = legacyGlobalDomainTangramConfigCtrl
        if (innerRef == null) {
            innerRef = synchronized(this) {
                var ref = legacyGlobalDomainTangramConfigCtrl
                if (ref == null) {
                    val regionParam = region ?: ""
                    val appContext = context.applicationContext
                    ref = createLegacyGlobalDomainTangramConfigCtrl(appContext, regionParam)
                    legacyGlobalDomainTangramConfigCtrl = ref
                }
                ref
            }
        }
        return innerRef
    }

    @JvmStatic
    fun clearCache() {
        // Both references are dropped under the lock the getters use, so the next get builds a
        // fresh controller; callers already holding an old instance keep using it.
        synchronized(this) {
            tangramConfigCtrl = null
            legacyGlobalDomainTangramConfigCtrl = null
        }
    }

}
