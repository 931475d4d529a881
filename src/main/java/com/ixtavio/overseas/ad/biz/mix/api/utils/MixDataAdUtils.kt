/*
 * Builds, for one raw ad, a fixed list of three jump routes in order: deeplink, EDL URL, then the
 * URL from getTartUrl. Each route pairs its URL with the event type, failure result and click
 * result type to report for it. All routes share JUMP_SUCCESS as their success result, and the
 * list order follows the 0-Deeplink 1-EDL 2-LP note.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.biz.mix.api.RawAdData

object MixDataAdUtils {
    /**
     * Always returns three entries, even when a URL is null or empty, because no URL is checked or
     * filtered here.
     */
    fun getRawDataAdJumpInfoList(rawAdData: RawAdData): List<RawDataAdJumpInfo> {
        val jumpInfoList = ArrayList<RawDataAdJumpInfo>()
        // 0-Deeplink 1-EDL 2-LP
        jumpInfoList.add(RawDataAdJumpInfo(
                jumpUrl = rawAdData.getDplUrl(),
                jumpEventType = EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                jumpFailResult = EventEnums.JumpResult.JUMP_ERR_DEEPLINK,
                clickResultType = EventEnums.ClickResultType.DEEP_LINK
        ))
        jumpInfoList.add(RawDataAdJumpInfo(
                jumpUrl = rawAdData.getEdlUrl(),
                jumpEventType = EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                jumpFailResult = EventEnums.JumpResult.JUMP_ERR_APP,
                clickResultType = EventEnums.ClickResultType.DOWNLOADER
        ))
        jumpInfoList.add(RawDataAdJumpInfo(
                jumpUrl = rawAdData.getTartUrl(),
                jumpEventType = EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                jumpFailResult = EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                clickResultType = EventEnums.ClickResultType.WEB_URL
        ))
        return jumpInfoList
    }

    /**
     * Describes one jump route: the URL and event type may be null, while the failure and click
     * result types are always given.
     */
    class RawDataAdJumpInfo(
            val jumpUrl: String?,
            val jumpEventType: EventEnums.EventType?,
            val jumpFailResult: EventEnums.JumpResult,
            val clickResultType: EventEnums.ClickResultType
    ) {
        /**
         * Fixed for every instance rather than passed in, so every route reports the same success
         * result.
         */
        val jumpSucResult: EventEnums.JumpResult = EventEnums.JumpResult.JUMP_SUCCESS
    }
}
