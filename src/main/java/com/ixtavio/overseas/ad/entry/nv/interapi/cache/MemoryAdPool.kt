/*
 * The memory ad pool that MemoryAdPoolDelegateImpl calls. Per posId it keeps the loaded ads that
 * wait to be handed out, best first: by ap, highest first, or, when the strategy turns client
 * bidding on with a split rank rule, by where the ad came from (the rule's order of obtain types)
 * and then by ap. Ads that are no longer valid or already destroyed leave the pool when it is
 * touched, and PoolCleaner destroys them in the background: it launches one coroutine on the
 * pool's scope, waits 500 ms, then destroys each ad, sending ads whose adSource is "google" to the
 * main dispatcher.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.heytap.ad.show.protocol.entity.AdValidityList
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The name that the ApDescendingComparators give a pooled entry.
 */
typealias CachedAd = MemoryAdPool.PoolAdEntry

object MemoryAdPool {
    private const val TAG = "MemoryAdPool"

    /**
     * One pooled ad and the rank info recorded when it entered the pool.
     */
    class PoolAdEntry(val multipleAd: IMultipleAd, val rankInfo: String) {
        fun getAdData(): IMultipleAd = multipleAd
    }

    private val adQueues = ConcurrentHashMap<String, ConcurrentLinkedQueue<PoolAdEntry>>()
    private val cleaner = PoolCleaner(TAG, PoolCoreScopeProvider())

    /**
     * Adds the ads to the posId's queue and sorts the queue again. An ad already pooled is not
     * added twice.
     */
    fun rankAndUpdate(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>) {
        val queue = queueOf(posIdInfoData.adPosId)
        val sorted = synchronized(queue) {
            val entries = queue.toMutableList()
            multipleAds.filter { ad -> entries.none { it.multipleAd === ad } }
                .forEach { entries.add(PoolAdEntry(it, "${it.channel}:${it.obtainType}:${it.ap}")) }
            val kept = removeInvalid(entries)
            val sorted = kept.sortedWith(comparatorOf(posIdInfoData))
            queue.clear()
            queue.addAll(sorted)
            sorted
        }
        logSnapshot("rankAndUpdate", multipleAds, sorted, posIdInfoData, null, null, null)
    }

    /**
     * Takes up to adCnt valid ads, best first. Throws GET_CACHE_POOL_EMPTY when there is none and
     * NO_MEETING_MIN_AD_CNT when fewer than minAdCnt are there; then the pool keeps them.
     */
    fun getCachedAd(posIdInfoData: PosIdInfoData, adCnt: Int, minAdCnt: Int): Pair<List<IMultipleAd>, String> {
        val posId = posIdInfoData.adPosId
        val queue = queueOf(posId)
        val taken = synchronized(queue) {
            val valid = removeInvalid(queue.toMutableList())
            queue.clear()
            queue.addAll(valid)
            if (valid.isEmpty()) {
                throw PoolException(ResponseErr.Res.ResInnerErrors.Pool.GET_CACHE_POOL_EMPTY, "posId:$posId")
            }
            if (valid.size < minAdCnt) {
                throw PoolException(
                    ResponseErr.Res.ResInnerErrors.Pool.NO_MEETING_MIN_AD_CNT,
                    "posId:$posId,size:${valid.size},minAdCnt:$minAdCnt"
                ).apply { rankInfo = rankInfoOf(valid) }
            }
            val taken = valid.take(adCnt)
            queue.removeAll(taken.toSet())
            taken
        }
        val result = Pair(taken.map { it.multipleAd }, rankInfoOf(taken))
        logSnapshot("getCachedAd", null, taken, posIdInfoData, adCnt, minAdCnt, result)
        return result
    }

    /**
     * The valid ads of the posId, of one channel when it is given; they stay in the pool.
     */
    fun findMemoryCacheAd(posId: String?, channel: Channel?): ArrayList<IMultipleAd> {
        return ArrayList(validEntries(posId).map { it.multipleAd }.filter {
            channel == null || it.channel == channel.value
        })
    }

    /**
     * Whether the pool already holds as many ads fetched from the network as the request asks for.
     */
    fun hasCacheAdFromNet(posId: String?, reqContext: ReqContext): Boolean {
        val fromNet = validEntries(posId).count {
            it.multipleAd.obtainType == AdObtainType.AD_OBTAIN_TYPE_NET.value
        }
        return fromNet > 0 && fromNet >= reqContext.requestAdParams.adCnt
    }

    fun getAllAds(posId: String): List<IMultipleAd> = validEntries(posId).map { it.multipleAd }

    /**
     * Whether the SDK's init has joined the pool to its delegate; before that no ad is pooled.
     */
    fun isCacheEnabled(): Boolean = MemoryAdPoolDelegate.delegate != null

    /**
     * Drops the pooled ads that the ad server no longer declares valid.
     */
    fun updateAdValidityForPosId(posId: String, adValidityList: AdValidityList?, notInValidIds: List<String>) {
        if (notInValidIds.isEmpty()) {
            return
        }
        val queue = queueOf(posId)
        val dropped = synchronized(queue) {
            val dropped = queue.filter { entry ->
                val entity = entry.multipleAd.rawData as? IAdEntity
                notInValidIds.contains(entry.multipleAd.adId) || (entity != null && notInValidIds.contains(entity.id))
            }
            queue.removeAll(dropped.toSet())
            dropped
        }
        OverseasAdLoaderLogger.d(TAG, "updateAdValidityForPosId:$posId,dropped:${dropped.size},list:$adValidityList", posId)
        cleaner.destroyAdsAsync(dropped)
    }

    private fun queueOf(posId: String?): ConcurrentLinkedQueue<PoolAdEntry> {
        val key = posId ?: ""
        return adQueues.getOrPut(key) { AdQueueFactory(key) }
    }

    private fun validEntries(posId: String?): List<PoolAdEntry> {
        val queue = queueOf(posId)
        return synchronized(queue) {
            val valid = removeInvalid(queue.toMutableList())
            queue.clear()
            queue.addAll(valid)
            valid
        }
    }

    /**
     * Returns the entries still valid and hands the others to the cleaner.
     */
    private fun removeInvalid(entries: List<PoolAdEntry>): List<PoolAdEntry> {
        val (valid, invalid) = entries.partition {
            try {
                !it.multipleAd.isDestroyed && it.multipleAd.isAdValid
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(TAG, "isAdValid.err:${it.multipleAd.adId},${e.message}")
                false
            }
        }
        if (invalid.isNotEmpty()) {
            cleaner.destroyAdsAsync(invalid)
        }
        return valid
    }

    private fun comparatorOf(posIdInfoData: PosIdInfoData): Comparator<PoolAdEntry> {
        val rankRule = posIdInfoData.rankRuleData
        if (posIdInfoData.clientBiddingSwitch && rankRule.rankType == RankType.RANK_TYPE_SPLIT.value) {
            // An obtain type missing from the order ranks after the listed ones.
            val order = rankRule.rankOrder
            return compareBy<PoolAdEntry> {
                val index = order.indexOf(it.multipleAd.obtainType)
                if (index < 0) order.size else index
            }.then(AdApComparator())
        }
        return AdApComparator()
    }

    private fun rankInfoOf(entries: List<PoolAdEntry>): String {
        return if (RankInfoSwitchProvider()) entries.joinToString("|") { it.rankInfo } else ""
    }

    private fun logSnapshot(
        tag: String, multipleAds: List<IMultipleAd>?, ads: List<PoolAdEntry>?, posIdInfoData: PosIdInfoData?,
        adCnt: Int?, minAdCnt: Int?, pollResult: Pair<List<IMultipleAd>, Any?>?
    ) {
        if (!AdLogUtils.isAdLogOpen()) {
            return
        }
        val executor = LogExecutorProvider() ?: return
        executor.execute(PoolSnapshotLogger(multipleAds, ads, tag, posIdInfoData, adCnt, minAdCnt, pollResult,
            posIdInfoData?.rankRuleData, null, null, null)::invoke)
        executor.shutdown()
    }

    class ApDescendingComparator<T> : Comparator<CachedAd> {
        override fun compare(o1: CachedAd, o2: CachedAd): Int {
            // Arguments are swapped to sort in descending order, so an ad with ap 5 sorts before
            // one with ap 3.
            return compareValues(o2.getAdData().ap, o1.getAdData().ap)
        }
    }

    internal class PoolCleaner(val tag: String, private val scope: CoroutineScope) {
        fun destroyAdsAsync(ads: Collection<PoolAdEntry>) {
            if (ads.isEmpty()) {
                return
            }
            scope.launch {
                // Nothing is destroyed until 500 ms after the coroutine starts.
                delay(500)
                ads.forEach {
                    try {
                        if (it.multipleAd.adSource == "google") {
                            // google广告在主线程销毁
                            scope.launch(Dispatchers.Main) {
                                try {
                                    destroyAd(it)
                                } catch (e: Exception) {
                                    OverseasAdLoaderLogger.w(tag, "destroyAdsAsync.err:${it.multipleAd.adId},${e.message}")
                                }
                            }
                        } else {
                            destroyAd(it)
                        }
                    } catch (e: Exception) {
                        OverseasAdLoaderLogger.w(tag, "destroyAdsAsync.err:${it.multipleAd.adId},${e.message}")
                    }
                }
            }
        }

        private fun destroyAd(entry: PoolAdEntry) {
            entry.multipleAd.setAsDestroyed()
            entry.multipleAd.destroy()
        }
    }

    class ApDescendingComparator2<T> : Comparator<CachedAd> {
        override fun compare(obj1: CachedAd, obj2: CachedAd): Int {
            return compareValues(obj2.getAdData().ap, obj1.getAdData().ap)
        }
    }
}
