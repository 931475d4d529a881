/*
 * Turns a StandardData into three jump candidates in a fixed order: deeplink, then app download,
 * then target link. Each candidate pairs its URL with the event type, the failure result and the
 * click result type for that kind of jump. The URLs are copied as they are, with no check for
 * empty values.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.entity.StandardData

object StandardDataUtil {
    fun getStandardDataJumpInfoList(standardData: StandardData): List<StandardDataJumpInfo> {
        val infoList = arrayListOf<StandardDataJumpInfo>()
        // The deeplink entry is added first, so anyone walking the list in order sees it before
        // the download and web entries.
        infoList.add(
            StandardDataJumpInfo(
                standardData.dplUrl,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_ERR_DEEPLINK,
                EventEnums.ClickResultType.DEEP_LINK
            )
        )
        infoList.add(
            StandardDataJumpInfo(
                standardData.edlUrl,
                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                EventEnums.JumpResult.JUMP_ERR_APP,
                EventEnums.ClickResultType.DOWNLOADER
            )
        )
        infoList.add(
            StandardDataJumpInfo(
                standardData.tartUrl,
                EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                EventEnums.ClickResultType.WEB_URL
            )
        )
        return infoList
    }

    /**
     * One candidate jump: the URL to open, plus the enum values for its event, its failure result
     * and its click result.
     */
    data class StandardDataJumpInfo(
        val jumpUrl: String,
        val jumpEventType: EventEnums.EventType,
        val jumpFailResult: EventEnums.JumpResult,
        val clickResultType: EventEnums.ClickResultType
    ) {
        /**
         * This is the same success value for every entry. It is declared in the class body, so the
         * data class's generated equals, hashCode, toString and copy leave it out.
         */
        val jumpSucResult: EventEnums.JumpResult = EventEnums.JumpResult.JUMP_SUCCESS
    }
}
