/*
 * Decides whether one ad position may run its preload callback, and keeps the records that later
 * decisions depend on. Four checks run in a fixed order while holding a lock chosen by the
 * position ID: preload is enabled, there is no cached ad (when the strategy requires that), the
 * minimum interval has passed, and the hours/count frequency cap is not exceeded. The first check
 * that fails throws StrategyException, so the callback does not run and nothing is recorded. When
 * all checks pass, the callback runs and then the last-call time, the frequency window start and
 * the call count are written to an MMKV store under keys made of a prefix plus the position ID.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

internal object PreloadUtil {
    private const val TAG = "PreloadUtil"

    /**
     * 缓存多少个锁
     */
    private const val LOCK_STRIPES = 16

    /**
     * 1小时多少毫秒
     */
    private const val HOUR_TO_MILLIS = 3600000L

    /**
     * mmkv id
     */
    private const val MMKV_ID_PRELOAD_TIME_RECORD = "mmkv_id_preload_time_record"

    /**
     * mmkv key 根据广告位ID调用预请求上一次的时间记录
     */
    private const val MMKV_KEY_LAST_PRELOAD_CALL_TIME = "last_preload_call_time:"

    /**
     * mmkv key 根据广告位ID调用预请求首次进行频控的时间记录
     */
    private const val MMKV_KEY_FIRST_PRELOAD_FREQUENCY_TIME = "first_preload_frequency_time:"

    /**
     * mmkv key 使用中间key(MMKV_KEY_FIRST_PRELOAD_FREQUENCY_TIME)的时间戳，在加上多少小时之后，广告位ID调用预请求的总次数
     */
    private const val MMKV_KEY_PRELOAD_FREQUENCY_TIMES = "preload_frequency_times:"

    /**
     * mmkv
     */
    private val mmkv: MMKV by lazy {
        // Created lazily, so the store is opened only when a check or a record update first reads
        // or writes it.
        MMKVUtils.createMMKV(MMKV_ID_PRELOAD_TIME_RECORD)
    }

    /**
     * 根据广告位id缓存的频控配置【小时-次数】（并发map实现）
     */
    private val freqPosIds by lazy { ConcurrentHashMap<String, Pair<Int, Int>>() }

    /**
     * 缓存的锁
     */
    private val locks = Array(LOCK_STRIPES) { Any() }

    /**
     * 根据广告位ID进行加锁
     */
    private fun lockOf(posId: String): Any {
        // Masking with 0xF keeps the low four bits, giving an index from 0 to 15 even for negative
        // hash codes. For example, -17 is 0xFFFFFFEF, which gives 15. The mask has to change
        // together with LOCK_STRIPES.
        val idx = (posId.hashCode() and 0xF)
        return locks[idx]
    }


    /**
     * 检测广告位是否支持预请求
     */
    @Throws(StrategyException::class)
    private fun checkSupportPreload(posIdInfoData: PosIdInfoData) {
        // Only DISABLE blocks here; every other mediaPreRequest value passes.
        if (posIdInfoData.mediaPreRequest == PosIdInfoData.MediaPreRequest.DISABLE) {
            AdLogUtils.i(TAG, "checkSupportPreload:failed,disable preload")
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_MEDIA_PRE_REQUEST_DISABLE)
        }
        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.i(TAG, "checkSupportPreload:${posIdInfoData.mediaPreRequest}")
        }
    }

    /**
     * 检测当前广告位是否有可用的广告缓存
     */
    @Throws(StrategyException::class)
    private fun checkValidAd(posIdInfoData: PosIdInfoData) {
        // Only this strategy looks at the memory ad pool; any other strategy passes without
        // checking it.
        if (posIdInfoData.mediaPreRequestStrategy == PosIdInfoData.MediaPreRequestStrategy.PRELOAD_WHEN_HAVE_NO_VALID_AD) {
            //当有可用广告时,不让预请求请求广告
            val adCache = MemoryAdPoolDelegate.checkHasMemoryCacheAd(posIdInfoData.adPosId, null)
            if (adCache.isNotEmpty()) {
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.i(TAG, "checkValidAd:failed,have valid ads:${adCache.size}")
                }
                throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_PRELOAD_WHEN_HAVE_NO_VALID_AD)
            } else {
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.i(TAG, "checkValidAd:pass,have no valid ads")
                }
            }
        } else {
            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.i(TAG, "checkValidAd:${posIdInfoData.mediaPreRequestStrategy}")
            }
        }
    }

    /**
     * 检测是否满足时间间隔
     */
    @Throws(StrategyException::class)
    private fun checkInterval(posIdInfoData: PosIdInfoData) {
        // Interval in milliseconds. A value of 0 or less turns this check off.
        val interval: Long = posIdInfoData.mediaPreRequestIntervalMinToMillis
        val posId = posIdInfoData.adPosId
        // Reads 0 when no time has been recorded, and updatePreloadRecord also writes 0 while the
        // interval is off, so the first call after either case always passes.
        val lastPreloadTime = getLastPreloadCallTime(posId)
        //可靠时间
        val currentTime = System.currentTimeMillis()

        //当预请求的时间间隔配置大于0的时候，则需要进行判断
        if (interval > 0) {

            // 不可用场景（当前时间大于记录时间，且时间差小于间隔时间，则认为不能进行预请求）
            val isNotMeetInterval = currentTime >= lastPreloadTime && (currentTime - lastPreloadTime) < interval

            // Example: interval 300000, last 1000000, current 1200000. The gap of 200000 is below
            // the interval, so the call throws. If the recorded time is later than now (the clock
            // moved back), the first condition is false and the check passes instead of waiting.
            if (isNotMeetInterval) {
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.i(TAG, "checkInterval:failed,last:$lastPreloadTime,current:$currentTime,interval:$interval")
                }
                throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_PRELOAD_NOT_MEET_INTERVAL)
            }
        }
        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.i(TAG, "checkInterval:last:$lastPreloadTime,current:$currentTime,interval:$interval")
        }
    }

    /**
     * 检测是否满足频控
     */
    @Throws(StrategyException::class)
    private fun checkFrequency(posIdInfoData: PosIdInfoData) {
        val posId = posIdInfoData.adPosId!!

        //获取对应策略频控的【小时-次数】
        val (freqHour, freqTimes) = getFrequencyHourAndTimes(posId)

        // A freqHour of 0 or less skips the frequency cap entirely.
        if (AdLogUtils.isAdLogOpen()) {
            AdLogUtils.i(TAG, "checkFrequency:${posIdInfoData.adPosId},freqHour:$freqHour,freqTimes:$freqTimes")
        }

        //频控的小时时间
        if (freqHour > 0) {
            //频控的次数
            if (freqTimes <= 0) {
                // A positive hour window combined with a count of 0 or less blocks every preload
                // for this position.
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.i(TAG, "checkFrequency:failed,freqTimes:$freqTimes")
                }
                throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_PRELOAD_NOT_MEET_FREQ)
            }

            //当前世界时间
            val currentTime = System.currentTimeMillis()

            // 频控的第一个时间记录
            val freqTimestamp = getRecordOfFirstFrequencyTimestamp(posId)

            //频控的次数记录
            val times = getRecordOfFrequencyTimes(posId)

            //处于频控时间范围内
            val isMeetFreq = currentTime >= freqTimestamp && (currentTime - freqTimestamp) < (freqHour * HOUR_TO_MILLIS)

            // The window is [freqTimestamp, freqTimestamp + freqHour hours). freqHour is widened
            // to Long before multiplying, so the product does not overflow Int. Example: 2 hours,
            // 3 times, window started at T, now T+1h, times 3: this throws. Outside the window the
            // stored count is ignored, and updatePreloadRecord starts a new window.
            if (isMeetFreq) {
                //频控上限
                if (times >= freqTimes) {
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.i(TAG,
                            "checkFrequency:failed," +
                                    "currentTime:$currentTime,freqTimestamp:$freqTimestamp,times:$times")
                    }
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.STRATEGY_PRELOAD_NOT_MEET_FREQ)
                }
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.i(TAG,
                        "checkFrequency:" +
                                "currentTime:$currentTime,freqTimestamp:$freqTimestamp,times:$times")
                }
            } else {
                if (AdLogUtils.isAdLogOpen()) {
                    AdLogUtils.i(
                        TAG,
                        "checkFrequency:" + "currentTime:$currentTime,freqTimestamp:$freqTimestamp,times:0",
                    )
                }
            }
        }
    }

    /**
     * 更新预请求时间记录
     */
    private fun updatePreloadRecord(posIdInfoData: PosIdInfoData) {
        // Called only after the callback returns normally. If it throws, the exception leaves the
        // lock and every record stays unchanged.
        val posId = posIdInfoData.adPosId
        // 当前时间wall time 可靠时间
        val currentTime = System.currentTimeMillis()

        // 最小预请求时间间隔
        if (posIdInfoData.mediaPreRequestIntervalMinToMillis > 0) {
            // The call time is stored only while an interval is configured. Otherwise 0 is stored,
            // so that turning an interval on later does not block the next call.
            updateLastPreloadCallTime(posId!!, currentTime)
        } else {
            updateLastPreloadCallTime(posId!!, 0)
        }

        //频控策略的开始时间和xx小时xx次
        val (freqHour, _) = getFrequencyHourAndTimes(posId)

        //更新频控策略的开始时间和几小时内调用几次预请求
        if (freqHour > 0) {
            val freqTimestamp = getRecordOfFirstFrequencyTimestamp(posId)
            // 当前时间大于等于记录时间戳， 且处于时间范围内
            val useRecord = currentTime >= freqTimestamp && (currentTime - freqTimestamp) < (freqHour * HOUR_TO_MILLIS)
            // Uses the same window test as checkFrequency. Inside the window the count grows by
            // one. Otherwise a new window starts now with count 1. Example: 1-hour window started
            // at T, call at T+70min: the window restarts at T+70min with count 1.
            if (useRecord) {
                setRecordOfFrequencyTimes(posId, getRecordOfFrequencyTimes(posId) + 1)
            } else {
                setRecordOfFirstFrequencyTimestamp(posId, currentTime)
                setRecordOfFrequencyTimes(posId, 1)
            }
        } else {
            // With no cap configured, both records are cleared to 0.
            setRecordOfFirstFrequencyTimestamp(posId, 0)
            setRecordOfFrequencyTimes(posId, 0)
        }
    }

    /**
     * 检测并请求预请求
     */
    @Throws(StrategyException::class)
    fun checkAndDoPreload(posIdInfoData: PosIdInfoData, preload: () -> Unit) {
        // Checks, callback and record update all happen under one monitor. Two concurrent callers
        // for the same position therefore cannot both pass the interval or frequency checks before
        // either one records its call.
        val posId = posIdInfoData.adPosId!!
        synchronized(lockOf(posId)) {
            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.i(TAG, "checkAndDoPreload:${posId}")
            }
            // The order matters because the first check that throws stops the later checks, the
            // callback and the record update.
            checkSupportPreload(posIdInfoData)
            checkValidAd(posIdInfoData)
            checkInterval(posIdInfoData)
            checkFrequency(posIdInfoData)
            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.i(TAG, "do preload:${posId}")
            }
            // The callback runs synchronously while the monitor is held, so a slow callback also
            // delays other positions that share the same stripe.
            preload.invoke()
            updatePreloadRecord(posIdInfoData)
        }
    }


    /**
     * The read-then-put is not atomic. It is only called under the position's monitor, so the same
     * position is never filled twice at the same time.
     */
    private fun getFrequencyHourAndTimes(posId: String): Pair<Int, Int> {
        var frequencyHourAndTimes = freqPosIds[posId]
        if (frequencyHourAndTimes == null) {
            frequencyHourAndTimes = CloudJsonConfigUtil.getPreloadFrequency(posId)
            freqPosIds[posId] = frequencyHourAndTimes
        }
        return frequencyHourAndTimes
    }

    /**
     * Every key is a prefix plus the position ID, and every getter here returns 0 when the key is
     * absent.
     */
    private fun getLastPreloadCallTime(posId: String): Long {
        return mmkv.getLong(MMKV_KEY_LAST_PRELOAD_CALL_TIME + posId, 0)
    }

    private fun setRecordOfFirstFrequencyTimestamp(posId: String, time: Long) {
        mmkv.putLong(MMKV_KEY_FIRST_PRELOAD_FREQUENCY_TIME + posId, time)
    }

    /**
     * Despite the parameter name time, this stores the call count for the current window.
     */
    private fun setRecordOfFrequencyTimes(posId: String, time: Int) {
        mmkv.putInt(MMKV_KEY_PRELOAD_FREQUENCY_TIMES + posId, time)
    }

    private fun updateLastPreloadCallTime(posId: String, time: Long) {
        mmkv.putLong(MMKV_KEY_LAST_PRELOAD_CALL_TIME + posId, time)
    }

    private fun getRecordOfFirstFrequencyTimestamp(posId: String): Long {
        return mmkv.getLong(MMKV_KEY_FIRST_PRELOAD_FREQUENCY_TIME + posId, 0)
    }

    private fun getRecordOfFrequencyTimes(posId: String): Int {
        return mmkv.getInt(MMKV_KEY_PRELOAD_FREQUENCY_TIMES + posId, 0)
    }
}
