/*
 * Loads and serves ad strategy data: init builds a local store and an online fetcher, then runs a
 * first request on the calling thread. Most getters first queue an online refresh on a network
 * thread pool and then read from the local store without waiting for it. When the network is down,
 * a listener is registered that queues a request once the network returns and then removes itself.
 * Whitelist, preload, auto-display and placement lookups are all built from the common strategy
 * info and the per-position data.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import android.content.Context
import android.text.TextUtils

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.IAdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.tasks.ILocalStrategy
import com.ixtavio.overseas.ad.strategy.interapi.tasks.IOnlineStrategy
import com.ixtavio.overseas.ad.strategy.interapi.tasks.LocalStrategyImpl
import com.ixtavio.overseas.ad.strategy.interapi.tasks.OnlineStrategyImpl
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger

class AdStrategyLoaderImpl : IAdStrategyLoader {

    companion object {
        private const val TAG = "AdStrategyLoaderImpl"
    }

    /**
     * Written by init or lazily by the *New getters and read from pool threads, hence volatile.
     */
    @Volatile
    private var mOnlineStrategy: IOnlineStrategy? = null
    @Volatile
    private var mLocalStrategy: ILocalStrategy? = null

    /**
     * Set before the first request runs, so a second init call made during that request returns at
     * once.
     */
    private var mIsInit: Boolean = false
    private var mContext: Context? = null

    @Synchronized
    private fun checkAndInitTask(context: Context) {
        // The local store must exist first because the online fetcher is built on top of it.
        if (mLocalStrategy == null) {
            mLocalStrategy = LocalStrategyImpl(context)
        }
        if (mOnlineStrategy == null) {
            mOnlineStrategy = OnlineStrategyImpl(context, mLocalStrategy!!)
        }
    }


    /**
     * Without a network the request is still issued; the listener only adds a retry for when the
     * network comes back. With runAsync false the request blocks the caller, which init relies on
     * for its first load. Any exception is logged and dropped.
     */
    private fun refreshOnlineStrategy(runAsync: Boolean) {
        try {
            val netAvailable = NetworkStateManager.isNetAvailable(mContext)
            if (!netAvailable) {
                OvAdStrategyLogger.i(TAG, "no net, addNetworkListener!")
                NetworkStateManager.registerNetChangeListener(fNetworkListener)
            }
            if (runAsync) {
                ThreadPoolTool.executeNetTask({
                    mOnlineStrategy?.doRequest()
                })
            } else {
                mOnlineStrategy?.doRequest()
            }
        } catch (e: Exception) {
            OvAdStrategyLogger.e(TAG, "doStrategyRequest...", e)
        }
    }

    /**
     * Returns what the local store holds at this moment, or null before init; the refresh it
     * starts is not awaited.
     */
    override fun getCommonStrategyInfo(): CommonStrategyInfo? {
        refreshOnlineStrategy(true)
        return mLocalStrategy?.commonStrategyInfo
    }

    @Throws(StrategyException::class)
    override fun getCommonStrategyInfoNew(): CommonStrategyInfo {
        // Lets the method work without init by building the store from the app context; no online
        // fetcher is created here, so the refresh does nothing until init runs.
        if (mLocalStrategy == null) {
            val appContext = ContextHelper.getAppContext()
            mLocalStrategy = LocalStrategyImpl(appContext!!)
        }
        refreshOnlineStrategy(true)
        return mLocalStrategy!!.getCommonStrategyInfoNew()
    }

    /**
     * 检测channel或包名是否在白名单中，策略数据缺失时默认返回true
     */
    override fun isApkInWhiteList(channel: String?, pkgName: String?): Boolean {
        // Fails open: missing data, an empty channel list, a channel match, an empty package list
        // or any exception all return true. Example: channel "a", channel list ["b"], package list
        // ["p"], pkgName "q" gives false.
        try {
            OvAdStrategyLogger.i(TAG, "channel>>" + channel + "pkgName>>" + pkgName)
            val commonStrategyInfo = getCommonStrategyInfo()
            if (commonStrategyInfo == null || commonStrategyInfo.safeScanerData == null) {
                OvAdStrategyLogger.i(TAG, "StrategyResponseData or SafeScannerData is null")
                return true
            }

            val isEmpty = CheckUtils.isListEmpty(commonStrategyInfo.safeScanerData?.whitelistChannel)
            if (isEmpty) {
                OvAdStrategyLogger.i(TAG, "WhitelistChannel is null")
                return true
            }

            if (commonStrategyInfo.safeScanerData?.whitelistChannel != null && commonStrategyInfo.safeScanerData?.whitelistChannel?.contains(channel) == true) {
                OvAdStrategyLogger.i(TAG, "app is in the channel" + commonStrategyInfo.safeScanerData?.whitelistChannel.toString())
                return true
            }

            OvAdStrategyLogger.i(TAG, "app is not in the channel" + commonStrategyInfo.safeScanerData?.whitelistChannel.toString())

            // Reached only when the channel did not match, so the package list is the last check.
            val empty = CheckUtils.isListEmpty(commonStrategyInfo.safeScanerData?.whitelistPackage)
            if (empty) {
                OvAdStrategyLogger.i(TAG, "whitelistPkg is null")
                return true
            }

            OvAdStrategyLogger.i(TAG, " whitelist:" + commonStrategyInfo.safeScanerData?.whitelistPackage.toString())
            return commonStrategyInfo.safeScanerData?.whitelistPackage?.contains(pkgName) == true
        } catch (e: Exception) {
            // Errors are treated as whitelisted, like missing data.
            OvAdStrategyLogger.w(TAG, "", e)
            return true
        }
    }

    override fun getAutoDisplayAdMap(): MutableMap<String, PosIdInfoData> {
        // Maps each activity name to the position shown there; if two positions name the same
        // activity, the later one in posIDList wins.
        val resultMap = HashMap<String, PosIdInfoData>()
        val commonStrategyInfo = getCommonStrategyInfo()
        if (commonStrategyInfo != null && commonStrategyInfo.posIDList != null) {
            for (posId in commonStrategyInfo.posIDList!!) {
                // Goes through the shared loader instance rather than this object, so each lookup
                // may queue its own refresh.
                val adStrategyLoader = AdStrategyLoader.getInstance()
                val posIdInfoData = adStrategyLoader.getPosIdInfoData(posId)
                val activityName = posIdInfoData?.autoDisplayPage?.activityName ?: ""
                if (!TextUtils.isEmpty(activityName)) {
                    OvAdStrategyLogger.d(TAG, "getAutoDisplayAdMap posID = $posId")
                    resultMap[activityName] = posIdInfoData!!
                }
            }
        }
        return resultMap
    }

    override fun getNeedPreloadAdList(): MutableList<PosIdInfoData> {
        // Keeps posIDList order and skips positions with no data or with needPreloadResource off.
        val resultList = ArrayList<PosIdInfoData>()
        val commonStrategyInfo = getCommonStrategyInfo()
        if (commonStrategyInfo != null && commonStrategyInfo.posIDList != null) {
            for (posId in commonStrategyInfo.posIDList!!) {
                val adStrategyLoader = AdStrategyLoader.getInstance()
                val posIdInfoData = adStrategyLoader.getPosIdInfoData(posId)
                if (posIdInfoData != null && posIdInfoData.needPreloadResource) {
                    OvAdStrategyLogger.d(TAG, "getNeedPreloadAdList posID = $posId")
                    resultList.add(posIdInfoData)
                }
            }
        }
        return resultList
    }

    @Throws(StrategyException::class)
    override fun getNeedPreloadAdListNew(): MutableList<PosIdInfoData> {
        // Unlike the older version, a StrategyException from either lookup ends the whole call; a
        // null posIDList gives an empty list.
        val resultList = ArrayList<PosIdInfoData>()

        getCommonStrategyInfoNew().posIDList?.forEach {posId->
            val adStrategyLoader = AdStrategyLoader.getInstance()
            val posIdInfoData = adStrategyLoader.getPosIdInfoDataNew(posId)
            if (posIdInfoData.needPreloadResource) {
                OvAdStrategyLogger.d(TAG, "getNeedPreloadAdList posID = $posId")
                resultList.add(posIdInfoData)
            }
        }
        return resultList
    }

    override fun getStrategyLoadErrorInfo(): Triple<Int, String, Long>? {
        // Passes on the local store's error record for the common strategy key, or null before
        // init.
        return mLocalStrategy?.getStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO)
    }

    override fun getRawPosIdInfoData(posId: String): PosIdInfoData? {
        // Reads straight from the local store and starts no refresh.
        return mLocalStrategy?.getRawPosIdInfoData(posId)
    }

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        refreshOnlineStrategy(true)
        // A null posId is looked up as an empty string.
        return mLocalStrategy?.getPosInfoByPosID(posId ?: "")
    }

    override fun getPosIdInfoDataList(context: Context?, posIdList: List<String>?): MutableList<PosIdInfoData> {
        // Keeps the order of posIdList and leaves out ids with no data; each lookup queues a
        // refresh.
        val resultList = arrayListOf<PosIdInfoData>()
        posIdList?.forEach { posId ->
            val posIdInfoData = getPosIdInfoData(posId)
            if (posIdInfoData != null) {
                resultList.add(posIdInfoData)
            }
        }
        return resultList
    }

    override fun getPosIdInfoDataNew(posId: String): PosIdInfoData {
        // Same lazy set-up as getCommonStrategyInfoNew, so it works before init but fetches
        // nothing online.
        if (mLocalStrategy == null) {
            val appContext = ContextHelper.getAppContext()
            mLocalStrategy = LocalStrategyImpl(appContext!!)
        }
        refreshOnlineStrategy(true)
        return mLocalStrategy!!.getPosInfoByPosIDNew(posId)
    }

    override fun getPlacementId(posId: String?): String? {
        if (TextUtils.isEmpty(posId)) {
            OvAdStrategyLogger.i(TAG, "posId is null!")
            return null
        }
        val posIdInfoData = getPosIdInfoData(posId)
        if (posIdInfoData?.channelPosInfoDataList != null && posIdInfoData.channelPosInfoDataList!!.size > 0) {
            // Joins the placement ids with "|", then the regex ".$" removes the final character,
            // the trailing separator. Example: ids "A" and "B" build "A|B|" and return "A|B".
            val placementIdList = StringBuilder()
            for (channelPosInfoData in posIdInfoData.channelPosInfoDataList!!) {
                placementIdList.append(channelPosInfoData.placementId)
                placementIdList.append("|")
            }
            var placementIdListTmp = placementIdList.toString()
            val pattern = ".$"
            placementIdListTmp = Regex(pattern).replace(placementIdListTmp, "")
            OvAdStrategyLogger.i(TAG, "placementIds = $placementIdListTmp")
            return placementIdListTmp
        }
        // Returned for unknown positions and for positions with no channel entries.
        return null
    }

    override fun getAdServerUrl(context: Context?): String {
        // Reads the cached value without a refresh and falls back to an empty string.
        return mLocalStrategy?.commonStrategyInfo?.adServerUrl ?: ""
    }

    override fun getAdServerTimeOut(context: Context?): Long {
        // Falls back to 10000 when no strategy is loaded.
        return mLocalStrategy?.commonStrategyInfo?.adServerRequestTimeout ?: 10000L
    }

    override fun loadAdIgnoreNetState(): Boolean {
        // False when no common strategy info is available.
        return getCommonStrategyInfo()?.loadAdIgnoreNetState ?: false
    }

    override fun getUserProtectionPeriod(posId: String?): Long? {
        // Null for an empty posId or an unknown position; otherwise the period stored for that
        // position.
        if (TextUtils.isEmpty(posId)) {
            OvAdStrategyLogger.i(TAG, "posId is null!")
            return null
        }
        val posIdInfoData = getPosIdInfoData(posId)
        return if (posIdInfoData != null) {
            posIdInfoData.userProtectionPeriod
        } else null
    }

    override fun init(context: Context?) {
        // A null context clears the flag before throwing, so a later call with a valid context can
        // still run.
        if (context == null) {
            mIsInit = false
            throw IllegalArgumentException("context is null or appId is null!")
        }
        if (!mIsInit) {
            val startInitTime = System.currentTimeMillis()
            mIsInit = true
            // Keeps the application context so no Activity is held.
            this.mContext = context.applicationContext
            checkAndInitTask(mContext!!)
            // Runs on the calling thread, so init time includes the network request; the cost is
            // logged in milliseconds.
            refreshOnlineStrategy(false) //首次同步请求
            val initCost = System.currentTimeMillis() - startInitTime
            AdLogUtils.e("OVERSEAS_AD:SDK_INIT: " + TAG, "init ===> cost time $initCost")
        }
    }

    /**
     * 清除策略信息
     */
    override fun clearStrategy() {
        OvAdStrategyLogger.i(TAG, "clearStrategy =======>")
        // Clears the local store and resets the fetcher's request time; both calls do nothing
        // before init.
        mLocalStrategy?.clearStrategy()
        mOnlineStrategy?.resetRequestTime()
    }

    override fun refreshStrategy() {
        // Runs the request on the calling thread, with no network check and no listener.
        mOnlineStrategy?.doRequest()
    }

    override fun getStrategyUpdateTime(): Triple<Long, Long, Long> {
        // Order: server-side last update, client-side last update, next scheduled update.
        return Triple(InnerStgUtils.getStrategyLastUpdateTime(), InnerStgUtils.getStrategyLastUpdateTimeByClient(), InnerStgUtils.getStrategyNextUpdateTime())
    }

    private val fNetworkListener = object : NetChangeListener {
        // Events that report no network are ignored, so the listener stays registered until the
        // network is available.
        override fun onNetChange(isAvailable: Boolean, netType: String) {
            if (isAvailable) {
                try {
                    OvAdStrategyLogger.i(TAG, "NetworkChanged and Network isAvailable, request strategy!")
                    // Schedules a request only when a strategy URL is set; otherwise it logs the
                    // reason.
                    if (StrategyUtils.hasAdStrategyUrl()) {
                        ThreadPoolTool.executeNetTask({
                            mOnlineStrategy?.doRequest()
                        })
                    } else {
                        OvAdStrategyLogger.i(TAG, "onNetChanged: ${StrategyUtils.getNoAdStrategyMsg()} ")
                    }
                    // Removed after the first available event, whether or not a request was
                    // scheduled.
                    NetworkStateManager.unRegisterNetChangeListener(this)
                } catch (e: Exception) {
                    OvAdStrategyLogger.e(TAG, "onNetChanged=====", e)
                }
            }
        }
    }
}
