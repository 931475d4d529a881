/*
 * Keeps the ad strategy on the device: one common strategy object and one PosIdInfoData per
 * position ID, each held in memory and also saved as Gson JSON in MMKV stores tied to the current
 * region. Reads take the shared read lock, use the in-memory copy if there is one, and otherwise
 * parse the JSON from MMKV. doUpdate takes the write lock and replaces or clears data in a fixed
 * order: position data, then common info, then frequency and update-time data, with the disk
 * writes handed to an IO thread. Load failures are saved per key as a message, a code and a time,
 * and the throwing getters turn them into StrategyException codes.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import android.content.Context
import android.text.TextUtils

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import com.ixtavio.overseas.ad.strategy.interapi.InnerStgUtils
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger
import com.tencent.mmkv.MMKV

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

class LocalStrategyImpl(context: Context) : ILocalStrategy {
    companion object {
        /**
         * All key names below are used as suffixes or ids, and each id opens its own MMKV store
         * through getNewMMKV or getMMKV.
         */
        val TAG = "LocalStrategyImpl"
        val KEY_STRATEGY_ERROR = "strategy_load_error_mmkv_id"
        val KEY_COMMON_STRATEGY_INFO = "common_strategy_info_key"
        val KEY_STRATEGY_LOAD_ERROR_INFO = "strategy_load_error_msg_key"
        val KEY_STRATEGY_LOAD_ERROR_CODE = "strategy_load_error_code_key"
        val KEY_STRATEGY_LOAD_ERROR_RECORD_TIME = "strategy_load_error_record_time"
        /**
         * This lock sits in the companion object, so every instance shares it. Getters hold the
         * read lock and doUpdate holds the write lock. ReentrantReadWriteLock lets the thread that
         * holds the write lock also take the read lock, and updatePosInfoData relies on that when
         * it calls getCommonStrategyInfo.
         */
        val mRWLock = ReentrantReadWriteLock()

        val ERROR_MSG_COMMON_STRATEGY_SERIALIZED = "commonStrategyInfo serialized failed: "
        val ERROR_MSG_POSINFODATA_SERIALIZED = "posInfoData serialized failed: "
        val ERROR_MSG_POSINFODATA_SAVE = "posInfoData save failed: "
    }

    /**
     * Caches the older-style MMKV handles, keyed by the full "region-id" string, so each store is
     * opened only once per region and id.
     */
    private val mMMKVMap: MutableMap<String, MMKV> = ConcurrentHashMap<String, MMKV>() // mmkv 缓存map
    ///////////////////////////////新的mmkv key相关 start///////////////////////////////////////////
    private val mNewMMKVMap: MutableMap<String, MMKV> = ConcurrentHashMap<String, MMKV>() // 新的mmkv 缓存map

    /**
     * Opens or reuses the store for the given id under the current region. If createMMKV returns
     * null, nothing is cached, so the next call tries to create the store again.
     */
    private fun getNewMMKV(id: String): MMKV? {
        val finalID = "${RegionTool.getRegion(mContext)}-OverSea-SDK-AD-LocalStrategyImpl-$id"
        OvAdStrategyLogger.d(TAG, "finalID = $finalID")
        val result: MMKV?
        if (mNewMMKVMap.containsKey(finalID)) {
            result = mNewMMKVMap[finalID]
        } else {
            result = MMKVUtils.createMMKV(finalID)
            if (result != null) {
                mNewMMKVMap[finalID] = result
            }
        }
        return result
    }

    /**
     * Reads from the new store first. If that value is null or empty, it falls back to the old
     * "region-key" store. A non-empty old value is copied into the new store and removed from the
     * old one, so later reads find it directly.
     */
    private fun getString(key: String, defaultValue: String?): String? {
        val newMMKV = getNewMMKV(key)
        var spValue = newMMKV?.getString(key, defaultValue)
        if (TextUtils.isEmpty(spValue)) {
            val oldMMKV = getMMKV(key)
            spValue = oldMMKV?.getString(key, defaultValue)
            if (!TextUtils.isEmpty(spValue)) {
                spValue?.let { newMMKV?.putString(key, it) }
                oldMMKV?.remove(key)
            }
        }
        return spValue
    }

    /**
     * Moves a value over from the old store in the same way as getString, but uses equality with
     * defaultValue to mean "missing". So a real stored value equal to the default also triggers a
     * check of the old store. If the new store cannot be opened, the result is null.
     */
    private fun getInt(key: String, defaultValue: Int): Int? {
        val newMMKV = getNewMMKV(key)
        var spValue = newMMKV?.getInt(key, defaultValue)
        if (spValue == defaultValue) {
            val oldMMKV = getMMKV(key)
            spValue = oldMMKV?.getInt(key, defaultValue) ?: defaultValue
            if (spValue != defaultValue) {
                newMMKV?.putInt(key, spValue)
                oldMMKV?.remove(key)
            }
        }
        return spValue
    }

    /**
     * Has no fallback to the old store. Record times are only read from the new stores, and 0 is
     * returned when the value or the store is missing.
     */
    private fun getLong(key: String, defaultValue: Long): Long {
        val newMMKV = getNewMMKV(key)
        return newMMKV?.getLong(key, defaultValue) ?: defaultValue
    }


    /**
     * All writes go only to the new store for the key. The old stores are only read from and
     * removed from during migration.
     */
    private fun putInt(key: String, value: Int) {
        val newMMKV = getNewMMKV(key)
        newMMKV?.putInt(key, value)
    }

    private fun putLong(key: String, value: Long) {
        val newMMKV = getNewMMKV(key)
        newMMKV?.putLong(key, value)
    }

    private fun putString(key: String, value: String?) {
        val newMMKV = getNewMMKV(key)
        newMMKV?.putString(key, value)
    }
    ///////////////////////////////新的mmkv key相关 end///////////////////////////////////////////

    private fun getMMKV(id: String): MMKV? {
        val finalID = "${RegionTool.getRegion(mContext)}-$id"
        OvAdStrategyLogger.d(TAG, "finalID = $finalID")
        val result: MMKV?
        if (mMMKVMap.containsKey(finalID)) {
            result = mMMKVMap[finalID]
        } else {
            result = MMKVUtils.createMMKV(finalID)
            if (result != null) {
                mMMKVMap[finalID] = result
            }
        }
        return result
    }

    /**
     * Volatile so that a value written under the write lock, or by the synchronized parser, is
     * seen by readers on other threads that check it without entering the parser.
     */
    @Volatile
    private var mCommonStrategyInfo: CommonStrategyInfo? = null

    //定义一个PosID与posInfo隐射map，方便快速查找;
    private val mPosInfoMap: MutableMap<String, PosIdInfoData> = ConcurrentHashMap<String, PosIdInfoData>() // 每种pos id 对应的信息
    private val mContext: Context
    private val mGson: Gson = Gson()

    init {
        // Only the application context is kept, so this long-lived object does not hold on to an
        // Activity. It is used only to read the region.
        mContext = context.applicationContext

    }

    /**
     * Synchronized so that two readers holding the read lock at the same time do not both parse
     * and assign the field. Gson returns null for an empty string, so when nothing is stored the
     * field stays null and the next call parses again.
     */
    @Synchronized
    private fun parseCommonStrategyInfoFromMMKV(): CommonStrategyInfo? {
        if (mCommonStrategyInfo == null) {
            var start = System.currentTimeMillis()
            val commonJson = getString(KEY_COMMON_STRATEGY_INFO, "")
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(TAG, "get CommonStrategyInfo json from mmkv : $commonJson \n cost = ${System.currentTimeMillis() - start}")
            }
            start = System.currentTimeMillis()
            mCommonStrategyInfo = mGson.fromJson(commonJson, CommonStrategyInfo::class.java)
            OvAdStrategyLogger.d(TAG, "decode CommonStrategyInfo json cost =" + (System.currentTimeMillis() - start))
        }
        return mCommonStrategyInfo
    }

    /**
     * Same caching rule as the common parser, but per posID. A Gson syntax error propagates to the
     * caller, which either logs it or turns it into DESERIALIZE_FAILED.
     */
    @Synchronized
    private fun parsePosIdInfoFromMMKV(posID: String): PosIdInfoData? {
        var posIDData: PosIdInfoData? = mPosInfoMap[posID]
        if (posIDData == null) {
            var start = System.currentTimeMillis()
            val posInfoJson = getString(posID, "")
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(TAG, "get PosIdInfoData json from mmkv = $posInfoJson \n posID = $posID  cost=${System.currentTimeMillis() - start}")
            }
            start = System.currentTimeMillis()
            posIDData = mGson.fromJson(posInfoJson, PosIdInfoData::class.java)
            if (posIDData != null) {
                mPosInfoMap[posID] = posIDData
            }
            OvAdStrategyLogger.d(TAG, "PosIdInfoData decode Json cost = ${System.currentTimeMillis() - start}  posID=$posID")
        }
        return posIDData
    }

    /**
     * Never throws. Any parse failure is logged and gives null, and a missing strategy also gives
     * null. The callers of this method treat null as "no common strategy".
     */
    override fun getCommonStrategyInfo(): CommonStrategyInfo? {
        val getStart = System.currentTimeMillis()
        mRWLock.readLock().lock()
        try {
            if (mCommonStrategyInfo != null) {
                return mCommonStrategyInfo!!
            }
            if (mCommonStrategyInfo == null) {
                try {
                    mCommonStrategyInfo = parseCommonStrategyInfoFromMMKV()
                } catch (e: Exception) {
                    AdLogUtils.w(TAG, "getCommonStrategyInfo", e)
                    return null
                }
            }
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(TAG, "getCommonStrategyInfo = $mCommonStrategyInfo  \n cost = ${System.currentTimeMillis() - getStart}")
            }
            return mCommonStrategyInfo
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    /**
     * The throwing version of getCommonStrategyInfo. Malformed JSON becomes DESERIALIZE_FAILED,
     * and any other failure becomes GET_COMMON_INFO_FROM_MMKV_FAILED. If the parse gives null, the
     * last saved common error, or NEVER_GET, is thrown instead.
     */
    @Throws(StrategyException::class)
    override fun getCommonStrategyInfoNew(): CommonStrategyInfo {
        val getStart = System.currentTimeMillis()
        mRWLock.readLock().lock()
        try {
            if (mCommonStrategyInfo != null) {
                return mCommonStrategyInfo!!
            }
            if (mCommonStrategyInfo == null) {
                try {
                    mCommonStrategyInfo = parseCommonStrategyInfoFromMMKV()
                } catch (e: JsonSyntaxException) {
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.DESERIALIZE_FAILED)
                } catch (e: Throwable) {
                    AdLogUtils.w(TAG, "getCommonStrategyInfoNew.err:${e.message}", e)
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.GET_COMMON_INFO_FROM_MMKV_FAILED)
                }
            }
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(TAG, "getCommonStrategyInfoNew = $mCommonStrategyInfo  \n cost = ${System.currentTimeMillis() - getStart}")
            }
            // throwStrategyNotExistException always throws, which is why the non-null assertion
            // below is never reached with a null value.
            if (mCommonStrategyInfo == null) {
                throwStrategyNotExistException()
            }
            return mCommonStrategyInfo!!
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    /**
     * Entries whose isValid is false are reported as null. They still stay in mPosInfoMap, so
     * every later call finds them again and returns null again.
     */
    override fun getPosInfoByPosID(posID: String): PosIdInfoData? {
        val getStart = System.currentTimeMillis()
        var result: PosIdInfoData?
        mRWLock.readLock().lock()
        try {
            result = if (mPosInfoMap.containsKey(posID)) {
                mPosInfoMap[posID]
            } else {
                parsePosIdInfoFromMMKV(posID)
            }
            if (result != null && !result.isValid) {
                OvAdStrategyLogger.d(TAG, "this strategy is invalid posID = $posID")
                return null
            }
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(TAG, "getPosInfoByPosID posID = $posID  posInfoData = $result\n cost = ${System.currentTimeMillis() - getStart}")
            }
        } finally {
            mRWLock.readLock().unlock()
        }
        return result
    }

    /**
     * Goes straight to the synchronized parser. It takes no read lock and skips the validity
     * check, so callers also receive entries that getPosInfoByPosID would hide.
     */
    override fun getRawPosIdInfoData(posID: String): PosIdInfoData? {
        return parsePosIdInfoFromMMKV(posID)
    }

    /**
     * Resolves the entry, or picks the most specific error. The order is: cached or parsed entry;
     * POSINFO_DATA_IS_EXPIRED if the entry is invalid; the common-level error if no common
     * strategy exists; this posID's saved error if there is one; otherwise
     * POSID_STRATEGY_NOT_EXIST.
     */
    override fun getPosInfoByPosIDNew(posID: String): PosIdInfoData {
        val getStart = System.currentTimeMillis()
        var result: PosIdInfoData?
        mRWLock.readLock().lock()
        try {
            result = if (mPosInfoMap.containsKey(posID)) {
                mPosInfoMap[posID]!!
            } else {
                try {
                    parsePosIdInfoFromMMKV(posID)
                } catch (e: JsonSyntaxException) {
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.DESERIALIZE_FAILED, e.message ?: "")
                } catch (e: Throwable) {
                    AdLogUtils.w(TAG, "getPosInfoByPosIDNew.err:${e.message}", e)
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.GET_POSINFOFATA_FROM_MMKV_FAILED, e.message ?: "")
                }
            }
            if (result != null) {
                if (!result.isValid) {
                    OvAdStrategyLogger.d(TAG, "strategy is invalid, posID = $posID")
                    throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.POSINFO_DATA_IS_EXPIRED, "posID = $posID")
                }
            } else {
                //无此策略
                val isExist = isExistStrategyInLocal()
                if (!isExist) {
                    //不存在
                    OvAdStrategyLogger.d(TAG, "common strategy info not exist")
                    throwStrategyNotExistException()
                } else {
                    OvAdStrategyLogger.d(TAG, "common strategy info exist")
                    // Errors saved under the posID come from failed background writes in
                    // updatePosInfoData. The stored code is mapped back to its enum through
                    // fromValue.
                    val errorInfo = getStrategyLoadErrorInfo(posID)
                    if (errorInfo != null) {
                        AdLogUtils.delayAsyncLog {
                            OvAdStrategyLogger.d(TAG, "errorInfo exist, errorInfo = $errorInfo")
                        }
                        throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.fromValue(errorInfo.first), errorInfo.second)
                    } else {
                        OvAdStrategyLogger.d(TAG, "posIDInfo is filter")
                        throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.POSID_STRATEGY_NOT_EXIST, "posID=$posID")
                    }
                }
            }
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(TAG, "getPosInfoByPosIDNew posID = $posID  posInfoData = $result\n cost = ${System.currentTimeMillis() - getStart}")
            }
            return result!!
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    @Throws(StrategyException::class)
    private fun throwStrategyNotExistException() {
        // Reads the error saved under the common key by updateCommonStrategyInfo or
        // updatePosInfoData. If none exists, the strategy is treated as never fetched.
        val errorInfo = getStrategyLoadErrorInfo(KEY_COMMON_STRATEGY_INFO) // 获取最后一次失败策略
        if (errorInfo == null) {
            OvAdStrategyLogger.d(TAG, "common strategy error not exist!!")
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.NEVER_GET)
        } else {
            OvAdStrategyLogger.d(TAG, "common strategy error exist, errorInfo = $errorInfo")
            throw StrategyException(ResponseErr.Res.ResInnerErrors.Strategy.fromValue(errorInfo.first), errorInfo.second)
        }
    }

    /**
     * Whether an error exists depends only on the message. A record with an empty message gives
     * null even if a code was stored. Missing codes read as 0 and missing times as 0L. Example:
     * key "p1" reads the store ids "p1strategy_load_error_msg_key",
     * "p1strategy_load_error_code_key" and "p1strategy_load_error_record_time".
     */
    override fun getStrategyLoadErrorInfo(key: String): Triple<Int, String, Long>? {
        val errorMsg = getString(key + KEY_STRATEGY_LOAD_ERROR_INFO, "") ?: ""
        val code = getInt(key + KEY_STRATEGY_LOAD_ERROR_CODE, 0) ?: 0
        val recordTime = getLong(key + KEY_STRATEGY_LOAD_ERROR_RECORD_TIME, 0L)
        if (TextUtils.isEmpty(errorMsg)) {
            return null
        }
        return Triple(code, errorMsg, recordTime)
    }

    /**
     * Does not take the read lock. On a memory miss it relies on the synchronized parser, which
     * also fills mCommonStrategyInfo when stored JSON is found.
     */
    override fun isExistStrategyInLocal(): Boolean {
        //是否已经解码？
        if (mCommonStrategyInfo != null) {
            return true
        } else {
            val data: CommonStrategyInfo? = parseCommonStrategyInfoFromMMKV()
            return data != null
        }
    }


    /**
     * Position data must be updated before common info. updatePosInfoData reads the current common
     * posIDList to find positions that were dropped, and running updateCommonStrategyInfo first
     * would replace that list with the new one. Passing null clears all three parts.
     */
    override fun doUpdate(data: StrategyResponseData?) {
        mRWLock.writeLock().lock()
        try {
            var start = System.currentTimeMillis()
            updatePosInfoData(data)
            OvAdStrategyLogger.d(TAG, "updatePosInfoData cost ${System.currentTimeMillis() - start}")
            start = System.currentTimeMillis()
            updateCommonStrategyInfo(data)
            OvAdStrategyLogger.d(TAG, "updateCommonStrategyInfo cost ${System.currentTimeMillis() - start}")
            start = System.currentTimeMillis()
            updateOtherLocalData(data) // 更新其他本地数据
            OvAdStrategyLogger.d(TAG, "update OtherLocalData cost ${System.currentTimeMillis() - start}")

        } finally {
            mRWLock.writeLock().unlock()
        }

    }

    /**
     * Each of the three values goes into its own new-style store keyed by key plus suffix. The
     * record time is always the time of the save, not the time of the failure.
     */
    override fun saveStrategyLoadErrorInfo(key: String, errorInfo: Pair<Int, String>) {
        AdLogUtils.d(TAG, "saveStrategyLoadErrorInfo errorInfo = $errorInfo")
        putString(key + KEY_STRATEGY_LOAD_ERROR_INFO, errorInfo.second)
        putInt(key + KEY_STRATEGY_LOAD_ERROR_CODE, errorInfo.first)
        putLong(key + KEY_STRATEGY_LOAD_ERROR_RECORD_TIME, System.currentTimeMillis())
    }

    /**
     * Only the common key's error records are cleared, along with the whole KEY_STRATEGY_ERROR
     * store in both its old and new forms. Errors saved under individual posIDs stay, and
     * getPosInfoByPosIDNew can still throw them.
     */
    override fun clearStrategyLoadErrorInfo() {
        val id = KEY_COMMON_STRATEGY_INFO
        getNewMMKV(id + KEY_STRATEGY_LOAD_ERROR_INFO)?.clear()
        getNewMMKV(id + KEY_STRATEGY_LOAD_ERROR_CODE)?.clear()
        getNewMMKV(id + KEY_STRATEGY_LOAD_ERROR_RECORD_TIME)?.clear()
        //for old
        getMMKV(KEY_STRATEGY_ERROR)?.clear()
        getNewMMKV(KEY_STRATEGY_ERROR)?.clear()
    }

    /**
     * The update times are also zeroed by updateOtherLocalData during doUpdate(null). Any
     * exception is only logged, so callers cannot tell whether the clear succeeded.
     */
    override fun clearStrategy() {
        try {
            OvAdStrategyLogger.d(TAG, "clearStrategy ====> !!!!!!!!!!!!!!")
            InnerStgUtils.putStrategyLastUpdateTime(0L)
            InnerStgUtils.putStrategyNextUpdateTime(0L)
            doUpdate(null)
        } catch (t: Exception) {
            OvAdStrategyLogger.e(TAG, "clearStrategy failed: ", t)
        }
    }

    /**
     * 更新策略数据,压入本地磁盘,如果传入 null 则清空更新操作
     */
    private fun updateCommonStrategyInfo(data: StrategyResponseData?) {
        // When data is present, memory is updated right away and the disk write runs later on an
        // IO thread. That task serializes whatever mCommonStrategyInfo holds when it runs, which
        // can be newer data from a later update. Save failures are recorded under the common key
        // so that throwStrategyNotExistException can report them.
        try {
            val con: MMKV?
            if (data != null) {
                //首先更新内存，然后更新磁盘
                OvAdStrategyLogger.d(TAG, "cover old commonStrategy data")
                mCommonStrategyInfo = data.mCommonStrategyInfo
                ThreadPoolTool.executeIOTask(Runnable {
                    try {
                        //存入 mmkv
                        val saveStart = System.currentTimeMillis()
                        val commonInfoJson = mGson.toJson(mCommonStrategyInfo)
                        AdLogUtils.delayAsyncLog {
                            OvAdStrategyLogger.d(TAG, "mCommonStrategyInfo save to mmkv= $commonInfoJson\n cost = ${System.currentTimeMillis() - saveStart}")
                        }
                        putString(KEY_COMMON_STRATEGY_INFO, commonInfoJson!!)
                    } catch (e: JsonIOException) {
                        OvAdStrategyLogger.e(TAG, "commonStrategy save failed ${e.message}")
                        saveStrategyLoadErrorInfo(KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.COMMON_INFO_SERIALIZE_FAILED.value, ERROR_MSG_COMMON_STRATEGY_SERIALIZED + e.message))
                    } catch (e: Throwable) {
                        OvAdStrategyLogger.e(TAG, "c ${e.message}")
                        saveStrategyLoadErrorInfo(KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR.value, e.message ?: ""))
                        reportException(e)
                    }
                })
            } else {
                OvAdStrategyLogger.d(TAG, "clear local commonStrategy data")
                // Both the old store and the new store for the common key are emptied. This makes
                // the next parse find an empty string and give null.
                con = getMMKV(KEY_COMMON_STRATEGY_INFO)
                con?.clear()
                getNewMMKV(KEY_COMMON_STRATEGY_INFO)?.clearAll()
                mCommonStrategyInfo = null
            }
        } catch (e: Throwable) {
            // 数据存储异常保存该异常错误信息
            saveStrategyLoadErrorInfo(KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR.value, e.message ?: ""))
            reportException(e)
            OvAdStrategyLogger.e(TAG, "updateCommonStrategy exception = ${e.message}")
        }


    }

    /**
     * Every failure from this class is reported with FROM_STRATEGY_LOCAL as the source, and with
     * an empty string in place of any position detail.
     */
    private fun reportException(e: Throwable) {
        EventReportUtils.reportException(null, "", ResponseErr.ExpFrom.FROM_STRATEGY_LOCAL, e)
    }

    /**
     * Frequency limits and update times follow the new data, or are reset to null and 0 when
     * clearing. The SDK-version marker is refreshed in both cases.
     */
    private fun updateOtherLocalData(data: StrategyResponseData?) {
        if (data != null) {
            AdFrequencyDelegate.updateAdFrequencyFromStg(data.posIdInfoDataMap)
            InnerStgUtils.putStrategyLastUpdateTime(data.lastUpdateTime)
            InnerStgUtils.putStrategyNextUpdateTime(data.nextTime)
        } else {
            AdFrequencyDelegate.updateAdFrequencyFromStg(null)
            InnerStgUtils.putStrategyLastUpdateTime(0L)
            InnerStgUtils.putStrategyNextUpdateTime(0L)
        }
        InnerStgUtils.refreshUpdateStrategyAtSdkVersion()
    }

    private fun updatePosInfoData(data: StrategyResponseData?) {
        try {
            // Starts from the posID list of the common info that is still current. This may parse
            // the common info from MMKV if it is not in memory, and an empty list is used when
            // none exists.
            val posIDList = ArrayList(getCommonStrategyInfo()?.posIDList ?: emptyList())
            if (data != null) {
                OvAdStrategyLogger.d(TAG, "cover old posInfo data")
                // Every position in the new data replaces its cache entry and is removed from the
                // list. The positions left over are those that have been dropped. Example: old
                // list [a, b, c] and new map {a, c} leave [b], and b is then evicted from memory
                // and from both stores.
                data.posIdInfoDataMap.forEach { (posID, value) ->
                    mPosInfoMap[posID!!] = value!!
                    posIDList.remove(posID)
                }
                AdLogUtils.delayAsyncLog {
                    OvAdStrategyLogger.d(TAG, "the diff posIDList = $posIDList")
                }
                posIDList.forEach { posID ->
                    mPosInfoMap.remove(posID)
                    getMMKV(posID!!)?.clear()
                    getNewMMKV(posID)?.clear()
                }
                // The disk writes run after this method has returned and after the write lock has
                // been released. Readers may see the new data in memory before it is stored. A
                // failure for one posID is saved under that posID and does not stop the other
                // writes.
                ThreadPoolTool.executeIOTask(Runnable {
                    val infoMap = data.posIdInfoDataMap
                    infoMap.forEach { (posID, value) ->
                        try {
                            val saveStart = System.currentTimeMillis()
                            val posInfoJson = mGson.toJson(value)
                            AdLogUtils.delayAsyncLog {
                                OvAdStrategyLogger.d(TAG, "posIDData save to mmkv = $posInfoJson\n cost ${System.currentTimeMillis() - saveStart}")
                            }
                            putString(posID!!, posInfoJson!!)
                        } catch (e: JsonIOException) {
                            saveStrategyLoadErrorInfo(posID!!, Pair(ResponseErr.Res.ResInnerErrors.Strategy.POSINFO_SERIALIZE_FAILED.value, ERROR_MSG_POSINFODATA_SERIALIZED + e.message))
                        } catch (e: Throwable) {
                            AdLogUtils.w(TAG, "updatePosInfoData err!! ", e)
                            saveStrategyLoadErrorInfo(posID!!, Pair(ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR.value, e.message ?: ""))
                            reportException(e)
                        }
                    }
                })
            } else {
                OvAdStrategyLogger.d(TAG, "clear local posIDInfo data")
                // Only positions listed in the current common info are cleared from disk. Stores
                // for posIDs that are not on that list are left alone, but the in-memory map is
                // emptied completely.
                posIDList.forEach { posID ->
                    var mmkv = getMMKV(posID!!)
                    mmkv?.clearAll()
                    //新的键兼容存储老 key
                    mmkv = getNewMMKV(posID)
                    mmkv?.clearAll()
                }
                mPosInfoMap.clear()
            }
        } catch (e: Throwable) {
            // A failure anywhere in this method is recorded under the common key rather than a
            // posID. A later lookup that finds no common strategy can then report it.
            saveStrategyLoadErrorInfo(KEY_COMMON_STRATEGY_INFO, Pair(ResponseErr.Res.ResInnerErrors.Strategy.UNKNOW_ERROR.value, ERROR_MSG_POSINFODATA_SAVE + e.message))
            reportException(e)
            OvAdStrategyLogger.e(TAG, "updatePosInfoData exception = ${e.message}")
        }

    }
}
