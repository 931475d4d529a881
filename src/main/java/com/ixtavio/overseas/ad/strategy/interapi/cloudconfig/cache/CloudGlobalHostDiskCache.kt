/*
 * Keeps the server-sent global host settings in their own MMKV store, using the storage behaviour
 * of the base MMKV config cache.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

/**
 * 服务端下发的全局域名，存MMKV
 */
object CloudGlobalHostDiskCache : BaseAdConfigMMKVCache() {
    private var cacheTag = "OVERSEAS_AD:CLOUD_CONFIG:CloudGlobalHostDiskCache"
    /**
     * One named MMKV instance, created once with this object and shared by every caller.
     */
    private val cacheMmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_global_host")

    override fun getTag(): String = cacheTag

    override fun setTag(tag: String) {
        cacheTag = tag
    }

    override fun getMmkv(): MMKV? = cacheMmkv

    // MMKV Key
    const val DISK_CACHE_KEY_GLOBAL_HOST = "KEY_OVERSEAS_AD_CLOUD_CONFIG_GLOBAL_HOST"
}
