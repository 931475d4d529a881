/*
 * Resolves a host to usable IP entries by combining a domain unit set with an IP list fetched from
 * an HTTP DNS server, and keeps both in memory caches and the database. combineLookup is the entry
 * point: with a locally known unit set, dnsIpServiceProceed picks entries from the cached
 * AddressInfo and returns a state saying whether to refresh now, refresh in the background, or not
 * at all; without one it refreshes synchronously and reads the cache again. A refresh goes through
 * refreshForResult, which lets one request per cache key run at a time, calls combineRequest to
 * fetch and parse a body whose first line is the unit set and whose other lines are IP entries,
 * then stores the results through handleDnUnit and handleIpList. Entries handed back are given
 * InetAddress objects by createAddressSocket, and those without addresses are dropped.
 */
package com.heytap.httpdns.dns

import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.MathUtils
import com.heytap.common.util.default
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isValidIP
import com.heytap.common.util.isValidIpv6
import com.heytap.common.util.randomWeight
import com.heytap.common.util.textToByteV4
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.GlobalDnsEventDispatcher
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.dnsList.DnsIndex
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerConstants
import com.heytap.httpdns.serverHost.ServerHostResponse
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

/**
 * dnsServiceClient may be null; combineRequest then returns null, so every refresh yields no
 * result and nothing in the caches changes.
 */
class DnsCombineLogic(val dnsEnv: EnvironmentVariant, val dnsConfig: HttpDnsConfig, val deviceResource: DeviceResource, val databaseHelper: HttpDnsDao, val dnsServiceClient: DnsServerClient?, val statHelper: HttpStatHelper?) {
    val dnUnitLogic = DomainUnitLogic(dnsConfig, deviceResource, databaseHelper, statHelper)
    val dnsIPServiceLogic = DnsIPServiceLogic(dnsConfig, deviceResource, databaseHelper)
    private val logger: Logger by lazy { deviceResource.getLogger() }
    /**
     * Holds the cache keys of refreshes now running; refreshForResult adds the key on entry and
     * removes it in a finally block, so a second concurrent refresh for the same host and carrier
     * returns null instead of sending a duplicate request.
     */
    private val flyingRequest = ConcurrentSkipListSet<String>()

    companion object {
        private const val TAG = "DnsUnionLogic"
        // 30 minutes in milliseconds (1000 * 60 * 30 = 1,800,000), passed to isFailedRecently by
        // match; an entry for which that returns true is not selected.
        private const val MAX_FAIL_TIME = 1000L * 60 * 30
        const val ANONYMOUS_AUG = "-1"
        // Results of dnsIpServiceProceed: DEFAULT means the list can be used as is, SYNC means
        // nothing matched and a blocking refresh is needed, ASYNC means only expired entries
        // matched and a background refresh is started.
        private const val STATE_DEFAULT = 0
        private const val STATE_SYNC = 1
        private const val STATE_ASYNC = 2
    }

    /**
     * Literal IPv4 and IPv6 entries keep any inetAddress or inetAddressList already set and always
     * return false; only the last branch, for values that are not IP literals, overwrites both
     * fields and returns true once a lookup yields at least one address; an UnknownHostException
     * is logged and gives false.
     */
    private fun createAddressSocket(ipInfo: IpInfo): Boolean {
        try {
            if (ipInfo.ip.isIpv4()) {
                // getByAddress builds the address from the literal bytes and attaches the host
                // name without a DNS query.
                val address = InetAddress.getByAddress(ipInfo.host, ipInfo.ip.textToByteV4())
                if (null == ipInfo.inetAddress) {
                    ipInfo.inetAddress = address
                }
                if (null == ipInfo.inetAddressList) {
                    ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(address))
                }
            } else if (ipInfo.ip.isValidIpv6()) {
                val address = InetAddress.getByName(ipInfo.ip)
                if (null == ipInfo.inetAddress) {
                    ipInfo.inetAddress = address
                }
                if (null == ipInfo.inetAddressList) {
                    ipInfo.inetAddressList = CopyOnWriteArrayList()
                }
            } else {
                // getAllByName performs a real name lookup here and may block the calling thread.
                InetAddress.getAllByName(ipInfo.ip)?.let {
                    it.toList().takeIf { list -> list.isNotEmpty() }?.let { list ->
                        ipInfo.inetAddress = list.first()
                        ipInfo.inetAddressList = CopyOnWriteArrayList(list)
                        return true
                    }
                }
            }
        } catch (e: UnknownHostException) {
            logger.e(TAG, "create inetAddress fail ${ipInfo.ip}")
        }
        return false
    }

    /**
     * Uses the cached AddressInfo for the host, or a new one with the HTTP type and the current
     * carrier.
     */
    fun refreshDnUnitAndDnsList(host: String, sleep: Boolean, sync: Boolean, refreshSet: Boolean, actionBefore: () -> Unit = {}): Boolean {
        return refreshDnUnitAndDnsList(hostToAddressInfo(host), sleep, sync, refreshSet, actionBefore)
    }

    fun refreshForResult(host: String, sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {
        return refreshForResult(hostToAddressInfo(host), sleep, refreshSet)
    }

    /**
     * In sync mode actionBefore and the refresh run on the caller's thread and the result is true
     * only when a unit set and a non-empty IP list came back; otherwise both run on the IO
     * executor and false is returned at once whatever the outcome.
     */
    fun refreshDnUnitAndDnsList(addressInfo: AddressInfo, sleep: Boolean, sync: Boolean, refreshSet: Boolean, actionBefore: () -> Unit = {}): Boolean {
        val exec = {
            val result = refreshForResult(addressInfo, sleep, refreshSet)
            result?.first != null && !result.second.isNullOrEmpty()
        }
        return if (sync) {
            actionBefore()
            exec.invoke()
        } else {
            deviceResource.getIoExecutor().execute {
                actionBefore()
                exec.invoke()
            }
            false
        }
    }

    /**
     * Returns null when a refresh for the same key is already running or when the request gave
     * nothing; otherwise the unit set (null if blank) and the IP list as stored by handleIpList.
     */
    fun refreshForResult(addressInfo: AddressInfo, sleep: Boolean, refreshSet: Boolean): Pair<String?, List<IpInfo>?>? {
        val key = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
        if (!flyingRequest.add(key)) {
            return null
        }
        var adResult: Pair<String?, List<IpInfo>?>? = null
        try {
            val result = combineRequest(addressInfo, sleep, refreshSet)
            result?.let {
                val dnUnitSet = handleDnUnit(addressInfo, it.first)
                val ipList = handleIpList(key, addressInfo, it.second)
                adResult =
                    Pair(dnUnitSet, ipList)
            }
        } finally {
            // Removing the key in finally means an exception from the request does not block later
            // refreshes of this host for good.
            flyingRequest.remove(key)
        }
        return adResult
    }

    /**
     * Because the single-entry version returns false for IP literals, every literal before the
     * first resolved name gets its addresses, while names after it stay unresolved and are later
     * dropped by filterAddress.
     */
    private fun createAddressSocket(ipList: List<IpInfo>?) {
        // stops at the first entry whose addresses could be resolved
        run loop@{
            ipList?.forEach {
                if (createAddressSocket(it)) {
                    return@loop
                }
            }
        }
    }

    private fun combineRequest(addressInfo: AddressInfo, sleep: Boolean, refreshSet: Boolean): Pair<DomainUnitEntity?, List<IpInfo>?>? {
        // Kept in a var because the parse callback may replace it with the server's GSLB key.
        var carrier = deviceResource.getDeviceInfo().carrierName
        if (sleep) {
            Thread.sleep(1000)
        }

        val host = addressInfo.host
        val url = ServerConstants.HttpDnsPath.GET_SET_AND_IP
        val serverRequest = DnsServerRequest<Pair<DomainUnitEntity?, List<IpInfo>?>>(url, true)
        // The predicate is true only when the parsed unit set is present and the IP list is
        // non-empty.
        serverRequest.check { result ->
            result?.first != null && !result.second.isNullOrEmpty()
        }
        val request = serverRequest.parse { response: ServerHostResponse? ->
            val gslbKeyBack = response?.header?.get("TAP-GSLB-KEY")
            // On wifi, a non-empty TAP-GSLB-KEY header becomes the carrier written into every
            // parsed IP entry and onto addressInfo.
            if (carrier == "wifi" && !gslbKeyBack.isNullOrEmpty()) {
                carrier = gslbKeyBack
                addressInfo.carrier = gslbKeyBack
            }
            if (response != null && response.success) {
                reportDnUnitSuccess(url, addressInfo.host, response.msg)
            } else {
                reportDnUnitFail(url, addressInfo.host, response?.msg)
            }
            response?.bodyText?.let { body ->
                val lines = body.lines()
                // A body made only of blank lines is treated like a missing body and gives null.
                if (lines.filter { !it.isBlank() }.isEmpty()) {
                    logger.d(TAG, "body is empty")
                    null
                } else {
                    // The first line is taken as the unit set even when blank; handleDnUnit then
                    // clears the stored set instead of saving it.
                    val dnUnit = parseDnUnit(addressInfo.host, lines[0])
                    // All lines after the first are IP entries; lines that parseIpInfo rejects are
                    // dropped by mapNotNull.
                    val dnsList = lines.filterIndexed { index, _ -> index > 0 }.mapNotNull {
                        parseIpInfo(host, carrier.default(), it, dnUnit?.dnUnitSet)
                    }.map {
                        // With unit sets disabled in config, each entry's set is replaced by
                        // DISABLE_DN_UNITSET_VALUE.
                        if (!dnsConfig.isEnableDnUnitSet) it.apply {
                            it.dnUnitSet = DomainUnitLogic.DISABLE_DN_UNITSET_VALUE
                        } else it
                    }
                    Pair(dnUnit, dnsList)
                }
            } ?: run {
                logger.w(TAG, "response is empty")
                null
            }
        }

        request.param("dn", host.default())
        request.param("region", dnsEnv.region)
        request.param("adg", deviceResource.getDeviceInfo().adg())

        // Sends the locally cached unit set, or DISABLE_DN_UNITSET_VALUE when none is cached.
        if (!dnUnitLogic.getDnUnitLocal(host.default()).isNullOrEmpty()) {
            request.param("set", "${dnUnitLogic.getDnUnitLocal(host.default())}")
        } else {
            request.param("set", DomainUnitLogic.DISABLE_DN_UNITSET_VALUE)
        }

        request.param("refreshSet", "$refreshSet")
        val aug = dnsConfig.aug()
        if (aug.isNotEmpty()) {
            request.param("aug", aug)
        }
        val result: Pair<DomainUnitEntity?, List<IpInfo>?>? = dnsServiceClient?.call(request)
        return result
    }

    /**
     * Returns the state, the candidate list and a deferred database write that combineLookup hands
     * to a background refresh. A matching, unexpired latelyIp short-circuits everything; otherwise
     * the whole list of the AddressInfo is scanned.
     */
    private fun dnsIpServiceProceed(index: DnsIndex, dnsUnit: String): Triple<Int, List<IpInfo>, () -> Unit> {
        var state = STATE_DEFAULT
        var clearExpireIp: () -> Unit = {}
        val resultList = mutableListOf<IpInfo>()
        val nowCarrier = deviceResource.getDeviceInfo().carrierName
        val addressInfo = getLocalAddressInfo(index.host) ?: AddressInfo(index.host, DnsType.TYPE_HTTP.value(), nowCarrier.default())
        val latelyIp = addressInfo.latelyIp
        // A DnsIndex without a port is treated as port 80.
        var export = index.port ?: 80
        if (latelyIp != null && match(latelyIp, export, dnsUnit, nowCarrier)) {
            resultList.add(latelyIp)
            if (!latelyIp.isExpire()) {
                if (resultList.size > 0) {
                    logger.d(TAG, "late Ip cache hit :$resultList")
                    return Triple(STATE_DEFAULT, resultList, clearExpireIp)
                }
            }
        }

        // 开始遍历ip列表选取最佳ip返回
        resultList.clear()
        val failIpList = mutableListOf<IpInfo>()
        val expireList = mutableListOf<IpInfo>()
        addressInfo.ipList.forEach {
            if (match(it, 0, dnsUnit, nowCarrier)) {
                val duplicateIpInfo = IpInfo(it.host, it.dnsType, it.ttl, it.carrier, it.ip, index.port
                        ?: 80, it.weight, it.dnUnitSet, it.failCount, it.failTime, it.failMsg, it.expire, it.inetAddress, it.inetAddressList)
                failIpList.add(duplicateIpInfo)
                addressInfo.ipList.forEach tag@{ itRecord ->
                    if (matchFail(itRecord, it.ip, index.port
                                    ?: 80, dnsUnit, nowCarrier)) {
                        failIpList.remove(duplicateIpInfo)
                    }
                }

            }
        }

        // The copies are appended, persisted and put into the memory cache, so later lookups find
        // them without copying again.
        if (failIpList.size != 0) {
            addressInfo.ipList.addAll(failIpList)
            databaseHelper.updateAddressInfos(addressInfo)
            val cacheKey = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
            dnsIPServiceLogic.getCache().memory().put(cacheKey, listOf(addressInfo))
        }
        val fullList = mutableListOf<IpInfo>()
        addressInfo.ipList.forEach {
            if (match(it, index.port ?: 80, dnsUnit, nowCarrier)) {
                fullList.add(it)
            }
        }
        // Despite its name, expireList collects the entries that are not expired.
        fullList.forEach {
            if (!it.isExpire()) {
                expireList.add(it)
            }
        }

        // Weighted random pick among unexpired entries, else among all matching ones, falling back
        // to the first element when randomByWeight returns null.
        val result: IpInfo? = if (expireList.isNotEmpty()) {
            MathUtils.randomByWeight(expireList) ?: expireList.first()
        } else if (fullList.isNotEmpty()) {
            MathUtils.randomByWeight(fullList) ?: fullList.first()
        } else {
            null
        }
        // The picked entry goes first and every other matching entry, expired or not, follows as a
        // fallback; e.g. fullList [A expired, B, C] with C picked gives [C, A, B].
        if (result != null) {
            resultList.add(result)
            //加入后备IP列表
            for (ipInfo in fullList) {
                if (result != ipInfo) {
                    resultList.add(ipInfo)
                }
            }
        }
        // Only expired entries matched: they are still returned, but entries whose expire is
        // before now are removed from the AddressInfo and the memory cache, and the database write
        // is deferred to clearExpireIp.
        if (resultList.isNotEmpty() && expireList.isEmpty()) {
            state = STATE_ASYNC
            logger.d(TAG, "all match ip expire:$fullList")
            // 删除过期的ip
            val removeList = addressInfo.ipList.filter { it.expire < timeMillis() }
            addressInfo.ipList.removeAll(removeList)
            val cacheKey = dnsIPServiceLogic.createCacheKey(addressInfo.host, addressInfo.carrier)
            dnsIPServiceLogic.getCache().memory().put(cacheKey, listOf(addressInfo))
            clearExpireIp = {
                //将IP放入到数据库
                databaseHelper.updateAddressInfos(addressInfo)
            }
        }

        if (resultList.isEmpty()) {
            // 立即尝试刷新，并下一次重试。
            logger.d(TAG, "ip list cache not hit")
            state = STATE_SYNC
            return Triple(state, emptyList(), clearExpireIp)
        } else {
            logger.d(TAG, "ip list cache hit :ip info $resultList")
            // May return an empty list when no entry could be given addresses.
            val result = filterAddress(resultList)
            if (result.isEmpty()) {
                logger.d(TAG, "cname list can not be explained")
            }
            return Triple(state, result, clearExpireIp)
        }
    }

    /**
     * IP literals stay first in their given order, then non-IP entries reordered by randomWeight;
     * only entries that end up with a non-empty inetAddressList are kept.
     */
    private fun filterAddress(ipList: List<IpInfo>): List<IpInfo> {
        if (ipList.isEmpty()) {
            return ipList
        }
        // ip与cname同时存在的时候，先选IP，IP不足后选cname
        val addressList = ipList.filter { it.ip.isValidIP() }.toMutableList()
        val cnameList = randomWeight(ipList.filter { !it.ip.isValidIP() }.toMutableList())
        addressList += cnameList

        createAddressSocket(addressList)
        return addressList.filter { !it.inetAddressList.isNullOrEmpty() }
    }

    /**
     * Returns the unit set (an empty string if none is known even after refreshing) and the chosen
     * IP list.
     */
    fun combineLookup(dnsIndex: DnsIndex): Pair<String, List<IpInfo>> {
        val dnsUnitSet = getDnUnitLocal(dnsIndex.host)
        return if (dnsUnitSet != null) {
            logger.i(TAG, "dns unit cache hit $this for ${dnsIndex.host}, start lookup from cache")
            val strategy = dnsIpServiceProceed(dnsIndex, dnsUnitSet)
            val state = strategy.first
            var ipList = strategy.second
            val clear = strategy.third
            when (state) {
                STATE_ASYNC -> {
                    logger.d(TAG, "ip list async refresh")
                    // Background refresh with a one-second sleep and refreshSet false; the
                    // deferred database write runs before the request.
                    refreshDnUnitAndDnsList(dnsIndex.host, true, false, false, clear)
                }
                STATE_SYNC -> {
                    logger.d(TAG, "ip list refresh now")
                    // The refresh result is ignored; the second dnsIpServiceProceed reads what
                    // handleIpList just stored.
                    refreshDnUnitAndDnsList(dnsIndex.host, false, true, true)
                    ipList = dnsIpServiceProceed(dnsIndex, dnsUnitSet).second
                }
                else -> {
                }
            }
            Pair(dnsUnitSet, ipList)
        } else {
            refreshDnUnitAndDnsList(dnsIndex.host, false, true, true)
            logger.i(TAG, "pull dns unit and ip list sync")
            // With an empty unit set, match ignores the entries' sets, so any carrier and port
            // match qualifies.
            val localDnsUnit = getDnUnitLocal(dnsIndex.host) ?: ""
            //再次从本地读取
            val ipList = dnsIpServiceProceed(dnsIndex, localDnsUnit).second
            Pair(localDnsUnit, ipList)
        }
    }

    /**
     * A null entity changes nothing and gives null. Otherwise the memory entry is removed first
     * and put back only for a non-blank set, while the database row is cleared for a blank set and
     * updated for a non-blank one.
     */
    private fun handleDnUnit(addressInfo: AddressInfo, entity: DomainUnitEntity?): String? {
        entity?.let {
            dnUnitLogic.let { logic ->
                val cacheKey = logic.createCacheKey(addressInfo.host)
                val unitCache = logic.getCache().memory()
                unitCache.remove(cacheKey)
                if (!it.dnUnitSet.isBlank()) {
                    unitCache.put(cacheKey, listOf(entity))
                }
                if (it.dnUnitSet.isBlank()) {
                    databaseHelper.clearDnUnitSet(addressInfo.host, dnsConfig.aug())
                } else {
                    databaseHelper.updateDnUnitSet(entity)
                }
            }
        }
        return entity?.dnUnitSet?.takeIf { !it.isBlank() }
    }

    /**
     * A null or empty server list is returned unchanged and leaves caches untouched.
     */
    private fun handleIpList(cacheKey: String, addressInfo: AddressInfo, ipList: List<IpInfo>?): List<IpInfo>? {
        if (ipList.isNullOrEmpty()) {
            return ipList
        }
        val failedList = mutableListOf<IpInfo>()
        val recordCache = dnsIPServiceLogic.getCache().memory()
        recordCache.get(cacheKey)?.firstOrNull()?.ipList?.forEach {
            if (it.isFailedRecently()) {
                ipList.forEach { server ->
                    if (server.ip == it.ip) {
                        it.expire = server.expire
                        it.weight = server.weight
                        failedList.add(it)
                    }
                }
            }
        }
        // failedList 加入到返回结果中
        val remoteAllList = ipList.toMutableList()
        remoteAllList.addAll(failedList)
        //将新的ip list放入到数据表
        addressInfo.ipList.clear()
        addressInfo.ipList.addAll(remoteAllList)
        // Clearing latelyIp stops dnsIpServiceProceed from returning a preferred address picked
        // from the old list.
        addressInfo.latelyIp = null
        recordCache.put(cacheKey, listOf(addressInfo))
        databaseHelper.updateAddressInfos(addressInfo)
        logger.d(TAG, "notify ${addressInfo.host} ip list change to client for evict the connection ")
        // Listeners receive only the ips the server sent, not the kept failed entries.
        GlobalDnsEventDispatcher.notifyIPListChange(addressInfo.host, ipList.map { it.ip })
        return addressInfo.ipList
    }

    fun directSave(host: String, dnUnitSet: String, time: Long, type: String, sync: Boolean): Boolean {
        return dnUnitLogic.directSave(host, dnUnitSet, time, type, sync)
    }

    fun getDnUnitLocal(host: String): String? {
        return dnUnitLogic.getDnUnitLocal(host)
    }

    fun getLocalAddressInfo(host: String): AddressInfo? {
        return dnsIPServiceLogic.getLocalAddressInfo(host)
    }

    /**
     * Recently failed entries never match; port must be equal and carrier equal ignoring case;
     * unit sets are compared only when both the requested and the entry's set are non-empty, so an
     * entry without a set matches any requested set.
     */
    private fun match(ipInfo: IpInfo, port: Int, dnUnitSet: String?, carrier: String?): Boolean {
        return !ipInfo.isFailedRecently(MAX_FAIL_TIME)
                && port == ipInfo.port
                && ipInfo.carrier.equals(carrier.default(), true)
                && if (!dnUnitSet.isNullOrEmpty() && !ipInfo.dnUnitSet.isNullOrBlank()) {
            ipInfo.dnUnitSet.default().equals(dnUnitSet, true)
        } else {
            true
        }
    }

    /**
     * Same test as match without the failure check and with a fixed ip, used to see whether a port
     * copy already exists.
     */
    private fun matchFail(itRecord: IpInfo, ip: String, port: Int, dnUnitSet: String?, carrier: String?): Boolean {
        return (ip == itRecord.ip)
                && port == itRecord.port
                && itRecord.carrier.equals(carrier.default(), true)
                && if (!dnUnitSet.isNullOrEmpty() && !itRecord.dnUnitSet.isNullOrBlank()) {
            itRecord.dnUnitSet.default().equals(dnUnitSet, true)
        } else {
            true
        }
    }

    private fun parseDnUnit(host: String, line: String): DomainUnitEntity {
        logger.i(TAG, "requestDnUnitSetThread success. host:$host, dnUnitSet:$line")
        return DomainUnitEntity(line, 0, host, dnsConfig.aug(), deviceResource.getDeviceInfo().adg())
    }

    private fun parseIpInfo(host: String, carrier: String, line: String, dnUnitSet: String?): IpInfo? {
        if (line.isEmpty()) {
            logger.d(TAG, "parseIpInfo empty line.")
            return null
        }

        val tokenizer = Regex(",").split(line.trim { it <= ' ' }, 0)
        val result: List<String> = tokenizer.dropLastWhile { it.isEmpty() }
        val values = result.toTypedArray()
        if (values.isEmpty()) {
            return null
        }
        if (values.size < 5) {
            val ip = values[0]
            if (ip.isEmpty()) {
                return null
            }
            return IpInfo(host, DnsType.TYPE_HTTP.value(), 3600L, carrier, ip)
        }
        return try {
            val ip = values[0]
            val expireTime = values[1].toLong()
            val weight = values[2].toInt()
            var ipInfo = IpInfo(host, DnsType.TYPE_HTTP.value(), expireTime, carrier, ip,
                    weight = weight, dnUnitSet = dnUnitSet)
            logger.d(TAG, "parseIpInfo--line:$line, info:$ipInfo")
            ipInfo
        } catch (t: Throwable) {
            logger.e(TAG, "parseIpInfo--Exception:", t)
            null
        }
    }

    /**
     * Sends the request path as the method and the host as the ips argument, along with region,
     * adg and aug, only when a statHelper is present.
     */
    private fun reportDnUnitFail(method: String?, ips: String?, msg: String?) {
        statHelper?.reportHttpDns(false, method, ips, dnsEnv.region,
                deviceResource.getDeviceInfo().adg(), dnsConfig.aug(), msg)
    }

    private fun reportDnUnitSuccess(method: String?, ips: String?, msg: String?) {
        statHelper?.reportHttpDns(true, method, ips, dnsEnv.region,
                deviceResource.getDeviceInfo().adg(), dnsConfig.aug(), msg)
    }

    /**
     * Prefers the cached AddressInfo so its ip list and latelyIp are reused; a new one uses the
     * HTTP type and current carrier.
     */
    private fun hostToAddressInfo(host: String): AddressInfo {
        val nowCarrier = deviceResource.getDeviceInfo().carrierName
        return getLocalAddressInfo(host)
                ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), nowCarrier.default())
    }
}
