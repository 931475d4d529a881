/*
 * Keeps cloud-config init data in a singleton backed by its own MMKV file, giving the base cache
 * class a replaceable tag and that MMKV instance, plus a public key constant for the init entry.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

/**
 * @Description 云控Init的本地持久化缓存
 */
internal object CloudInitDiskCache : BaseAdConfigMMKVCache() {

    private var cacheTag = "OVERSEAS_AD:CLOUD_CONFIG:CloudInitDiskCache"

    override fun getTag(): String = cacheTag

    override fun setTag(tag: String) {
        cacheTag = tag
    }

    //云控Init的磁盘缓存Key
    const val DISK_CACHE_KEY_INIT = "KEY_OVERSEAS_AD_CLOUD_CONFIG_CHANNEL_INIT"

    //缓存Init的MMkv对象
    private val cacheMmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_channel_init")

    /**
     * The MMKV is created once, when the object initialises, so each call returns the same
     * possibly-null instance.
     */
    override fun getMmkv(): MMKV? {
        return cacheMmkv
    }

}
