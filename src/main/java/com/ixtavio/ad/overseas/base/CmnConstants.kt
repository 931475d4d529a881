/*
 * Holds the shared text, number and key constants used across the ad module: request and payload
 * field names, download option codes, cache sizes, and the dataType names and field keys of
 * statistics events. Everything is a compile-time const except the two market package names, which
 * are built when the object initializes and are exposed as static fields. Many values repeat under
 * different names, so two constants with equal text are not linked, and changing one leaves the
 * other as it was.
 */
package com.ixtavio.ad.overseas.base

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool

object CmnConstants {

    /**
     * Kept as text, like most codes here, so it is "102" and not a number.
     */
    const val BIZ = "102"
    const val DEFAULT_AD_TEXT = "AD"
    const val ANIMATOR_DURATION = 600L
    /**
     * Has the same text "feedback" as ST_KEY_OF_AD_FEEDBACK, but the two are separate constants,
     * so editing one leaves the other unchanged.
     */
    const val KEY_FEEDBACK_REASON = "feedback"
    /**
     * Has the same text "adId" as ST_KEY_OF_AD_ID.
     */
    const val KEY_AD_ID = "adId"
    const val KEY_APP_ID = "appId"
    const val KEY_TRACE_ID = "traceId"
    const val KEY_EXT_CHANNEL = "extChannel"
    const val KEY_SDK_VERSION = "sdkVersion"
    const val KEY_DATA_TYPE = "dataType"
    const val ST_VALUE_OF_ST_TYPE_OBUS = "1"
    /**
     * Negative, so it can never equal a valid list position.
     */
    const val INDEX_INVALID = -1
    /**
     * The 1024L makes the product Long: 5 × 100 × 1024 = 512000, that is 500 × 1024.
     */
    const val DEFAULT_VIDEO_CACHE = 5 * 100 * 1024L
    /**
     * Multiplied in Int and then widened to Long: 20 × 1024 × 1024 = 20971520 fits, but a first
     * factor of 2048 or more would overflow before the widening.
     */
    const val IMAGE_DISK_CACHE_SIZE: Long = 20 * 1024 * 1024
    /**
     * 10 × 1024 × 1024 = 10485760, half the disk size above, computed the same way in Int.
     */
    const val IMAGE_MEMORY_CACHE_SIZE: Long = 10 * 1024 * 1024

    const val BASE_LOG_TAG = "overseas_ad"

    const val CACHE_IMAGE = "ov_ad_image"

    /**
     * Download type codes run from "0" to "3" as text; the DL_OPTIONS_* values below are option
     * keys rather than codes.
     */
    const val DL_TYPE_NONE = "0"
    const val DL_TYPE_OAPS = "1"
    const val DL_TYPE_ATD_TRUE = "2"
    const val DL_TYPE_ATD_FALSE = "3"
    const val DL_OPTIONS_STYLE = "style"
    const val DL_OPTIONS_ATD = "atd"
    const val DL_OPTIONS_GOBACK = "goback"

    /** 隐私相关 开始 */
    const val PERMISSION_NAME_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    /** 隐私相关 结束 */

    /**刷新事件类型 开始*/
    const val AREA_VALUE: String = "\$area\$"
    /**
     * The backslashes stop Kotlin string templates, so this and AREA_VALUE hold literal
     * dollar-wrapped tokens, $area$ and $evtType$.
     */
    const val EVT_VALUE: String = "\$evtType\$"
    /**刷新事件类型 结束*/

    const val ADS_HOST_NAME = "hostName"
    const val ADS_HOST_VERSION = "hostVersion"
    /**
     * Typed Long, while the area default after it is an Int.
     */
    const val DEFAULT_EXPOSE_DURATION = 1000L
    const val DEFAULT_EXPOSE_AREA_PERCENT = 50

    @JvmField
    val MARKET_PKG_NAME = "com." + Base64Constants.O + ".market"
    /**
     * Has the same shape as MARKET_PKG_NAME, but its middle segment is decoded through Base64Tool
     * when the object initializes. Reading any const here does not trigger that, since consts are
     * inlined; only touching one of these two fields loads the object.
     */
    @JvmField
    val MARKET_PKG_NAME_NEW = "com." + Base64Tool.decodeToString("aGV5dGFw") + ".market"

    // ipc
    const val ADS_IPC_COST = "adsIpcCost"
    const val ADS_IPC_RESULT = "adsResult"
    const val ADS_IPC_RESULT_CODE = "adsResultCode"
    const val IS_ADS_ALIVE = "isAdsAlive"
    /**
     * Uses snake case, unlike the camelCase ipc keys above it.
     */
    const val IVT_SDK_INIT_INFO = "ivt_sdk_init_info"

    /**是否可以展示rankings扩展信息*/
    const val RANKINGS_SHOW_MORE_FALSE = "0"
    /**
     * Text flags "0" and "1", equal in value to ST_VALUE_NO and ST_VALUE_YES but not tied to them.
     */
    const val RANKINGS_SHOW_MORE_TRUE = "1"

    /**扩展字段 开始*/
    const val DEVICE_TYPE = "deviceType"
    /**
     * Has the same text "clickArea" as ST_KEY_OF_CLICK_AREA.
     */
    const val EXT_KEY_OF_ITEM_CLICK_AREA = "clickArea"
    const val EXT_KEY_OF_VIDEO_TRACK_SCENE = "videoTrackScene"
    /**
     * This and the companion value are named as values for the scene key above.
     */
    const val EXT_VALUE_OF_VIDEO_TRACK_SCENE_VIDEO = "video"
    const val EXT_VALUE_OF_VIDEO_TRACK_SCENE_COMPANION = "companion"
    const val EXT_KEY_OF_VIDEO_TRACK_COMPANION_RESOURCE_TYPE = "videoTrackCompanionResourceType"
    const val EXT_KEY_OF_VIDEO_TRACK_URL_SOURCE_TARGET = "videoTrackUrlSourceTarget"
    const val EXT_KEY_OF_VIDEO_TRACK_URL_SOURCE_DPL = "videoTrackUrlSourceDpl"
    const val EXT_KEY_OF_VIDEO_TRACK_URL_SOURCE_EDL = "videoTrackUrlSourceEdl"

    /**统计相关 开始*/
    const val ST_DATA_TYPE_OF_REQUEST = "mix_fr_req"
    /**
     * Most event dataType names share the mix_fr_ prefix; the H5 ones use h5_ and the ADN ones use
     * adn_fr_.
     */
    const val ST_DATA_TYPE_OF_RES = "mix_fr_res"
    const val ST_DATA_TYPE_OF_EXPOSE = "mix_fr_expose"
    const val ST_DATA_TYPE_OF_CLICK = "mix_fr_click"
    const val ST_DATA_TYPE_OF_CLOSE = "mix_fr_close"
    const val ST_DATA_TYPE_OF_SHOW = "mix_fr_show"
    const val ST_DATA_TYPE_OF_DOWNLOAD = "mix_fr_down"
    const val ST_DATA_TYPE_OF_PLAY = "mix_fr_play"
    const val ST_DATA_TYPE_OF_H5_FETCH = "h5_fetch"
    const val ST_DATA_TYPE_OF_H5_EXPOSE = "h5_expose"
    const val ST_DATA_TYPE_OF_H5_CLICK = "h5_click"

    const val ST_DATA_TYPE_OF_ADN_SHOW = "adn_fr_show"
    const val ST_KEY_OF_MIX_SOURCE = "adServerSource"
    const val ST_KEY_OF_AD_SOURCE = "adSource"
    const val ST_KEY_OF_MEDIA_POS = "mdPos"
    const val ST_KEY_OF_AD_POS = "adPos"
    const val ST_KEY_OF_CLICK_ELEMENT = "clickElement"
    const val ST_KEY_OF_OAPS = "oaps"
    const val ST_KEY_OF_DL_TYPE = "dlType"
    const val ST_KEY_OF_PKG = "pkg"
    const val ST_KEY_OF_AD_ID = "adId"
    const val ST_KEY_OF_CHAIN_ID = "chainId"
    const val ST_KEY_OF_POS_TYPE = "posType"
    const val ST_KEY_OF_POS_STYLE = "posStyle"
    const val ST_KEY_OF_EXPOSE_DURATION = "exposeDur"
    const val ST_KEY_OF_AD_LOAD_MODE = "adLoadMode"
    const val ST_KEY_OF_CHANNEL = "channel"
    const val ST_KEY_OF_REQ_TYPE = "reqType"
    const val ST_KEY_OF_REQ_STG = "reqStg"
    const val ST_KEY_OF_RET = "ret"
    const val ST_KEY_OF_ERR_MSG = "errMsg"
    const val ST_KEY_OF_LINK_TYPE = "linkType"
    const val ST_KEY_OF_LINK_IS_RETRY = "isRetry"
    const val ST_KEY_OF_JUMP_RET = "jumpRet"
    /**
     * SUCCESS and YES are both "1", and FAIL and NO are both "0"; they are equal by text only.
     */
    const val ST_VALUE_SUCCESS = "1"
    const val ST_VALUE_FAIL = "0"
    const val ST_VALUE_YES = "1"
    const val ST_VALUE_NO = "0"
    /**
     * Retry codes are "1" and "2", so "0" is not one of them, unlike the yes/no pair.
     */
    const val ST_VALUE_LINK_RETRY = "1"
    const val ST_VALUE_LINK_NOT_RETRY = "2"
    const val ST_KEY_OF_STRATEGY_ID = "stgId"
    const val ST_KEY_OF_AD_INFO = "adInfo"
    const val ST_KEY_OF_EVT_TYPE = "evtType"
    const val ST_KEY_OF_REWARD_ACTION = "rewardAction"
    const val ST_KEY_OF_REQUEST_ID = "requestId"
    const val ST_KEY_OF_PLAYED_DURATION_SEC = "playedDurationSec"
    const val ST_KEY_OF_QUERY_TIMING = "queryTiming"
    const val ST_KEY_OF_PLAY_TYPE = "playType"
    const val ST_KEY_OF_PLAY_END_TYPE = "endType"
    const val ST_KEY_OF_PLAY_FUNC_TYPE = "funcType"
    /**
     * Function-type codes run from "1" to "5" and are named for the value under
     * ST_KEY_OF_PLAY_FUNC_TYPE.
     */
    const val FUNC_TYPE_MUTE = "1"
    const val FUNC_TYPE_SCREEN = "2"
    const val FUNC_TYPE_PAUSE = "3"
    const val FUNC_TYPE_PLAY = "4"
    const val FUNC_TYPE_DETAIL_BACK = "5"
    const val ST_KEY_OF_DOWNLOAD_FAIL = "downFail"
    const val ST_KEY_OF_DOWNLOAD_RES = "downRes"
    const val ST_KEY_OF_INSTALL_FAIL = "installFail"
    const val ST_KEY_OF_INSTALL_RES = "installRes"
    const val ST_KEY_OF_OBTAIN_TYPE = "obtainType"
    const val ST_KEY_OF_PRICE = "price"
    const val ST_KEY_OF_MEDIA_REQ_ID = "mediaReqId"
    const val ST_KEY_OF_POOL_COST_TIME = "poolCostTime"
    const val ST_KEY_OF_START_COST_TIME = "startCostTime"

    /**
     * Three numbered error-code keys, separate from the single "errCode" keys further down.
     */
    const val ST_KEY_OF_ERR_CODE_1 = "errCode1"
    const val ST_KEY_OF_ERR_CODE_2 = "errCode2"
    const val ST_KEY_OF_ERR_CODE_3 = "errCode3"

    const val ST_KEY_OF_TCSTRING = "tc"
    const val ST_KEY_OF_CATEGORY_ID = "categoryId"
    const val ST_KEY_OF_REQ_MIN_AD_CNT = "reqMinAdCnt"
    const val ST_KEY_OF_REQ_TIMEOUT = "reqTimeout"
    const val ST_KEY_OF_REQ_RET = "reqRet"
    /**
     * Has the same text "errCode" as ST_KEY_OF_ERR_CODE, so either name yields the same key.
     */
    const val ST_KEY_OF_REQ_ERR_CODE = "errCode"
    const val ST_KEY_OF_COST_TIME = "costTime"
    const val ST_KEY_OF_REQ_ID = "reqId"
    const val ST_KEY_OF_REQ_AD_CNT = "reqAdCnt"

    const val ST_KEY_OF_RES_AD_CNT = "resAdCnt"
    const val ST_KEY_OF_STG_TIMEOUT = "stgTimeout"
    const val ST_KEY_OF_STG_COST_TIME = "stgCostTime"
    const val ST_KEY_OF_REQ_COST_TIME = "reqCostTime"
    const val ST_KEY_OF_RES_COST_TIME = "resCostTime"
    const val ST_KEY_OF_EXP_FROM = "expFrom"
    const val ST_KEY_OF_ITEM_INFO = "itemInfo"
    const val ST_KEY_OF_AD_SPEC = "adSpec"
    const val ST_KEY_OF_H5_SPEC = "h5Spec"
    const val ST_KEY_OF_RANK_INFO = "rankInfo"
    const val ST_KEY_OF_RANK_RULE = "rankRule"
    const val ST_KEY_OF_NET_ENGINE = "netEngine"
    const val ST_KEY_OF_CLICK_AREA = "clickArea"

    const val ST_KEY_OF_VIDEO_INFO = "videoInfo"
    const val ST_KEY_OF_VIDEO_SPEC = "videoSpec"
    const val ST_KEY_OF_MAT_SPEC = "matSpec"
    const val ST_KEY_OF_EXTS_TYPE = "extsType"
    const val ST_KEY_OF_LINK_INFO = "linkInfo"
    const val ST_KEY_OF_IS_CACHE = "isCache"
    /**
     * Download and install each have an event dataType name and a result dataType name,
     * distinguished only by suffix.
     */
    const val ST_DATA_TYPE_OF_DOWNLOAD_RESULT = "mix_fr_downresult"
    const val ST_DATA_TYPE_OF_INSTALL = "mix_fr_install"
    const val ST_DATA_TYPE_OF_INSTALL_RESULT = "mix_fr_installres"
    const val ST_DATA_TYPE_OF_PLAY_END = "mix_fr_end"
    const val ST_DATA_TYPE_OF_PLAY_FAIL = "mix_fr_fail"
    const val ST_KEY_OF_MEDIATION = "mediation"
    const val ST_KEY_OF_ERR_CODE = "errCode"
    const val ST_KEY_OF_STRATEGY_HOST_INFO = "strategyHostInfo"
    const val ST_DATA_TYPE_OF_PLAY_FUNC = "mix_fr_func"
    const val ST_KEY_OF_MEDIA_TRANSPARENCY = "mediaTransparency"
    const val ST_KEY_OF_LAST_CHAIN_ID = "lastChainId"
    const val ST_KEY_IS_OVER_TIME = "isOverTime"
    const val ST_KEY_IS_EXIST_LOCAL_STRATEGY = "localStrategy"
    const val ST_KEY_OF_EXT_MSG = "extMsg"
    const val ST_KEY_OF_PARSE_RESULT = "parseResult"
    const val ST_KEY_OF_POOL_RESERVE_TIME = "poolReserveTime"
    const val ST_KEY_OF_INIT_COST_TIME = "initCostTime"
    const val ST_KEY_OF_MEDIATION_DISPATCH_COST_TIME = "mediationDispatchCostTime"
    const val ST_KEY_OF_MEDIATION_INNER_COST_TIME = "mediationInnerCostTime"
    const val ST_DATA_TYPE_OF_EPT = "mix_fr_ept"
    const val ST_DATA_TYPE_OF_EXCEPTION = "mix_fr_exception"
    const val ST_KEY_OF_ENTER_ID = "enterId"
    const val ST_KEY_ST_TYPE = "sttype"
    /**
     * Enable and disable use "1" and "2", not the "1"/"0" of ST_VALUE_YES and ST_VALUE_NO.
     */
    const val ST_VALUE_ENABLE = "1"
    const val ST_VALUE_DISABLE = "2"
    const val ST_DATA_TYPE_OF_TRACK = "mix_fr_track"
    const val ST_KEY_OF_AD_FROM = "adFrom"
    const val ST_DATA_TYPE_OF_PRIVACY = "mix_fr_privacy"
    const val ST_DATA_TYPE_OF_INTERCEPT = "mix_fr_intercept"
    const val ST_KEY_OF_TASK_RECORD_MSG = "taskRecord"
    const val ST_DATA_TYPE_OF_AD_VALIDITY = "mix_fr_ad_validity"
    const val ST_KEY_OF_OFFLINE_SHOW = "offlineShow"
    const val ST_DATA_TYPE_OF_SDK_INIT_ERROR = "mix_fr_sdk_init_err"
    const val ST_DATA_TYPE_OF_ADN_RES = "adn_fr_res"
    const val ST_KEY_OF_ADN_SWITCH = "adnSwitch"
    const val ST_DATA_TYPE_OF_REWARD = "mix_fr_reward"
    const val ST_KEY_OF_REWARD_GET = "isRewardGet"
    const val ST_KEY_OF_FILTER_TYPE = "filterType"
    /**
     * Filter type codes run from "1" to "3", with no "0" entry.
     */
    const val FILTER_TYPE_INVALID = "1"
    const val FILTER_TYPE_INSTALLED = "2"
    const val FILTER_TYPE_NO_COMPLIANCE_INFO = "3"
    const val ST_DATA_TYPE_OF_FILTER = "mix_fr_filter"
    const val ST_KEY_OF_IGNORE_CLICK_ACTION_CONTROL = "ignoreClickActionControl"
    const val ST_DATA_TYPE_OF_STRATEGY_REQ = "mix_fr_stg_req"
    const val ST_KEY_OF_STORE_SOURCE = "storeSource"
    const val ST_KEY_OF_PARSE_COST_TIME = "parseCostTime"
    const val ST_KEY_OF_FILTER_COST_TIME = "filterCostTime"
    const val ST_KEY_OF_AD_CACHE_ENABLE_INFO = "cacheEnableInfo"
    const val ST_KEY_OF_RETRY = "retry"
    const val ST_KEY_OF_IS_COMPANION_AD = "isCompanionAd"
    const val ST_KEY_OF_REWARD_TYPE = "rewardType"
    const val ST_KEY_OF_CREATE_CHANNEL_COST_TIME = "channelsCostTime"
    const val ST_DATA_TYPE_OF_CREATIVE_VIEW_IMPRESSION = "mix_fr_creative_view_impression"

    const val ST_KEY_OF_AD_METADATA = "adMetadata"
    const val ST_KEY_OF_COMPANION_INDEX = "companionIndex"
    /**
     * Short keys p1, p7 and pc; the digits belong to the key text.
     */
    const val ST_KEY_OF_PURPOSE1 = "p1"
    const val ST_KEY_OF_PURPOSE7 = "p7"
    const val ST_KEY_OF_PURPOSES_CONSENT = "pc"
    const val ST_KEY_OF_IS_VIDEO = "isVideoAd"
    const val ST_KEY_OF_PRE_COST_TIME = "preCostTime"
    const val ST_KEY_OF_PERSONALIZED = "personalized"

    const val ST_KEY_OF_ATTRIBUTION_ONLY_MODE="attributionOnlyMode"
    const val ST_KEY_EXP_IDS="expIds"

    const val ST_KEY_OF_AD_FEEDBACK="feedback"
    const val ST_KEY_OF_READ_PHONE_STATE = "phoneState"

    const val ST_KEY_OF_PRELOAD_RANKING_RESULT="preloadRankingResult"
    /**
     * EXT_ keys placed among the statistics keys; itemIndex and showMore are the only EXT_ entries
     * outside the extension block above.
     */
    const val EXT_KEY_OF_ITEM_INDEX = "itemIndex"
    const val EXT_KEY_OF_SHOW_MORE = "showMore"

    const val ST_KEY_OF_VIDEO_LENGTH = "videoLength"
    const val ST_KEY_OF_VIDEO_RATE = "videoRate"
    /**
     * The phase key and its page-elapsed companion share the playPhase prefix.
     */
    const val ST_KEY_OF_VIDEO_PLAYBACK_PHASE = "playPhase"
    const val ST_KEY_OF_VIDEO_PLAYBACK_PHASE_PAGE_ELAPSED_MS = "playPhasePageElapsedMs"

    /* 广告位相关 */
    const val ST_KEY_OF_PLACEMENT_ID = "placementId"

    /**
     * More statistics dataType names, listed after the placement key but still inside the
     * statistics block that closes here.
     */
    const val ST_DATA_TYPE_OF_VIDEO_PLAYBACK_PROGRESS = "mix_fr_video_play_progress"
    const val ST_DATA_TYPE_OF_VIDEO_MATERIAL_DOWNLOAD = "mix_fr_video_mat_dl"
    /**统计相关 结束*/
}
