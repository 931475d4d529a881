/*
 * Static helpers around the fetched ad strategy: whether a strategy source exists, where to fetch
 * it, and lookups on PosIdInfoData such as placement IDs per channel, rank lists, App Open
 * detection and the user protection window. Source questions are passed to AdStrategyHostManager
 * and InnerStgUtils. A test environment type kept by InnerStgUtils selects, by reflection, a test
 * host that AdStrategyHostManager prefers over the others. Most helpers return false, null, an
 * empty string or an empty list on missing input instead of throwing.
 */
package com.ixtavio.overseas.ad.strategy.api

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.AdStrategyHostManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.InnerStgUtils

object StrategyUtils {
    private const val TAG = "StrategyUtils"

    /**
     * Uses the application context and lets AdStrategyHostManager derive the region from it.
     */
    @JvmStatic
    fun hasAdStrategyUrl(): Boolean {
        return AdStrategyHostManager.hasAdStrategyUrl(ContextHelper.getAppContext())
    }


    /**
     * True only when activeTime is positive, the period from AdStrategyLoader for posId is
     * positive, and no more than that period has passed since activeTime; a null period counts as
     * 0. Example: activeTime = now - 5000 with period 3000 gives gap 5000 > 3000, so false; with
     * period 5000 the gap equals it, so true. Exceptions are logged and give false.
     */
    @JvmStatic
    fun isUserProtection(posId: String?, activeTime: Long?): Boolean {
        var isUserProtection = false
        try {
            //当老用户活跃时间为空时，不做处理
            activeTime?.let {
                //当前时间减去激活时间，不超过用户保护期时视为处于保护期
                if (activeTime > 0) {
                    val protectionPeriod = AdStrategyLoader.getInstance().getUserProtectionPeriod(posId) ?: 0

                    CmnLogUtils.i(TAG, "posId : $posId, activeTime : $activeTime, protectionPeriod : $protectionPeriod")
                    if (protectionPeriod > 0) {
                        val curTime: Long = System.currentTimeMillis()
                        val gapTime: Long = curTime - activeTime
                        CmnLogUtils.i(TAG, "curTime : $curTime, gapTime : $gapTime")

                        isUserProtection = gapTime <= protectionPeriod
                    }
                }
            }
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "", e)
        }
        return isUserProtection
    }

    /**
     * A null context falls back to the application context. A null region is passed on as null and
     * is not looked up, because region is given explicitly.
     */
    @JvmStatic
    fun hasAdStrategyUrl(context: Context?, region: String?): Boolean {
        return AdStrategyHostManager.hasAdStrategyUrl(context = context ?: ContextHelper.getAppContext(), region = region)
    }

    /**
     * Same window check as the posId overload, but the period comes from the PosIdInfoData already
     * loaded; a null posInfo or period means 0, so false.
     */
    @JvmStatic
    fun isUserProtection(posInfo: PosIdInfoData?, activeTime: Long?): Boolean {
        var isUserProtection = false
        try {
            //当老用户活跃时间为空时，不做处理
            activeTime?.let {
                //当前时间减去激活时间，不超过用户保护期时视为处于保护期
                if (activeTime > 0) {
                    val protectionPeriod = posInfo?.userProtectionPeriod?:0

                    CmnLogUtils.i(TAG, "posId : ${posInfo?.adPosId}, activeTime : $activeTime, protectionPeriod : $protectionPeriod")
                    if (protectionPeriod > 0) {
                        val curTime: Long = System.currentTimeMillis()
                        val gapTime: Long = curTime - activeTime
                        CmnLogUtils.i(TAG, "curTime : $curTime, gapTime : $gapTime")

                        isUserProtection = gapTime <= protectionPeriod
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        return isUserProtection
    }

    /**
     * 获取广告来源
     *
     * @param adSource 广告来源
     * @return 广告来源的文字描述
     */
    @JvmStatic
    fun getAdSource(adSource: Int): String {
        // Codes 3, 4, 11 and any other unlisted value come back as their decimal text, e.g. 11
        // gives "11".
        return when (adSource) {
            0 -> {
                "CHANNEL_UNKNOWN"
            }
            1 -> {
                "google"
            }
            2 -> {
                "facebook"
            }
            5 -> {
                "adServer"
            }
            6 -> {
                "vungle"
            }
            7 -> {
                "pangle"
            }
            8 -> {
                "mytarget"
            }
            9 -> {
                "applovin"
            }
            10 -> {
                "brandsdk"
            }
            12 -> {
                "yandex"
            }
            else -> {
                adSource.toString()
            }
        }
    }

    /**
     * 获取测试域名
     */
    @JvmStatic
    fun getFetchStrategyTestUrl(context: Context?): String {
        // The dev-host class is looked up by name. When it is absent, or any reflective call
        // fails, the catch returns an empty string, which AdStrategyHostManager treats as no test
        // URL.
        return try {
            val clazz = Class.forName("com.ixtavio.overseas.ad.biz.strategy.env.StrategyDevHost")
            val testEnvType = InnerStgUtils.getTestEnvType()
            var testEnvUrl: String?
            when (testEnvType) {
                0 -> {
                    testEnvUrl = clazz.getMethod("getUrlOfTest").invoke(null) as? String
                    if (testEnvUrl == null) {
                        testEnvUrl = ""
                    }
                }

                1 -> {
                    testEnvUrl = clazz.getMethod("getUrlOfSingaporeTest").invoke(null) as? String
                    if (testEnvUrl == null) {
                        testEnvUrl = ""
                    }
                }

                2 -> {
                    testEnvUrl = clazz.getMethod("getUrlOfAutoTest").invoke(null) as? String
                    if (testEnvUrl == null) {
                        testEnvUrl = ""
                    }
                }

                else -> {
                    testEnvUrl = ""
                }
            }

            AdLogUtils.w("OVERSEAS_AD:STRATEGY: StrategyUtils ", "getFetchStrategyTestUrl ===> testEnvType:" +
                    "$testEnvType testEnvUrl:$testEnvUrl")
            return testEnvUrl
        } catch (throwable: Throwable) {
            ""
        }
    }

    /**
     * 获取请求策略的 URL
     *
     * @return 请求策略的 URL
     */
    @JvmStatic
    fun getFetchStrategyUrl(): String {
        // Needs the application context; without one it logs and returns empty instead of calling
        // InnerStgUtils.
        val context: Context? = ContextHelper.getAppContext()
        return if (context != null) {
            InnerStgUtils.getFetchStrategyUrl(context)
        } else {
            AdLogUtils.e("OVERSEAS_AD:STRATEGY: StrategyUtils", " context is null!!!")
            ""
        }
    }

    /**
     * 获取没有广告策略的提示信息
     *
     * @return 没有广告策略的提示信息
     */
    @JvmStatic
    fun getNoAdStrategyMsg(): String {
        // A failing region lookup puts an empty region into the message rather than throwing.
        val region = try {
            RegionTool.getRegion(ContextHelper.getAppContext())
        } catch (e: Exception) {
            ""
        }
        return " this region[$region] has no ad strategy!!!"
    }

    /**
     * 根据渠道号获取 placementId
     *
     * @param posIdData   广否策略返回的单个广告位信息
     * @param channelCode 渠道号
     * @return placementId
     */
    @JvmStatic
    fun getPlacementIdByChannel(posIdData: PosIdInfoData?, channelCode: Int): String? {
        // Returns the first entry whose channel matches and whose placementId is non-empty; a
        // matching entry with an empty ID is skipped. Example: entries (1,"") and (1,"p2") with
        // channelCode 1 give "p2". No match, null data or a null list give null.
        var placementId: String? = null
        if (posIdData != null) {
            val channelPosInfoDataList = posIdData.channelPosInfoDataList
            if (channelPosInfoDataList != null) {
                var channelPosInfoData: ChannelPosInfoData? = null
                for (element in channelPosInfoDataList) {
                    CmnLogUtils.d(TAG, "getPlacementIdByChannel channelPosInfoData=" + element +
                            ", channel=" + channelCode)
                    if (element.channel == channelCode) {
                        if (!TextUtils.isEmpty(element.placementId)) {
                            channelPosInfoData = element
                            break
                        }
                    }
                }

                if (channelPosInfoData != null) {
                    placementId = channelPosInfoData.placementId
                }
            }
        }
        return placementId
    }

    /**
     * 根据广告位信息返回详细的 rank 表
     */
    @JvmStatic
    fun getRankListByPosIdInfo(posIdInfoData: PosIdInfoData): ArrayList<String>? {
        // Returns null for a null or empty channel list. Otherwise it returns placement IDs in
        // list order with later repeats dropped, and a null placementId is stored as an empty
        // string.
        if (!CheckUtils.isListEmpty(posIdInfoData.channelPosInfoDataList)) {
            val list = ArrayList<String>()
            for (data in posIdInfoData.channelPosInfoDataList!!) {
                if (!list.contains(data.placementId)) {
                    list.add(data.placementId?:"")
                }
            }
            return list
        }
        return null
    }

    /**
     * 当有 App Open 广告的代码位时为 true,否则为 false
     *
     * @param posIdInfoData 广否策略返回的单个广告位信息
     * @return true:当有 App Open 广告的代码位时为 true, false:否则为 false
     */
    @JvmStatic
    fun isOpenAd(posIdInfoData: PosIdInfoData?): Boolean {
        if (posIdInfoData == null) {
            return false
        }

        val channelPosInfoDataList: List<ChannelPosInfoData>? = posIdInfoData.channelPosInfoDataList

        if (channelPosInfoDataList != null) {
            // True on the first entry whose posType equals APP_OPEN's value; null entries are
            // skipped.
            for (channelPosInfoData in channelPosInfoDataList) {
                if (channelPosInfoData == null) {
                    continue
                }
                if (channelPosInfoData.posType == ChannelPlacement.PosType.APP_OPEN.value) return true
            }
        }

        return false
    }

    @JvmStatic
    fun getTestEnvType(context: Context): Int {
        return InnerStgUtils.getTestEnvType()
    }

    /**
     * 切换测试环境的 Type
     *
     * @param testEnvType 测试环境的 Type
     * @param context     上下文
     */
    @JvmStatic
    fun switchTestEnvType(context: Context, testEnvType: Int) {
        // Zeroes the stored next-update time, then stores the new type, which
        // getFetchStrategyTestUrl reads to pick the test host.
        InnerStgUtils.putStrategyNextUpdateTime(0L)
        InnerStgUtils.putTestEnvType(testEnvType)
    }

    /**
     * 获取广告策略ID集合
     *
     * @param posIdInfoDataMap 广告策略返回的广告位信息
     * @return 广告策略ID集合
     */
    @JvmStatic
    fun getStrategyIdList(posIdInfoDataMap: Map<String, PosIdInfoData>): String? {
        // IDs follow the map's value iteration order, each followed by ";" including the last,
        // e.g. IDs 7 and 9 give "7;9;"; an empty map gives null.
        if (!CheckUtils.isMapEmpty(posIdInfoDataMap)) {
            val stringBuilder = StringBuilder()
            for (posIdInfoData in posIdInfoDataMap.values) {
                stringBuilder.append(posIdInfoData.strategyId)
                stringBuilder.append(";")
            }
            return stringBuilder.toString()
        }
        return null
    }

    /**
     * 根据渠道号获取 placementId 集合
     *
     * @param posIdData   广否策略返回的单个广告位信息
     * @param channelCode 渠道号
     * @return placementId 集合
     */
    fun getPlacementIdListByChannel(posIdData: PosIdInfoData?, channelCode: Int): List<String> {
        // Unlike getPlacementIdByChannel, this keeps every match, duplicates included, in list
        // order, and returns an empty list instead of null. It lacks @JvmStatic, so Java callers
        // reach it through INSTANCE.
        val placementIdList: MutableList<String> = ArrayList()
        if (posIdData != null) {
            val channelPosInfoDataList = posIdData.channelPosInfoDataList
            if (channelPosInfoDataList != null) {
                for (channelPosInfoData in channelPosInfoDataList) {
                    if (channelPosInfoData != null) {
                        if ((channelPosInfoData.channel == channelCode)
                            && !TextUtils.isEmpty(channelPosInfoData.placementId)
                        ) {
                            placementIdList.add(channelPosInfoData.placementId?:"")
                        }
                    }
                }
            }
        }
        return placementIdList
    }

}
