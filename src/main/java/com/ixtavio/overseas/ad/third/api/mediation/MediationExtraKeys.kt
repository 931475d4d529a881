/*
 * Collects the Bundle key names shared by the code that writes PAG mediation extras and the code
 * that reads them back into an Oppo native ad request. Both sides must use exactly these strings.
 */
package com.ixtavio.overseas.ad.third.api.mediation

/**
 * Pangle / Oppo Mediation 之间传递用的 [android.os.Bundle] 扩展键。
 */
object MediationExtraKeys {
    // --- Oppo 请求扩展 ---
    const val LEGACY_REQ_ID = "req_id" // 旧键名
    const val LEGACY_MEDIA_REQ_ID = "media_req_id" // 旧键名，与 [MEDIA_REQ_ID] 同串
    const val MEDIA_REQ_ID = "media_req_id" // 媒体请求 id
    const val REQ_ID = "req_id"

    const val ADN_SLOT_ID = "adn_slot_id"
    const val OPPO_ADN_AD_CHANNEL = "oppo_adn_ad_channel"

    // --- Oppo 标准转接（ReqNativeAdParams） ---
    const val POS_ID = "pos_id" // Bundle：广告位 posId
    const val PLACEMENT_ID = "placement_id" // Bundle：渠道 placementId

    // --- PAG → Bundle ---
    const val CHAIN_ID = "chain_id"
    const val AD_REQUEST_TYPE = "ad_request_type" // AdRequestType name，→ setAdRequestType
    const val TIMEOUT = "timeout" // 请求超时，→ ReqNativeAdParams Builder.setTimeout
    const val REQID_ADLOADMODE_NORMAL = "REQID_ADLOADMODE_NORMAL" // 透传 adLoadModeExt 同名键
    const val MIN_AD_CNT = "min_ad_cnt" // 最小请求条数，与 AD_CNT 同用 → setRangeOfAdCount
    const val AD_CNT = "ad_cnt" // 期望请求条数，→ setRangeOfAdCount(minAdCnt, adCnt)
    const val IS_PERSONALIZED = "is_personalized" // boolean，个性化广告开关，→ setPersonalized
    /**
     * The prefix loop skips the bare key itself. Only longer keys contribute an entry, and the
     * text after the prefix becomes that entry's key.
     */
    const val MEDIA_TRANSPARENCY = "media_transparency" // 同时作前缀匹配：前缀后的部分作为 setMediaTransparency 的键
    const val CHANNEL_START_LOAD_TIME = "channel_start_load_time" // 渠道开始加载的时间戳

    /**
     * Written as ints and read back with getInt, then stored as decimal strings in the request's
     * data map.
     */
    const val CHANNEL_POS_TYPE = "channel_pos_type" // 渠道位 posType
    const val CHANNEL_POS_STYLE = "channel_pos_style" // 渠道位 posStyle
    const val CHANNEL_AD_NOT_CLICKABLE_AREAS = "channel_ad_not_clickable_areas" // 渠道禁点区，以 | 拼接
}
