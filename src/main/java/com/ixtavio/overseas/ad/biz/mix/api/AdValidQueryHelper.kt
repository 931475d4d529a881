/*
 * Keeps a query count and a record timestamp in an MMKV store, caching each in memory so storage
 * is read only while the cached value is zero. The update methods write memory and storage
 * together, so the getters return the new values at once. sameTimePeriod checks whether two
 * timestamps fall in the same calendar year, month, day or hour. It logs its result through a
 * lambda given to AdLogUtils, formatting timestamps under a lock on one shared formatter.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AdValidQueryHelper {

    /**
     * The store name picks the persisted file, so renaming it starts again from a count and
     * timestamp of 0.
     */
    private val recordStore: MMKV = MMKVUtils.createMMKV("overseas_ad_ad_valid_query_record")
    private var recordTimestamp: Long = 0
    private var queryCount: Int = 0
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    /**
     * 获取查询次数
     * 缓存为0时从MMKV中获取
     * 若不存在则返回0
     */
    fun getQueryCount():Int{
        // Zero also means "not loaded", so a stored count of 0 is read from MMKV again on every
        // call, including after updateQueryCount(0).
        if (queryCount == 0) {
            queryCount = recordStore.getInt("query_count", 0)
        }
        return queryCount
    }

    /**
     * 获取记录时间戳
     * 缓存为0时从MMKV中获取
     * 若不存在则返回0
     */
    fun getRecordTimestamp() :Long{
        // As with the count, a stored timestamp of 0 sends every call back to MMKV.
        if(recordTimestamp == 0L) {
            recordTimestamp = recordStore.getLong("record_timestamp", 0)
        }
        return recordTimestamp
    }

    /**
     * 判断两个时间戳是否处于同一[period]周期内，出错时返回false
     */
    fun sameTimePeriod(timestamp1: Long, timestamp2: Long, period: TimePeriod): Boolean {

        val result = try {
            val calendar1 = Calendar.getInstance()
            calendar1.timeInMillis = timestamp1
            val calendar2 = Calendar.getInstance()
            calendar2.timeInMillis = timestamp2
            // Each coarser field is also compared, so HOUR needs the same year, month, day and
            // hour; 10:15 on the 3rd and 10:15 on the 4th of one month are false for DAY and HOUR
            // but true for MONTH. Fields come from the default time zone.
            val sameTimePeriod = when (period) {
                TimePeriod.YEAR -> calendar1[Calendar.YEAR] == calendar2.get(Calendar.YEAR)
                TimePeriod.MONTH -> calendar1[Calendar.YEAR] == calendar2.get(Calendar.YEAR) &&
                        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)

                TimePeriod.DAY -> calendar1[Calendar.YEAR] == calendar2.get(Calendar.YEAR) &&
                        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                        calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)

                TimePeriod.HOUR -> calendar1[Calendar.YEAR] == calendar2.get(Calendar.YEAR) &&
                        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                        calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) &&
                        calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY)
            }
            // The message is built inside the lambda given to delayAsyncLog rather than here on
            // the return path.
            AdLogUtils.delayAsyncLog {
                logSameTimePeriodResult(timestamp1, timestamp2, period, sameTimePeriod)
            }
            sameTimePeriod
        } catch (e: Exception) {
            AdLogUtils.w(
                "ValidAdQueryHelper",
                "sameTimePeriod: timestamp1=$timestamp1, timestamp2=$timestamp2, period=$period",
                e
            )
            // Any exception in the calendar work gives false, the same as different periods.
            false
        }
        return result
    }

    /**
     * 格式化时间戳
     */
    internal fun formatTimestampForLog(timestampMs: Long): String {
        // Timestamps of 0 or less, such as the unset default, print as "0" rather than as a date.
        return if (timestampMs > 0) {
            // SimpleDateFormat keeps mutable state and this one instance is shared by every
            // caller, so use is serialized.
            synchronized(timestampFormat) {
                timestampFormat.format(Date(timestampMs))
            }
        } else {
            "0"
        }
    }
    
    /**
     * 记录sameTimePeriod方法的返回结果和对应时间戳
     */
    private fun logSameTimePeriodResult(timestamp1: Long, timestamp2: Long, period: TimePeriod, result: Boolean) {
        val timeStr1 = formatTimestampForLog(timestamp1)
        val timeStr2 = formatTimestampForLog(timestamp2)
        AdLogUtils.d("ValidAdQueryHelper", 
            "sameTimePeriod: timestamp1=$timestamp1($timeStr1), timestamp2=$timestamp2($timeStr2), period=$period, result=$result")
    }
    /**
     * 更新查询次数[count]
     * 同时更新MMKV中的查询次数
     */
    fun updateQueryCount(count: Int) {
        queryCount = count
        recordStore.putInt("query_count",queryCount)
    }

    /**
     * 更新记录时间戳[timeMillis]
     * 同时更新MMKV中的记录时间戳
     */
    fun updateRecordTimestamp(timeMillis: Long) {
        recordTimestamp = timeMillis
        recordStore.putLong("record_timestamp",recordTimestamp)
    }
}
