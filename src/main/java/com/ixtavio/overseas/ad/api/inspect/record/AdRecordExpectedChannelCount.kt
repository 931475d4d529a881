/*
 * Computes how many channels a request is expected to involve, using debug lists placed in the
 * request's ext map, and returns -1 when those lists are missing or unreadable. Both entry points
 * check the ext, read the position-type and skip-channel lists, and read the ADN mode through
 * AdnConfigCompat. They then pass all of it to one shared filter-and-count step.
 */
package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.AdnConfig
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

/**
 * 根据 `ext` 中的调试配置计算“期望渠道数”。
 *
 * - `ext` 缺少 `debug_pos_type_values` 或 `debug_skip_channel_values`，或其值无法读取时返回 -1。
 */
object AdRecordExpectedChannelCount {
    private const val DEBUG_SKIP_POS_TYPE_KEYS = "debug_pos_type_values"
    private const val DEBUG_SKIP_CHANNEL_KEYS = "debug_skip_channel_values"

    /** 调试 ext 不完整时返回 -1。 */
    fun computeFromChannelReqContext(ctx: ChannelReqContext): Int {
        if (!hasDebugRecordExt(ctx.ext)) return -1
        // The elvis returns inside the argument list leave the whole function with -1 before
        // computeFiltered runs if a key's value is not a List.
        return computeFiltered(ctx.posIdInfoData.channelPosInfoDataList,
            readIntList(ctx.ext, DEBUG_SKIP_POS_TYPE_KEYS) ?: return -1, readIntList(ctx.ext, DEBUG_SKIP_CHANNEL_KEYS) ?: return -1, readAdnMode(ctx.posIdInfoData.adnConfig))
    }

    /**
     * 仅读缓存的请求返回 0；普通请求与自动展示请求在调试 ext 完整时计数，否则返回 -1；其他类型返回 -1。
     */
    fun computeFromReqContext(req: ReqContext): Int {
        return when (req.requestAdParams.adRequestType) {
            // Cache-only requests expect zero channels and never consult ext.
            AdRequestType.REQUEST_ONLY_USE_CACHE -> 0
            AdRequestType.REQUEST_NORMAL, AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY -> {
                if (!hasDebugRecordExt(req.ext)) return -1
                computeFiltered(req.posIdInfoData.channelPosInfoDataList,
                    readIntList(req.ext, DEBUG_SKIP_POS_TYPE_KEYS) ?: return -1, readIntList(req.ext, DEBUG_SKIP_CHANNEL_KEYS) ?: return -1, readAdnMode(req.posIdInfoData.adnConfig))
            }
            else -> -1
        }
    }

    /** 两个调试 key 均存在时返回 true。 */
    private fun hasDebugRecordExt(ext: Map<String, Any?>): Boolean {
        val keys = listOf(DEBUG_SKIP_POS_TYPE_KEYS, DEBUG_SKIP_CHANNEL_KEYS)
        for (k in keys) if (!ext.containsKey(k)) return false
        return true
    }

    /** adnMode 读取：委托到 [AdnConfigCompat.readMode]。 */
    private fun readAdnMode(adnConfig: AdnConfig?): Int = AdnConfigCompat.readMode(adnConfig)

    /** 从 `ext` 读取 `List<Number>`，缺失或类型不匹配时返回 `null`，交由调用方走早退分支而不是误过滤。 */
    private fun readIntList(ext: Map<String, Any?>, key: String): List<Int>? {
        val raw = ext.get(key) ?: return null
        val list = raw as? List<*> ?: return null
        // Non-numeric elements are dropped silently and decimals are truncated, so [1, "x", 2.7]
        // reads as [1, 2]. An empty list stays empty and removes every channel at the posType
        // step.
        return list.mapNotNull { (it as? Number)?.toInt() }
    }

    /**
     * 过滤顺序：
     * 1. posType 过滤 → 2. skipChannel 过滤 → 3. ADN mode 过滤（mode=1 仅保留 pangle）
     * → 4. 统计渠道 5 以外的数量，并按条件额外 +1。
     */
    private fun computeFiltered(channelPosInfoList: List<ChannelPosInfoData>?, posTypesInt: List<Int>, skipChannelValues: List<Int>, oppoAdnMode: Int): Int {
        val channelPosInfoDataList = channelPosInfoList.orEmpty()
        // ① posType 过滤
        val posTypeFiltered = channelPosInfoDataList.filter { posTypesInt.contains(it.posType) }
        // ② skipChannel 过滤
        val skipped = skipChannelValues.toSet()
        val skipFiltered = posTypeFiltered.filter { it.channel !in skipped }
        // ③ ADN mode=1 仅保留 pangle
        val modeFiltered = if (oppoAdnMode == 1) skipFiltered.filter { it.channel == Channel.PANGLE.value } else skipFiltered
        var count = modeFiltered.count { it.channel != Channel.ADSERVER.value }
        // ④ 过滤后含渠道 5 或 mode=1 时额外 +1
        if (skipFiltered.any { it.channel == Channel.ADSERVER.value } || oppoAdnMode == 1) count += 1
        return count
    }
}
