/*
 * Runs a periodic check, only in the main process, that asks a server which cached ads are still
 * valid and passes the answer to both the memory ad pool and the disk cache. startForInit and
 * startForStrategyUpdate both go through startUp. It reads the cache settings from the strategy,
 * works out the first delay from the stored time of the last query, and schedules
 * runScheduledQuery on a single-thread executor; shutDown cancels that task and stops the
 * executor. Each run applies a per-day query limit, gathers ad ids with collectAdIds, sends the
 * query, applies the result with updateAdValidity and reports what triggered it. The lock
 * serialises startUp and shutDown, and the volatile timing field carries a pending trigger from
 * startUp to the next run.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.heytap.ad.show.protocol.entity.AdValidityList
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixAdValidQueryNetHelper
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.random.Random
import kotlin.random.nextInt

object AdValidQueryManager {

    private const val TAG = "AdValidQueryManager"

    /**
     * Trigger codes sent with the query report. startUp records INIT or STRATEGY_UPDATE, and a run
     * that finds no pending trigger reports POLLING_TASK.
     */
    private enum class Timing(private val value: Int) {
        INIT(0),
        STRATEGY_UPDATE(1),
        POLLING_TASK(2)
        ;

        fun getValue(): Int {
            return value
        }
    }

    /**
     * Held by startUp and shutDown so that cancelling, rescheduling and replacing the executor
     * never interleave. Because it is reentrant, startUp can call shutDown while already holding
     * it.
     */
    private val lock = ReentrantLock()
    /**
     * Handle of the one periodic task. It is cancelled before every reschedule, so at most one
     * schedule is active.
     */
    @Volatile private var queryFuture: ScheduledFuture<*>? = null
    /**
     * Pending trigger written by startUp and cleared by the next run that reaches the report. Only
     * the first reported query after a start carries INIT or STRATEGY_UPDATE.
     */
    @Volatile private var timing: Timing? = null

    /**
     * A var because scheduleQuery swaps in a fresh executor once this one has been shut down. A
     * single thread means two runs never overlap.
     */
    private var executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmStatic
    fun startForInit() {
        AdLogUtils.d(TAG, "startForInit: start with init...")
        startUp(Timing.INIT)
    }

    @JvmStatic
    fun startForStrategyUpdate() {
        AdLogUtils.d(TAG, "startForStrategyUpdate: start with latest strategy...")
        startUp(Timing.STRATEGY_UPDATE)
    }

    /**
     * cancel(false) lets a query already in flight finish. The method then waits up to 10 seconds
     * before forcing the stop, and it restores the interrupt flag if the wait is interrupted. A
     * later startUp recreates the executor.
     */
    @JvmStatic
    fun shutDown() {
        AdLogUtils.d(TAG, "shutDown: cancel task and shutdown scheduler...")
        lock.withLock {
            queryFuture?.cancel(false)
            queryFuture = null
            executor.shutdown()

            try {
                if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
                    AdLogUtils.w(TAG, "shutDown: awaitTermination timeout, shutdownNow")
                    executor.shutdownNow()
                }
            } catch (e: InterruptedException) {
                AdLogUtils.w(TAG, "shutDown: interrupted", e)
                executor.shutdownNow()
                Thread.currentThread().interrupt()
            }
        }
        AdLogUtils.d(TAG, "shutDown: done")
    }

    private fun startUp(timing: Timing?) {
        // Returns before taking the lock when there is no app context or the process is not the
        // main one, so other processes never schedule queries.
        ContextHelper.getAppContext()?.takeIf { SystemUtil.isMainProcess(it) } ?: let {
            AdLogUtils.d(TAG, "startUp: skip, only run in main process")
            return
        }

        lock.withLock {
            try {
                // A null trigger leaves any earlier pending trigger in place.
                timing?.let { synchronized(AdValidQueryManager) { AdValidQueryManager.timing = it } }

                val adStrategyInfo = AdStrategyLoader.getInstance().commonStrategyInfoNew
                val adCacheSettingsData = adStrategyInfo.adCacheSettingsData

                val enableAdCacheClear = adCacheSettingsData.enableAdCacheClear
                val adValidQueryUrl = adCacheSettingsData.adValidQueryUrl
                val adValidQueryInterval = adCacheSettingsData.adValidQueryInterval
                val adValidQueryFrequency = adCacheSettingsData.adValidQueryFrequency

                // Turning cache clearing off in the strategy also stops a schedule that is already
                // running.
                if (!enableAdCacheClear) {
                    AdLogUtils.w(TAG, "enableAdCacheClear is false, don`t need to execute schedule task!")
                    shutDown()
                    return
                }

                val recordTimestamp = AdValidQueryHelper.getRecordTimestamp()
                // Minutes to milliseconds; an interval of 30 gives a period of 1,800,000 ms.
                val period = adValidQueryInterval * 60 * 1000L
                val expectedTimestamp = recordTimestamp + period
                val nowTimestamp = System.currentTimeMillis()
                val gap = nowTimestamp - expectedTimestamp

                // The first run comes one period after the last recorded query. With the record at
                // 10:00 and a 30-minute interval, expected is 10:30: at 10:10 the gap is -20 min,
                // so the delay is 20 min; at 10:45 the gap is positive, so the delay is 0.
                val initialDelay: Long = if (gap < 0) abs(gap) else 0

                // Only INIT adds 1 to 100 whole seconds of random delay, which spreads first
                // queries across devices; strategy updates reschedule with no offset.
                val randomOffsetMs: Long = if (timing == Timing.INIT) Random.Default.nextInt(1..100) * 1000L else 0

                // Replaces any existing task. After a strategy update the cadence stays anchored
                // to the stored timestamp rather than restarting from now.
                scheduleQuery(initialDelay + randomOffsetMs, period)

                AdLogUtils.delayAsyncLog { logStartUp(recordTimestamp, nowTimestamp, expectedTimestamp, enableAdCacheClear,
                    adValidQueryUrl, adValidQueryInterval, adValidQueryFrequency, gap, initialDelay, randomOffsetMs, timing) }
            } catch (ignore: Throwable) {
                AdLogUtils.w(TAG, "", ignore)
                // Every failure is logged and swallowed, so startUp never throws; only errors that
                // are not BaseException are reported as exceptions.
                if (ignore !is BaseException) {
                    EventReportUtils.reportException(
                        null,
                        null,
                        ResponseErr.ExpFrom.FROM_AD_VALIDITY_START_UP_SCHEDULE,
                        ignore)
                }
            }
        }
    }

    /**
     * Builds one multi-line debug entry showing the settings, each timestamp in raw and formatted
     * form, and the derived gap and delays.
     */
    private fun logStartUp(recordTimestamp: Long,
                           nowTimestamp: Long,
                           expectedTimestamp: Long,
                           enableAdCacheClear: Boolean,
                           adValidQueryUrl: String,
                           adValidQueryInterval: Int,
                           adValidQueryFrequency: Int,
                           gap: Long,
                           initialDelay: Long,
                           randomOffsetMs: Long,
                           timing: Timing?) {
        val logMsg = StringBuilder()
        val recordTimestampStr = AdValidQueryHelper.formatTimestampForLog(recordTimestamp)
        val nowTimestampStr = AdValidQueryHelper.formatTimestampForLog(nowTimestamp)
        val expectedTimestampStr = AdValidQueryHelper.formatTimestampForLog(expectedTimestamp)
        logMsg.apply {
            append("startUp:\n")
            append("enableAdCacheClear = $enableAdCacheClear").append("\n")
            append("adValidQueryUrl = $adValidQueryUrl").append("\n")
            append("adValidQueryInterval = $adValidQueryInterval").append("\n")
            append("adValidQueryFrequency = $adValidQueryFrequency").append("\n")
            append("recordTimestamp = $recordTimestamp($recordTimestampStr)").append("\n")
            append("nowTimestamp = $nowTimestamp($nowTimestampStr)").append("\n")
            append("expectedTimestamp = $expectedTimestamp($expectedTimestampStr)").append("\n")
            append("gap = $gap").append("\n")
            append("initialDelay = $initialDelay").append("\n")
            append("randomOffsetMs = $randomOffsetMs").append("\n")
            append("timing = $timing")
        }

        AdLogUtils.d(TAG, logMsg.toString())
    }

    /**
     * Called only from startUp while the lock is held. scheduleWithFixedDelay counts the period
     * from the end of one run to the start of the next, so a slow query pushes later runs back.
     */
    private fun scheduleQuery(initialDelay: Long, period: Long) {
        queryFuture?.cancel(false)
        queryFuture = null

        if (executor.isShutdown) {
            executor = Executors.newSingleThreadScheduledExecutor()
        }

        queryFuture = executor.scheduleWithFixedDelay(::runScheduledQuery, initialDelay, period, TimeUnit.MILLISECONDS)
    }

    private fun runScheduledQuery() {
        executeScheduleTask()
    }

    /**
     * Reads the strategy again on every run, so a changed URL or daily limit applies at once. The
     * period itself changes only when startUp reschedules.
     */
    private fun executeScheduleTask() {
        try {
            val adStrategyInfo = AdStrategyLoader.getInstance().commonStrategyInfoNew
            val posIDList: List<String> = adStrategyInfo.posIDList
            val adCacheSettingsData = adStrategyInfo.adCacheSettingsData

            val enableAdCacheClear = adCacheSettingsData.enableAdCacheClear
            val adValidQueryUrl = adCacheSettingsData.adValidQueryUrl
            val adValidQueryInterval = adCacheSettingsData.adValidQueryInterval
            val adValidQueryFrequency = adCacheSettingsData.adValidQueryFrequency

            val lastTime = AdValidQueryHelper.getRecordTimestamp()
            val newTime = System.currentTimeMillis()
            var queryCount = AdValidQueryHelper.getQueryCount()

            // The timestamp is written before the limit check. Even a skipped run moves the
            // record, and the next startUp measures its initial delay from it.
            AdValidQueryHelper.updateRecordTimestamp(newTime)
            // Crossing a day boundary resets the count. With a frequency of 3, the fourth run of a
            // day returns here; the first run of the next day resets to 0, queries, and stores 1.
            if (!AdValidQueryHelper.sameTimePeriod(lastTime, newTime, TimePeriod.DAY)) {
                queryCount = 0
                AdValidQueryHelper.updateQueryCount(0)
            } else if (queryCount >= adValidQueryFrequency) {
                AdLogUtils.w(TAG, "queryCount($queryCount) has reached the limit($adValidQueryFrequency), skip query in same day.")
                return
            }

            // Returns without counting the run or clearing the pending trigger, so that trigger is
            // kept for the next run that does query.
            val posIdToAdIds = collectAdIds(posIDList)
            if (posIdToAdIds.isEmpty()) {
                AdLogUtils.d(TAG, "executeScheduleTask: posIdToAdIds is empty, skip ad valid query request")
                return
            }

            // A failed request still yields a ResultInfo, built from the ChannelException's codes
            // or from ERROR_OTHER, paired with a null map. The failure is then reported and
            // counted like a success.
            val (resultInfo: ResultInfo, posIdToAdValidityInfo: Map<String, AdValidityList>?) = try {
                MixAdValidQueryNetHelper.executeAdValidQuery(adValidQueryUrl, posIdToAdIds)
            } catch (ignore: Exception) {
                AdLogUtils.w(TAG, "executeAdValidQuery", ignore)
                val channelException = if (ignore is ChannelException) ignore else ChannelException(ResponseErr.Show.Common.CommonErrorCode.ERROR_OTHER)
                val resultInfo = ResultInfo(channelException.code, channelException.msg, channelException.rawCode, channelException.rawMsg)
                resultInfo to null
            }

            // A null map makes updateAdValidity return at once, so a failed query never marks ads
            // invalid.
            updateAdValidity(posIdToAdIds, posIdToAdValidityInfo)

            val trigger: Timing = synchronized(AdValidQueryManager) {
                (timing ?: Timing.POLLING_TASK).also { timing = null }
            }
            EventReportUtils.reportValidAdQuery(trigger.getValue(), resultInfo)

            // The count rises after both successful and failed queries, so failures also use up
            // the daily limit.
            queryCount++
            AdValidQueryHelper.updateQueryCount(queryCount)

            AdLogUtils.delayAsyncLog { logScheduleTask(lastTime, newTime, enableAdCacheClear,
                adValidQueryUrl, adValidQueryInterval,
                adValidQueryFrequency,queryCount,
                trigger) }

        } catch (ignore: Throwable) {
            AdLogUtils.w(TAG, "", ignore)
            if (ignore !is BaseException) {
                EventReportUtils.reportException(
                    null,
                    null,
                    ResponseErr.ExpFrom.FROM_AD_VALIDITY_EXECUTE_SCHEDULE,
                    ignore)
            }
        }
    }

    /**
     * Builds the per-run debug entry, including the trigger that was actually reported.
     */
    private fun logScheduleTask(lastTime: Long,
                                newTime: Long,
                                enableAdCacheClear: Boolean,
                                adValidQueryUrl: String,
                                adValidQueryInterval: Int,
                                adValidQueryFrequency: Int,
                                queryCount: Int,
                                timing: Timing?) {
        val logMsg = StringBuilder()
        val recordTimestampStr = AdValidQueryHelper.formatTimestampForLog(lastTime)
        val nowTimestampStr = AdValidQueryHelper.formatTimestampForLog(newTime)
        logMsg.apply {
            append("executeScheduleTask:\n")
            append("enableAdCacheClear = $enableAdCacheClear").append("\n")
            append("adValidQueryUrl = $adValidQueryUrl").append("\n")
            append("adValidQueryInterval = $adValidQueryInterval").append("\n")
            append("adValidQueryFrequency = $adValidQueryFrequency").append("\n")
            append("recordTimestamp = $lastTime($recordTimestampStr)").append("\n")
            append("nowTimestamp = $newTime($nowTimestampStr)").append("\n")
            append("queryCount = $queryCount").append("\n")
            append("timing = $timing")
        }

        AdLogUtils.d(TAG, logMsg.toString())
    }

    /**
     * For each position, reads ad ids from the disk cache and the memory pool. Only ads whose
     * admSource is 9 become query candidates; the expiry maps cover every ad with an id and are
     * used only for logging. Positions with no candidates are left out of the result.
     */
    private fun collectAdIds(posIds: List<String>): Map<String, List<String>> {
        val diskCachePosMap = mutableMapOf<String, MutableList<String>>()
        val memoryCachePosMap = HashMap<String, MutableList<String>>()
        val diskPosAdIdsExpire = mutableMapOf<String, MutableMap<String, Long>>()
        val memoryPosAdIdsExpire = mutableMapOf<String, MutableMap<String, Long>>()

        for (posId in posIds) {
            val adIdList = MixAdDiskCacheManager.getAdIDList(posId)
            if (adIdList.isNotEmpty()) {
                val adIdsExpire = mutableMapOf<String, Long>()
                val diskCache = mutableListOf<String>()
                adIdList.forEach { adId ->
                    val entity = MixAdDiskCacheManager.getAdData(posId, adId)
                    entity?.let {
                        entity.id?.let { id ->
                            adIdsExpire[id] = entity.expireMilliSeconds
                            if (entity.admSource == 9) {
                                diskCache += id
                            }
                        }
                    }
                }

                if (adIdsExpire.isNotEmpty()) {
                    diskPosAdIdsExpire[posId] = adIdsExpire
                }

                if (diskCache.isNotEmpty()) {
                    diskCachePosMap[posId] = diskCache
                }
            }

            val caches = MemoryAdPoolDelegate.getAllAds(posId)
            if (caches.isNotEmpty()) {
                val adIdsExpire = mutableMapOf<String, Long>()
                val memoryCache = mutableListOf<String>()
                caches.forEach { ad ->
                    ad.adId?.let {
                        // Memory ads are first logged with expiry 0 under adId. When rawData is an
                        // IAdEntity, its own id is added or overwritten with the real expiry.
                        adIdsExpire[it] = 0L
                    }

                    if (ad.rawData is IAdEntity) {
                        val adEntity = ad.rawData as IAdEntity
                        adEntity.id?.let {
                            adIdsExpire[it] = adEntity.expireMilliSeconds

                            if (adEntity.admSource == 9) {
                                memoryCache += it
                            }
                        }
                    }
                }

                if (adIdsExpire.isNotEmpty()) {
                    memoryPosAdIdsExpire[posId] = adIdsExpire
                }

                if (memoryCache.isNotEmpty()) {
                    memoryCachePosMap[posId] = memoryCache
                }
            }
        }

        // A position may have candidates in only one source, so the union makes sure each such
        // position still gets an entry.
        val allKeys = diskCachePosMap.keys union memoryCachePosMap.keys

        // Disk ids come before memory ids, duplicates found in both are dropped, and at most the
        // first 100 are kept per position; an id past the 100th is not sent.
        return allKeys.associateWith { posId ->
            val diskList = diskCachePosMap[posId].orEmpty()
            val memoryList = memoryCachePosMap[posId].orEmpty()

            (diskList + memoryList)
                .filterNotNull()
                .distinct()
                .take(100)
        }.apply {
            // Passes the pre-filter maps and the merged result to a deferred logger, so the
            // message is built only when the log runs.
            AdLogUtils.delayAsyncLog { logQueryCachedAdIds(diskCachePosMap, memoryCachePosMap, diskPosAdIdsExpire, memoryPosAdIdsExpire, this) }
        }
    }

    private fun logQueryCachedAdIds(diskCachePosMap: MutableMap<String, MutableList<String>>,
                                    memoryCachePosMap: MutableMap<String, MutableList<String>>,
                                    diskPosAdIdsExpire: MutableMap<String, MutableMap<String, Long>>,
                                    memoryPosAdIdsExpire: MutableMap<String, MutableMap<String, Long>>,
                                    merged: Map<String, List<String>>) {
        val logMsg = StringBuilder()
        logMsg.apply {
            append("queryCachedAdIds:\n")
            append("before filter disk = ${diskPosAdIdsExpire.formatExpireMap()}").append("\n")
            append("before filter memory = ${memoryPosAdIdsExpire.formatExpireMap()}").append("\n")
            append("diskCachePosMap = ${diskCachePosMap.formatMap()}").append("\n")
            append("memoryCachePosMap = ${memoryCachePosMap.formatMap()}").append("\n")
            append("merged = ${merged.formatMap()}")
        }

        AdLogUtils.d(TAG, logMsg.toString())
    }

    /**
     * Formats each position as posId=[adId:expire,adId:expire], for example p1=[a:500,b:0], with
     * positions separated by ", ".
     */
    private fun MutableMap<String, MutableMap<String, Long>>.formatExpireMap() =
        entries.joinToString(separator = ", ") { (posId, posIdToAdIdExpire) ->
            "$posId=[" + posIdToAdIdExpire.entries.joinToString(separator = ",") { "${it.key}:${it.value}" } + "]"
        }

    /**
     * Formats each position as posId=[id,id], with positions separated by ", ".
     */
    private fun Map<String, List<String>>.formatMap() =
        entries.joinToString(separator = ", ") { (posId, adIds) ->
            "$posId=[${adIds.joinToString(",")}]"
        }

    /**
     * Does nothing when the query failed (null map). For each queried position, the ids missing
     * from the server's validity list are passed on as not valid. If the server returned nothing
     * for a position, every queried id counts as not valid; for example, queried [a,b,c] with a
     * response listing a and c gives [b].
     */
    private fun updateAdValidity(posIdToAdIds: Map<String, List<String>>,
        posIdToAdValidityInfos: Map<String, AdValidityList>?
    ) {
        posIdToAdValidityInfos ?: return

        posIdToAdIds.keys.forEach { posId ->
            val adIds = posIdToAdIds[posId].orEmpty()

            val adValidityList: AdValidityList? = posIdToAdValidityInfos[posId]

            val notInValidIds = if (adValidityList == null) {
                adIds
            } else {
                // Each entry's adId is turned into a string so that it can be compared with the
                // string ids that were sent.
                val validIds: Set<String> = adValidityList.adValidity
                    .map { validityEntry ->
                        validityEntry.adId.toString()
                    }
                    .toHashSet()

                adIds.filter { id -> !validIds.contains(id) }
            }

            // The memory pool and the disk cache get the same list and the same not-valid ids,
            // which keeps both stores consistent.
            MemoryAdPoolDelegate.updateAdValidityForPosId(posId, adValidityList, notInValidIds)
            MixAdDiskCacheManager.updateAdValidityForPosId(posId, adValidityList, notInValidIds)
        }
    }
}
