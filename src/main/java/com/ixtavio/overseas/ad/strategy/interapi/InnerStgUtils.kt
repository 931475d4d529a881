/*
 * Keeps the bookkeeping that decides when the ad strategy must be fetched again: the last and next
 * update times, a test environment type, and the region of the last fetch, all persisted through
 * MMKV. needUpdateStrategy combines them. With no strategy URL it returns false. While the stored
 * SDK marker differs from "3.4.1" it zeroes both times and returns true. Otherwise it returns true
 * when the current time has reached the stored next update time or the region has changed. The
 * volatile fields only mirror the last value read or written, and the getters always reread
 * storage. Until refreshUpdateStrategyAtSdkVersion stores the marker, every check takes the forced
 * path.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.strategy.AdStrategyHostManager
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger
import com.tencent.mmkv.MMKV

internal object InnerStgUtils {
    private const val TAG = "InnerStgUtils"

    @Volatile
    private var sLastUpdateTime: Long = 0
    @Volatile
    private var sStrategyNextUpdateTime: Long = 0
    @Volatile
    private var sEnvType: Int = -1

    /**
     * The store name includes the region resolved when the object initializes, so the status keys
     * are scoped to that region. If creation returns null, every read falls back to 0 and every
     * write is dropped.
     */
    private val mStrategyStatusMMKV: MMKV? =
        MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "-strategy-status")
    /**
     * This store's name does not depend on the region, so lastRegion survives a region switch and
     * can be compared with the new region.
     */
    private val mIgnoreRegionMMKV: MMKV? = MMKVUtils.createMMKV("oversea-strategy-mmkv")

    /**
     * 下发策略接口
     */
    @JvmStatic
    fun getFetchStrategyUrl(context: Context): String = AdStrategyHostManager.getFetchStrategyUrl(context)

    /**
     * 策略上次更新时间
     */
    @JvmStatic
    fun getStrategyLastUpdateTime(): Long {
        // A missing key or a null store yields 0, which TimeUtil then formats for the log.
        sLastUpdateTime = mStrategyStatusMMKV?.getLong("strategyLastUpdateTime",0L) ?: 0L
        OvAdStrategyLogger.d(TAG,
            "getStrategyLastUpdateTime=$sLastUpdateTime ${TimeUtil.formatTime(sLastUpdateTime)}")
        return this.sLastUpdateTime
    }

    /**
     * 策略上次更新时间(客户端本地)
     */
    @JvmStatic
    fun getStrategyLastUpdateTimeByClient(): Long = mStrategyStatusMMKV?.getLong("strategyLastUpdateTimeByClient",0L) ?: 0L

    @JvmStatic
    fun getTestEnvType(): Int {
        OvAdStrategyLogger.d(TAG, "sEnvType =$sEnvType")
        // The log above prints the previously cached value (-1 before the first read), because the
        // read happens after it. An absent key gives 0.
        sEnvType = mStrategyStatusMMKV?.getInt("testEnvType",0) ?: 0
        return sEnvType
    }

    /**
     * 检查下发策略是否过期
     */
    @JvmStatic
    fun needUpdateStrategy(context: Context?) : Boolean {
        var outOfTime = false
        if (!StrategyUtils.hasAdStrategyUrl()) {
            OvAdStrategyLogger.d(TAG, "needUpdateStrategy: false-> ${StrategyUtils.getNoAdStrategyMsg()} ")
            return false
        }
        // Zeroing the next update time also makes the time rule below report expiry, because the
        // current time is always at least 0.
        if (needUpdateStrategyAtSdkVersion()) {
            putStrategyNextUpdateTime(0L)
            putStrategyLastUpdateTime(0L)
            OvAdStrategyLogger.d(TAG, "needUpdateStrategy: true-> needUpdateStrategyAtSdkVersion")
            return true
        }
        try {
            // For example, if the next time was never stored, it reads as 0 and the check is true.
            // The region comparison ignores case, so "in" and "IN" count as the same region. An
            // empty stored region differs from any non-empty current region.
            outOfTime = System.currentTimeMillis() >= getStrategyNextUpdateTime()
                    || !RegionTool.getRegion(context).equals(getLastRegion(), true)
        } catch (e: Exception) {
            // If an exception is thrown, outOfTime stays false, so no fetch is requested.
            OvAdStrategyLogger.w(TAG, "", e)
        }
        OvAdStrategyLogger.d(TAG, "needUpdateStrategy=$outOfTime")
        return outOfTime
    }

    @JvmStatic
    fun needUpdateStrategyAtSdkVersion(): Boolean =  "3.4.1" != mStrategyStatusMMKV?.getString("key_need_update_strategy_version","")

    @JvmStatic
    fun putLastRegion(lastRegion: String){
        mIgnoreRegionMMKV?.putString("lastRegion",lastRegion)
    }

    /**
     * 记录上次策略更新时间
     */
    @JvmStatic
    fun putStrategyLastUpdateTime(sLastUpdateTime: Long) {
        OvAdStrategyLogger.d(TAG, "putStrategyLastUpdateTime nextTime=$sLastUpdateTime  ${TimeUtil.formatTime(sLastUpdateTime)}")
        this@InnerStgUtils.sLastUpdateTime = sLastUpdateTime
        mStrategyStatusMMKV?.putLong("strategyLastUpdateTime", sLastUpdateTime)
        // The device clock at write time is stored separately from the given value, and
        // getStrategyLastUpdateTimeByClient returns it.
        mStrategyStatusMMKV?.putLong("strategyLastUpdateTimeByClient", System.currentTimeMillis())
    }

    /**
     * 记录下次策略更新时间
     */
    @JvmStatic
    fun putStrategyNextUpdateTime(sStrategyNextUpdateTime: Long) {
        OvAdStrategyLogger.d(TAG, "putStrategyNextUpdateTime nextTime=$sStrategyNextUpdateTime ${TimeUtil.formatTime(sStrategyNextUpdateTime)}")
        this@InnerStgUtils.sStrategyNextUpdateTime = sStrategyNextUpdateTime
        // needUpdateStrategy compares against this key, so storing 0 makes the next check report
        // expiry.
        mStrategyStatusMMKV?.putLong("strategyNextUpdateTime", sStrategyNextUpdateTime)
    }

    @JvmStatic
    fun putTestEnvType(sEnvType: Int){
        this@InnerStgUtils.sEnvType = sEnvType
        OvAdStrategyLogger.d(TAG, "envType =$sEnvType")
        mStrategyStatusMMKV?.putInt("testEnvType",sEnvType)
    }

    fun getLastRegion(): String {
        val lastRegion = mIgnoreRegionMMKV?.getString("lastRegion","") ?: ""
        OvAdStrategyLogger.d(TAG, "getLastRegion=$lastRegion")
        return lastRegion
    }

    /**
     * 策略下次更新时间
     */
    fun getStrategyNextUpdateTime(): Long {
        sStrategyNextUpdateTime = mStrategyStatusMMKV?.getLong("strategyNextUpdateTime",0L) ?: 0L
        OvAdStrategyLogger.d(TAG, "getStrategyNextUpdateTime=$sStrategyNextUpdateTime ${TimeUtil.formatTime(sStrategyNextUpdateTime)}")
        return sStrategyNextUpdateTime
    }

    fun refreshUpdateStrategyAtSdkVersion() {
        // This writes the marker that needUpdateStrategyAtSdkVersion compares against, which ends
        // the forced-update path.
        mStrategyStatusMMKV?.putString("key_need_update_strategy_version", "3.4.1")
    }
}
