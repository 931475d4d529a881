/*
 * Describes one ranked ad item: its material data, whether its image is loaded, the jump targets
 * for a tapped element, and click and impression reporting. A caller reads getJumpInfo for an
 * element, and each RankingItemJumpInfo it returns pairs a target URL with the event, failure and
 * click-result values to report for that jump.
 */
package com.ixtavio.overseas.ad.api

import android.content.Context

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.EventEnums.ClickResultType
import com.ixtavio.overseas.ad.api.EventEnums.EventType
import com.ixtavio.overseas.ad.api.EventEnums.JumpResult
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.entity.RankingElementType
import com.ixtavio.overseas.ad.api.entity.RankingItemData

interface IRankingItem {

    /** 物料内容 */
    val rankingItem: RankingItemData

    /** 当前物料对应的图片素材是否准备好 */
    val isImageResourceReady: Boolean

    /**
     * 物料跳转时的一些信息
     *
     * @param rankingElementType 物料元素信息 [RankingElementType]
     */
    fun getJumpInfo(rankingElementType: RankingElementType): List<RankingItemJumpInfo>

    /**
     * @param actionArea 点击区域 [ActionArea]
     * @param isLockScreenApp 是不是锁屏应用
     */
    fun doAdClickedAndReport(
        context: Context,
        actionArea: ActionArea,
        isLockScreenApp: Boolean,
        mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?,
        renderStyle: String? = "",
    )
    /**
     * Reports an impression; renderStyle defaults to an empty string, not null.
     */
    fun doReportForAdImpression(renderStyle: String? = "")
    /**
     * Takes the event, jump and click-result values directly, such as those carried by a
     * RankingItemJumpInfo.
     */
    fun doReportForAdClicked(
        actionArea: ActionArea,
        eventType: EventType,
        jumpResult: JumpResult,
        clickResultType: ClickResultType,
        renderStyle: String? = "",
    )

    /**
     * 物料跳转信息
     *
     * @param jumpUrl           点击物料之后激活的目标
     * @param jumpEventType     深度链接上报按钮的行为值
     * @param jumpFailResult    深度链接结果成功失败上报按钮的行为值
     * @param clickResultType   深度链接App端上报按钮的行为值
     */
    data class RankingItemJumpInfo(
        val jumpUrl: String,
        val jumpEventType: EventType,
        val jumpFailResult: JumpResult,
        val clickResultType: ClickResultType
    ) {
        // Declared in the body and computed, so it is left out of equals, hashCode, copy and
        // toString; it is always JUMP_SUCCESS.
        val jumpSucResult: JumpResult
            get() = JumpResult.JUMP_SUCCESS
    }
}
