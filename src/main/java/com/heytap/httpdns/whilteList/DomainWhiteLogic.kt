/*
 * Keeps the list of host names eligible for HTTP DNS in a database table, a process-wide in-memory
 * cache and a server endpoint. Lookups go through a database loader, and a network loader
 * refreshes the list when it is empty, was never pulled, or is over seven days old. A pull
 * timestamp in shared preferences marks freshness, and an AtomicBoolean stops overlapping network
 * pulls between the cache loader and refreshWhiteList. A successful refresh writes the database,
 * timestamp and memory cache, then notifies listeners and clears cached IPs for those hosts.
 */
package com.heytap.httpdns.whilteList

import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.util.dateWithFormat
import com.heytap.common.util.default_
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class DomainWhiteLogic constructor(
    val dnsEnv: EnvironmentVariant,
    val dnsConfig: HttpDnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: HttpDnsDao,
    val dnsServiceClient: DnsServerClient?,
    val statHelper: HttpStatHelper?
) {

    companion object {
        const val WHITE_DOMAIN_IN_CACHE_KEY = "white_domain_cache_key"
        const val TAG = "WhiteDnsLogic"
        const val KEY_DN_LIST_PULL_TIME = "dn_list_pull_time"
        @JvmStatic
        @Volatile
        private var SINGLE_CACHE: HeyUnionCache<DomainWhiteEntity>? = null

        /**
         * Double-checked locking on the class object, with the volatile field making the write
         * visible. The executor matters only on the first call; later calls return the existing
         * instance whatever executor they pass.
         */
        fun getCacheInstance(executor: ExecutorService): HeyUnionCache<DomainWhiteEntity> {
            if (SINGLE_CACHE == null) {
                synchronized(DomainWhiteLogic::class.java) {
                    if (SINGLE_CACHE == null) {
                        SINGLE_CACHE = HeyUnionCache.instance<DomainWhiteEntity>(executor)
                    }
                }
            }
            return SINGLE_CACHE!!
        }
    }

    private val logger: Logger by lazy {
        deviceResource.logger
    }

    /**
     * Every DomainWhiteLogic instance shares the same cache, so memory entries under
     * WHITE_DOMAIN_IN_CACHE_KEY are seen process-wide.
     */
    val cache: HeyUnionCache<DomainWhiteEntity> by lazy {
        getCacheInstance(deviceResource.ioExecutor)
    }

    /**
     * True while a network pull runs. Both pull paths use compareAndSet, so a concurrent caller
     * gets an empty list or false rather than waiting.
     */
    private val isRequestFlying = AtomicBoolean(false)

    private val packageName: String by lazy {
        default_(HeyCenter.getService(IApkInfo::class.java)?.packageName())
    }

    /**
     * The request adds a TAP-APP header carrying the package name. The check step rejects null or
     * empty parsed lists.
     */
    private val whiteRequest: DnsServerRequest<List<DomainWhiteEntity>> by lazy {
        DnsServerRequest<List<DomainWhiteEntity>>(
            ServerConstants.HttpDnsPath.DN_LIST, true,
            mapOf("TAP-APP" to packageName)
        ).apply {
            check {
                !it.isNullOrEmpty()
            }
            parse { serverHostResponse ->
                if (serverHostResponse != null && serverHostResponse.success) {
                    // Success or failure is reported to statistics before parsing, so a successful
                    // response with an empty body still counts as a success.
                    reportDomainWhiteSuccess(path, "", serverHostResponse.msg)
                } else {
                    reportDomainWhiteFail(path, "", serverHostResponse?.msg)
                }
                // The body is comma-separated: "a.com,,b.com" gives two entities because blank
                // pieces are dropped; a null body gives null.
                return@parse serverHostResponse?.bodyText?.split(",")
                    ?.filter { !it.isBlank() }
                    ?.map {
                        DomainWhiteEntity(it)
                    }
            }
        }
    }

    /**
     * Reads the list from the database and registers it in memory under the shared key.
     */
    private val databaseLoader by lazy {
        cache.database {
            databaseHelper.getWhiteDomainList()
        }.saveInMem(WHITE_DOMAIN_IN_CACHE_KEY)
    }

    private val requestNetList by lazy {
        cache.http {
            if (isRequestFlying.compareAndSet(false, true)) {
                logger.v(TAG, "send white list request.")
                val results = dnsServiceClient?.call(whiteRequest) ?: listOf()
                // An empty result leaves the database and pull time untouched, so the data stays
                // expired and a later init or lookup pulls again.
                if (results.isNotEmpty()) {
                    databaseHelper.updateWhiteDomainList(results)
                    updateExpireTime()
                    logger.d(
                        TAG,
                        "get white list from net ,size is " + results.size + ",update time " + dateWithFormat()
                    )
                }
                isRequestFlying.set(false)
                results
            } else {
                logger.v(TAG, "has already request white ..")
                listOf<DomainWhiteEntity>()
            }
        }.expireIf {
            isWhiteDomainDataExpire()
        }.saveInMem(WHITE_DOMAIN_IN_CACHE_KEY)
    }

    private fun reportDomainWhiteFail(path: String, name: String?, msg: String?) {
        statHelper?.reportHttpDns(
            false,
            path,
            name,
            dnsEnv.region,
            deviceResource.deviceInfo.adg(),
            dnsConfig.aug(),
            msg
        )
    }

    private fun reportDomainWhiteSuccess(path: String, name: String?, msg: String?) {
        statHelper?.reportHttpDns(
            true,
            path,
            name,
            dnsEnv.region,
            deviceResource.deviceInfo.adg(),
            dnsConfig.aug(),
            msg
        )
    }

    @Synchronized
    private fun updateExpireTime() {
        deviceResource.spConfig.edit().putLong(KEY_DN_LIST_PULL_TIME, timeMillis()).apply()
    }

    fun createCacheKey(host: String, carrier: String?): String {
        // Example: host "a.com", carrier "CMCC", blank aug gives "a.comCMCC-1"; a null carrier is
        // rendered by the template as "null".
        return "$host$carrier${
            if (dnsConfig.aug().isBlank()) {
                "-1"
            } else dnsConfig.aug()
        }"
    }

    fun inDnList(host: String): Boolean {
        val pullTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0L)
        val inCacheList = databaseLoader.get().map {
            it.host
        }
        return if (inCacheList.contains(host)) {
            logger.d(TAG, "host:$host hit cache ,last update time is $pullTime")
            // A hit on a list that was never pulled from the server, such as a seeded inner list,
            // still returns true but starts a background pull.
            if (pullTime == 0L) {
                requestNetList.async()
            }
            true
        } else {
            // A miss triggers a pull only when nothing was ever pulled or the local list is empty,
            // so unknown hosts do not each cause a request.
            if (pullTime == 0L || inCacheList.isEmpty()) {
                logger.d(
                    TAG, "host:$host not hit cache，local size is " +
                        "${inCacheList.size},last update time is $pullTime and will send request "
                )
                requestNetList.async()
            } else {
                logger.d(TAG, "host:$host cache not hit ,last update time is $pullTime")
            }
            false
        }
    }

    fun init() {
        // Blocks on the network loader when the stored list is empty or stale.
        if (databaseLoader.get().isEmpty() || isWhiteDomainDataExpire()) {
            requestNetList.get()
        }
    }

    fun isForceLocalDns(host: String): Boolean {
        // Per-host flag stored under "gslb_force_local_dns_" followed by the host, defaulting to
        // false.
        return deviceResource.spConfig.getBoolean("gslb_force_local_dns_$host", false)
    }

    @Synchronized
    fun isWhiteDomainDataExpire(): Boolean {
        val pullTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0L)
        // Seven days is 604,800,000 ms; a pull time of 0 makes this always true.
        return timeMillis() - pullTime >= 7 * 24 * 60 * 60 * 1000L
    }

    /**
     * Synchronous refresh that returns true only when a non-empty list was received and stored; a
     * busy flag, a null response or an empty list gives false.
     */
    fun refreshWhiteList(): Boolean {
        return if (isRequestFlying.compareAndSet(false, true)) {
            logger.d(TAG, "resend white list request.")
            val results = dnsServiceClient?.call(whiteRequest)?.let {
                logger.d(
                    TAG,
                    "refresh white list from net ,size is " + it.size + ",update time " + dateWithFormat()
                )
                if (it.isNotEmpty()) {
                    databaseHelper.updateWhiteDomainList(it)
                    updateExpireTime()
                    cache.memory().put(WHITE_DOMAIN_IN_CACHE_KEY, it)
                    GlobalDnsEventDispatcher.notifyWhiteListChange(it.map { item ->
                        item.host
                    })
                    it.forEach { domainWhiteEntity ->
                        val carrierName = deviceResource.deviceInfo.carrierName
                        val key = createCacheKey(domainWhiteEntity.host, carrierName)
                        // Keys match createCacheKey with the current carrier, so only entries for
                        // that carrier have latelyIp cleared.
                        DnsIPServiceLogic.getCacheInstance(deviceResource.ioExecutor).memory()
                            .get(key).forEach { item ->
                                item.latelyIp = null
                            }
                    }
                    true
                } else {
                    false
                }
            }
            isRequestFlying.set(false)
            results == true
        } else {
            false
        }
    }

    fun saveInWhiteList(host: String) {
        databaseHelper.addWhiteList(listOf(DomainWhiteEntity(host)))
        // Appends without a duplicate check, so saving an existing host adds a second entry to the
        // memory list.
        val oldList = cache.memory().get(WHITE_DOMAIN_IN_CACHE_KEY).toMutableList()
        oldList.add(DomainWhiteEntity(host))
        cache.memory().put(WHITE_DOMAIN_IN_CACHE_KEY, oldList)
    }

    fun setInnerWhiteList(mutableList: MutableList<String>?) {
        mutableList?.let {
            val inten = databaseHelper.getWhiteDomainList()
            val pullTime = deviceResource.spConfig.getLong(KEY_DN_LIST_PULL_TIME, 0L)
            // Seeds the database only on a fresh install state: empty table and no pull time. The
            // pull time stays 0, so inDnList and init still fetch from the server.
            if (inten.isEmpty() && pullTime == 0L) {
                logger.d(TAG, "setInnerWhiteList:$mutableList")
                databaseHelper.updateWhiteDomainList(mutableList.map {
                    DomainWhiteEntity(it)
                })
            }

        }
    }
}
