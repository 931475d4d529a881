package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.ConcurrentHashMap

/**
 * Per posId, the rank rule that the pool ranks its ads by, as reported with each response. Kept
 * only while the cloud config collects rank info.
 */
object RankInfoHelper {
    private val rankInfoMap = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun initRankInfoByPosIdInfoDataLock(posIdInfoData: PosIdInfoData) {
        if (!CloudJsonConfigUtil.collectRankInfoSwitch()) {
            rankInfoMap.remove(posIdInfoData.adPosId)
            return
        }
        synchronized(rankInfoMap) {
            rankInfoMap[posIdInfoData.adPosId] = posIdInfoData.rankRuleData.statInfo
        }
    }

    @JvmStatic
    fun isHaveRankInfo(posId: String?): Boolean = posId != null && rankInfoMap.containsKey(posId)
}
