package com.heytap.okhttp.extension.hubble

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.util.md5
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Process-wide counters grouped by a hashed key, collected in memory and periodically copied to
 * the database by a single background thread.
 */
object HubbleCache {
    const val TAG = "HubbleLog"

    /**
     * the cache of Hubble data
     */
    private val cache by lazy {
        ConcurrentHashMap<String, HubbleEntity>()
    }

    /**
     * One worker thread with a queue capped at 5000 tasks. DiscardPolicy drops a rejected flush
     * silently, with no exception.
     */
    private var cacheExecutor = ThreadPoolExecutor(
        1,
        1,
        60L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(5000),
        CacheThreadFactory(),
        ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * the last time that update database, and 0 means that it never update
     */
    private var lastUpdateTime: Long = 0L


    /**
     * get cache
     */
    fun getCache1(): ConcurrentHashMap<String, HubbleEntity> {
        return cache
    }

    /**
     * get cache size
     */
    fun getCacheSize(): Int {
        return cache.size
    }

    /**
     * 根据下面的五个纬度 拼接成一个cache key
     * @param network_type 网络类型
     * @param isp 网络运营商
     * @param method 请求方法
     * @param dest_ip 请求 ip
     * @param host 请求 host
     * @return cache key
     * @see [String]
     *
     */
    fun getKeyAndCacheEntity(
        network_type: String,
        isp: String,
        method: String,
        dest_ip: String,
        host: String
    ): String {
        // The fields are joined with no separator, in the order host, dest_ip, isp, network_type,
        // method. DNS events pass an empty dest_ip, so they get a key separate from each per-IP
        // connection key.
        val key = (host + dest_ip + isp + network_type + method).md5()
        // The entity is created here with all its dimension fields, so later counters for this key
        // land on a fully described row.
        checkAndCache(key, network_type, isp, method, dest_ip, host)
        return key

    }


    /**
     * 获取 cache 的value，如果空就新new 一个
     */
    private fun checkAndCache(
        key: String,
        network_type: String,
        isp: String,
        method: String,
        dest_ip: String,
        host: String
    ): HubbleEntity? {
        // The result is nullable because updateDatabase may clear the map between the containsKey
        // check and the get. Callers only update through ?.let.
        var hubbleEntity: HubbleEntity?
        if (!cache.containsKey(key)) {
            hubbleEntity = HubbleEntity()
            hubbleEntity.key = key
            hubbleEntity.network_type = network_type
            hubbleEntity.isp = isp
            hubbleEntity.method = method
            hubbleEntity.dest_ip = dest_ip
            hubbleEntity.host = host
            hubbleEntity = cache.putIfAbsent(key, hubbleEntity) ?: hubbleEntity
        } else {
            hubbleEntity = cache[key]
        }
        return hubbleEntity
    }

    /**
     * This is used when only the key is known. If the entity was flushed since the key was built,
     * the new entity carries the key alone, with no dimension fields. That case is logged at error
     * level.
     */
    private fun checkAndCache(key: String, logger: Logger): HubbleEntity? {
        var hubbleEntity: HubbleEntity?
        if (!cache.containsKey(key)) {
            logger.e(TAG, "HubbleCache: checkAndCache !cache.containsKey(key) key = $key")
            hubbleEntity = HubbleEntity()
            hubbleEntity.key = key
            hubbleEntity = cache.putIfAbsent(key, hubbleEntity) ?: hubbleEntity
        } else {
            hubbleEntity = cache[key]
        }
        return hubbleEntity
    }

    /**
     * check whether need to update the cache data into database
     * if true : check the time interval
     * if false: just update to database
     */
    private fun checkAndUpdateDataBase(isOffline: Boolean, logger: Logger) {
        logger.d(TAG, "HubbleCache: checkAndUpdateDataBase")
        if (isOffline) {
            val currentTime = System.currentTimeMillis()
            if (lastUpdateTime == 0L) {
                logger.w(TAG,"HubbleCache: checkAndUpdateDataBase：No database cache for the first detection ")
                lastUpdateTime = currentTime
                return
            } else {
                if (currentTime - lastUpdateTime < 30 * 1000) {
                    logger.w(TAG,"HubbleCache: checkAndUpdateDataBase： Not enough time interval")
                    return
                }
            }
        }
        updateDatabase(logger)
    }


    /**
     * update cache data into database
     */
    private fun updateDatabase(logger: Logger) {
        logger.d(TAG, "HubbleCache: updateDatabase cache.size = ${cache.size}")
        // Counters are copied into a snapshot and the live map is emptied. Events that arrive
        // after this start fresh entities, and the worker thread gets its own map to write.
        val updateCache = ConcurrentHashMap<String, HubbleEntity>(cache.size)
        for (cacheKey in cache.keys) {
            cache.remove(cacheKey)?.let { updateCache[cacheKey] = it }
        }
        // need to create a child thread to do the database operation
        cacheExecutor.execute {
            // If getDataBase returns null, the whole snapshot is dropped, because the live map is
            // already cleared.
            var dao = HubbleDao.getDataBase(logger)
            for (hubbleEntity in updateCache.values) {
                dao?.updateHubbleEntity(hubbleEntity)
            }
            // This is set after the writes finish, so the 30 s throttle counts from the end of the
            // last flush, not from when it was queued.
            lastUpdateTime = System.currentTimeMillis()
        }

    }


    /**
     * update on call fail
     * @param cacheKey the key of cache
     */
    fun onCallFail(cacheKey: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onCallFail key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.call_cnt++
        }
        // A call failure takes the unthrottled path, so every failed call triggers a flush.
        checkAndUpdateDataBase(false, logger)
    }

    /**
     * update on call success
     * @param costTime cost time
     * @param cacheKey the key of cache
     */
    fun onCallSuc(cacheKey: String, costTime: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onCallSuc key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.call_cnt++
            it.call_suc_cnt++
            it.call_tm += costTime
            // The buckets are cumulative. A 250 ms call raises all four counters, an 800 ms call
            // raises only the 1s and 3s counters, and a call over 3000 ms raises none of them.
            when {
                costTime <= 300L -> {
                    it.call_300ms_cnt++
                    it.call_500ms_cnt++
                    it.call_1s_cnt++
                    it.call_3s_cnt++
                }
                costTime <= 500L -> {
                    it.call_500ms_cnt++
                    it.call_1s_cnt++
                    it.call_3s_cnt++
                }
                costTime <= 1000L -> {
                    it.call_1s_cnt++
                    it.call_3s_cnt++
                }
                costTime <= 3000L -> {
                    it.call_3s_cnt++
                }
            }
            // Unlike onCallFail, this flushes only when an entity was found or created.
            checkAndUpdateDataBase(false, logger)
        }
    }

    /**
     * Counts a session reuse with no log line and no flush.
     */
    fun onConnect0RTT(cacheKey: String, logger: Logger) {
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.connect_session_cnt++
        }
    }

    /**
     * update on connect fail
     * @param cacheKey the key of cache
     */
    fun onConnectFail(cacheKey: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectFail key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.connect_fail_cnt++
        }
        // Connect failures use the throttled path, unlike call failures.
        checkAndUpdateDataBase(true, logger)
    }

    /**
     * update on calculating the connection cost time start
     * @param cacheKey the key of cache
     */
    fun onConnectStart(cacheKey: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectStart key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.connect_cnt++
        }
    }

    /**
     * update on calculating the connection cost time finish
     * @param costTime cost time
     * @param cacheKey the key of cache
     */
    fun onConnectSuc(cacheKey: String, costTime: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectSuc key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.connect_suc_cnt++
            it.connect_tm += costTime
            if (it.connect_max_tm < costTime) {
                //update the max cost time
                it.connect_max_tm = costTime
            }
            // A value of 0 means "no sample yet". A real 0 ms minimum is therefore replaced by the
            // next sample.
            if (it.connect_min_tm == 0L) {
                //init the min cost time
                it.connect_min_tm = costTime
            } else if (it.connect_min_tm > costTime) {
                //update the min cost time
                it.connect_min_tm = costTime
            }
            when {
                // These are the same cumulative buckets as for calls: each counter holds all
                // samples at or under its limit.
                costTime <= 300L -> {
                    it.connect_300ms_cnt++
                    it.connect_500ms_cnt++
                    it.connect_1s_cnt++
                    it.connect_3s_cnt++
                }
                costTime <= 500L -> {
                    it.connect_500ms_cnt++
                    it.connect_1s_cnt++
                    it.connect_3s_cnt++
                }
                costTime <= 1000L -> {
                    it.connect_1s_cnt++
                    it.connect_3s_cnt++
                }
                costTime <= 3000L -> {
                    it.connect_3s_cnt++
                }
            }
        }
    }

    /**
     * update on dns fail
     * @param cacheKey the key of cache
     */
    fun onDnsFail(cacheKey: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsFail key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.dns_fail_cnt++
        }
        // DNS failures use the throttled path as well.
        checkAndUpdateDataBase(true, logger)
    }

    /**
     * update on calculating the dns cost time start
     * @param cacheKey the key of cache
     */
    fun onDnsStart(cacheKey: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsStart key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.dns_cnt++
        }
    }

    /**
     * update on calculating the dns cost time finish
     * @param costTime cost time
     * @param cacheKey the key of cache
     */
    fun onDnsSuc(cacheKey: String, costTime: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsSuc key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.dns_suc_cnt++
            it.dns_tm += costTime
            if (it.dns_max_tm < costTime) {
                //update the max cost time
                it.dns_max_tm = costTime
            }
            // As with connect, 0 marks an unset minimum.
            if (it.dns_min_tm == 0L) {
                //init the min cost time
                it.dns_min_tm = costTime
            } else if (it.dns_min_tm > costTime) {
                //update the min cost time
                it.dns_min_tm = costTime
            }
        }
    }

    /**
     * update on header get time start
     * @param cacheKey the key of cache
     */
    fun onHeaderStart(cacheKey: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onHeaderStart key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.header_cnt++
        }
    }

    /**
     * update on header get time finish
     * @param costTime cost time
     * @param cacheKey the key of cache
     */
    fun onHeaderSuc(cacheKey: String, costTime: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onHeaderSuc key = $cacheKey")
        val hubbleEntity = checkAndCache(cacheKey, logger)
        hubbleEntity?.let {
            it.header_suc_cnt++
            it.header_tm += costTime

        }
    }

    /**
     * 创建一个自定义的 ThreadFactory类，顾名思义就是给 ThreadPool分配一个特定的 Thread
     * 在这里的作用是为了给 ThreadPool中的 Thread，设置 name，方便统一管理
     */
    private class CacheThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            val thread =
                Thread(r)
            //我们使用这样的 String.format()格式化函数，来构造我们的 name。其中 %s是一个占位符，它的内容就是我们提供的字符串；而 %d则是一个数字占位符，其内容可以由我们提供给 format()函数的参数传入。
            thread.name = String.format("%s-%d", "HubbleCacheThreadPool", thread.id)
            return thread
        }
    }
}
