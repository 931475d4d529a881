/*
 * Keeps cloud-config host data in a singleton backed by its own MMKV file, giving the base cache
 * class a replaceable tag and that MMKV instance.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.cache.configcache.BaseAdConfigMMKVCache
import com.tencent.mmkv.MMKV

/**
 * @Description 云控Host的本地持久化缓存
 */
internal object CloudHostDiskCache : BaseAdConfigMMKVCache() {

    private var cacheTag = "OVERSEAS_AD:CLOUD_CONFIG:CloudHostDiskCache"

    override fun getTag(): String = cacheTag

    override fun setTag(tag: String) {
        cacheTag = tag
    }

    //缓存Hosts的MMKV对象
    private val cacheMmkv: MMKV? = MMKVUtils.createMMKV("overseas_ad_cloud_config_global_host")

    /**
     * The MMKV is created once, when the object initialises, so every call returns that same
     * instance, which may be null.
     */
    override fun getMmkv(): MMKV? {
        return cacheMmkv
    }
}
