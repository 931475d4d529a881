/*
 * Derives a rank type and an ad obtain order from an optional RankRule once, at construction. A
 * rule is used only if verifyRankRule accepts it. A null rule, a rejected split order, or any
 * exception instead yields the split type with order 0, 1, 2. statInfo then records the result as
 * the type, a colon and the dash-joined order.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import android.util.Log
import com.ixtavio.overseas.ad.biz.strategy.proto.RankRule

data class RankRuleData(
    val rankRule: RankRule?
) {

    companion object {
        const val TAG = "RankRuleData"
        const val RANK_ORDER_SEPARATOR = "|"
    }

    /**
     * These defaults must stay above the init block, because Kotlin runs property initializers and
     * init blocks in textual order.
     */
    private val RANK_TYPE_DEFAULT = RankType.RANK_TYPE_SPLIT.value//默认分层排序规则

    private val RANK_ORDER_DEFAULT = listOf<Int>(
        0, 1, 2
    )//默认广告获取优先级


    var rankType = 0
    var rankOrder = emptyList<Int>()
    var statInfo = ""
        private set

    init {
        statInfo = ""
        try {
            if (verifyRankRule(rankRule)) {
                rankType = rankRule?.rankType ?: RANK_TYPE_DEFAULT
                // For any other rank type, rankOrder stays empty, so statInfo ends with a bare
                // colon.
                if (rankType == RankType.RANK_TYPE_SPLIT.value) {
                    rankOrder = rankRule?.rankOrder?.split(RANK_ORDER_SEPARATOR)?.map {
                        it.toInt()
                    } ?: RANK_ORDER_DEFAULT
                }
            } else {
                rankType = RANK_TYPE_DEFAULT
                rankOrder = RANK_ORDER_DEFAULT
            }
        } catch (e: Exception) {
            Log.e(TAG, "", e)
            rankType = RANK_TYPE_DEFAULT
            rankOrder = RANK_ORDER_DEFAULT
        }
        statInfo = try {
            "$rankType:${rankOrder.joinToString("-")}"
        } catch (e: Exception) {
            Log.w(TAG, "gen statInfo err:${e.message}", e)
            ""
        }
    }

    /**
     * 校验是否符合排序规则
     * 要求列表中的类型仅为 [AdObtainType] 枚举定义的值，且长度不能超过3并且不能有重复元素
     */
    private fun verifyRankOrder(rankOrderString: String?): Boolean {
//        验证长度
        val orderList = rankOrderString?.split(RANK_ORDER_SEPARATOR)?.map { it.toInt() }
        // A non-numeric part makes toInt throw before this check, and the exception reaches the
        // catch in init. "1|1" fails here on the duplicate, and "0|1|2|3" fails on length.
        if (orderList == null || orderList.isEmpty()
            || orderList.size > 3 || orderList.size != orderList.toSet().size
        ) {
            return false
        }
//        验证是否定义了对应的value
        if (orderList.isNotEmpty()) {
            for (item in orderList) {
                if (item !in AdObtainType.entries.map {
                        it.value
                    }) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns false for a null rule. Non-split types pass without their order string being
     * checked.
     */
    private fun verifyRankRule(rankRule: RankRule?): Boolean {
        return rankRule?.run {
            if (rankType == RankType.RANK_TYPE_SPLIT.value && !verifyRankOrder(rankOrder)
            ) {
                return false
            } else
                return true
        } ?: false
    }

    override fun toString(): String {
        return "RankRuleData(rankRule=$rankRule, rankType=$rankType, rankOrder='$rankOrder')"
    }
}
