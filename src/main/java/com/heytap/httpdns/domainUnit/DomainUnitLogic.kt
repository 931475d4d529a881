/*
 * Keeps each host's domain unit set string in a process-wide HeyUnionCache whose memory layer is
 * filled from HttpDnsDao rows. Cache keys join the host with the config's aug value.
 * getDnUnitLocal loads rows matching the current aug and device adg and saves them in memory under
 * that key. directSave writes a new entity to memory and the database together.
 */
package com.heytap.httpdns.domainUnit

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService

class DomainUnitLogic(val dnsConfig: HttpDnsConfig, val deviceResource: DeviceResource, val databaseHelper: HttpDnsDao,val statHelper: HttpStatHelper?) {

    private val logger: Logger by lazy { deviceResource.logger }

    /**
     * Every instance shares one cache, so the executor passed by later instances is ignored.
     */
    val cache: HeyUnionCache<DomainUnitEntity> by lazy { getCacheInstance(deviceResource.ioExecutor) }

    private fun contain(host: String): Boolean {
        return cache.memory().contain(createCacheKey(host))
    }

    private fun remove(host: String) {
        cache.memory().remove(createCacheKey(host))
    }

    /**
     * Example: host "a.com" with blank aug gives "a.com#-1"; with aug "x" gives "a.com#x".
     */
    fun createCacheKey(host: String): String {
        val aug = dnsConfig.aug()
        return host.plus("#").plus(if (aug.isBlank()) ANONYMOUS_AUG else aug)
    }

    fun getDnUnitLocal(host: String): String? {
        val result = cache.database {
            val tip = dnsConfig.aug()
            // Rows stored under another aug or adg are dropped, so a changed aug or device adg
            // finds no entry.
            val list = databaseHelper.getDnUnitSet(host).filter { it.aug == tip }.filter { it.adg == deviceResource.deviceInfo.adg() }
            list
        }.saveInMem(createCacheKey(host)).get().firstOrNull()

        // Null when no row matched.
        return result?.dnUnitSet
    }

    fun directSave(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean {
        // Empty input returns false without touching memory or database.
        if (host.isEmpty() || dnUnitSet.isEmpty()) {
            return false
        }
        logger.i(TAG, "directSave. host:" + host + ", dnUnitSet:" + dnUnitSet + ", expiredTime:" + expiredTime + ",type:" + type + " , sync:" + sync)
        val domainUnitEntity = DomainUnitEntity(dnUnitSet, 0, host)


        val key = createCacheKey(host)
        domainUnitEntity.aug = dnsConfig.aug()
        domainUnitEntity.adg = deviceResource.deviceInfo.adg()
        // Replaces the memory entry with a single-element list under the same key getDnUnitLocal
        // uses.
        cache.memory().put(key, listOf(domainUnitEntity))
        databaseHelper.updateDnUnitSet(domainUnitEntity)
        return true
    }

    companion object {
        private val TAG = "DnUnitLogic"


        @Volatile
        private var SINGLE_CACHE: HeyUnionCache<DomainUnitEntity>? = null

        /**
         * Stands in for a blank aug so keys still end in a non-empty suffix.
         */
        private val ANONYMOUS_AUG = "-1"

        val DISABLE_DN_UNITSET_VALUE = "special-null-set"

        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<DomainUnitEntity> {
            if (SINGLE_CACHE == null) {
                synchronized(DomainUnitLogic::class.java) {
                    if (SINGLE_CACHE == null) {
                        SINGLE_CACHE = HeyUnionCache.instance(executor)
                    }
                }
            }
            return SINGLE_CACHE!!
        }


    }


}
