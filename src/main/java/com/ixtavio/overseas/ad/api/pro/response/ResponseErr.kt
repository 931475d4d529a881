/*
 * Defines the error and result codes that the ad code reports. Each code is an Int paired with a
 * name through the shared BaseErr contract, grouped by nesting into objects for exposure, reward,
 * loading (Res), channel display (Show), source of an exception and network failure. Each group is
 * an enum whose constants carry a fixed value, so any of them can be passed where a BaseErr is
 * expected and read for value, name or label without knowing the group. The loading and channel
 * codes sit in numeric bands keyed to ResultCode, for example Strategy in 30001–30033 under
 * STRATEGY_ERROR 30000, while Expose, Reward, ExpFrom and the L3 groups restart at small numbers,
 * so their value alone does not name the group. genErr builds a non-enum BaseErr that keeps an
 * existing code but swaps in a custom message; no mutable state is held anywhere.
 */
package com.ixtavio.overseas.ad.api.pro.response

object ResponseErr {

    /**
     * Contract shared by every code here: value is the numeric code and name the text reported
     * with it. For enum constants, name is satisfied by the enum's own name property, so it reads
     * as the constant's identifier, such as "TIME_OUT".
     */
    interface BaseErr {
        val value: Int

        val name: String

        /**
         * How an error is labelled in reports: its name.
         */
        val label: String
            get() = name
    }

    /**
     * Wraps an existing error so its numeric value survives while the text changes, e.g.
     * genErr(NetErr.TIME_OUT, "read timed out") yields value 70002, with name and label both "read
     * timed out". The result is an anonymous object, not an enum constant, so an equality check or
     * when-branch against NetErr.TIME_OUT does not match it; compare value instead.
     */
    fun genErr(err: BaseErr, msg: String): BaseErr {
        // Keeps the code of the given error and reports the message as its name
        return object : BaseErr {
            /**
             * A getter rather than a stored field, so value is read from err on every access;
             * label is not overridden and falls back to the default, which returns msg.
             */
            override val value: Int
                get() = err.value

            override val name: String
                get() = msg
        }
    }

    /**
     * Exposure outcomes with 0 for success and 1–4 for the other cases; these numbers overlap
     * those in Reward and ExpFrom, so a consumer needs the enum type as well as value to tell them
     * apart.
     */
    enum class Expose private constructor(override val value: Int) : BaseErr {
        EXPOSE_SUCCESS(0),
        EXPOSE_ERROR_CODE_PAGE_OVERLAYS(1),
        EXPOSE_ERROR_CODE_VIEW_INVALID(2),
        EXPOSE_ERROR_CODE_EXCEPTION(3),
        EXPOSE_ERROR_CODE_COMING_SOON(4)
    }

    /**
     * Reward outcomes, 0 for success and 1–6 for the non-success cases, with the same numeric
     * overlap as Expose.
     */
    enum class Reward private constructor(override val value: Int) : BaseErr {
        REWARD_SUCCESS(0),
        REWARD_ERROR_CODE_CLOSE(1),
        REWARD_ERROR_CODE_EXIT(2),
        REWARD_ERROR_CODE_SKIP(3),
        REWARD_ERROR_CODE_VAST_EMPTY(4),
        REWARD_ERROR_CODE_AD_BREAK_FETCH(5),
        REWARD_ERROR_CODE_CONDITIONS_NOT_MET(6);
    }

    object Res {
        /**
         * Top-level result categories at steps of 10000. The detailed codes in the groups below
         * sit inside these bands: Verify in 20001–20011, Pool in 50101–51028, Inner in
         * 60001–60003, UserCannel in 80001–80002, NetErr in 70001–70100 and the Show channel codes
         * in 40000–40999. Integer division by 10000 and multiplying back maps a detailed value to
         * its category, e.g. 50206 / 10000 * 10000 = 50000, which is POOL_ERROR.
         */
        enum class ResultCode private constructor(override val value: Int) : BaseErr {
            SUCCESS(0),
            VERIFY_ERROR(20000),
            STRATEGY_ERROR(30000),
            CHANNEL_ERROR(40000),
            POOL_ERROR(50000),
            INNER_ERROR(60000),

            /**
             * 70000 - 79999 , net error
             * [NetErr]
             */
            NET_ERROR(70000),
            USER_CANNEL_LOAD_AD(80000);
        }

        object ResInnerErrors {
            /**
             * Request checks, values 20001–20011 in declaration order; nothing here maps an Int
             * back to a constant, unlike Strategy.fromValue.
             */
            enum class Verify private constructor(override val value: Int) : BaseErr {
                SDK_NOT_INIT(20001),
                ILLEGAL_POS_ID(20002),
                ILLEGAL_REQUEST_TYPE(20003),
                ILLEGAL_TRANSFORM_TO_AD(20004),
                EU_DISABLE_ADS(20005),
                ERROR_WHEN_TRANSFORM_AD_BY_CNT(20006),
                ERROR_MIN_AD_CNT_MORE_THAN_MAX_AD_CNT(
                    20007
                ),
                ERROR_ZERO_OF_MIN_AD_CNT(20008), ERROR_POS_TYPE(20009), NOT_SUPPORT_RANK_LIST(20010),
                SELL_MODE(20011);
            }

            /**
             * Values 30001–30033. New entries become reachable through fromValue automatically,
             * because it scans entries.
             */
            enum class Strategy private constructor(override val value: Int) : BaseErr {
                NEVER_GET(30001),
                NO_CHANNEL(30002),
                UN_SUPPORT_POS_TYPE(30003),
                DESERIALIZE_FAILED(30004),
                GET_POSINFOFATA_FROM_MMKV_FAILED(30005),
                POSINFO_DATA_IS_EXPIRED(30006),
                POSID_STRATEGY_NOT_EXIST(30007),
                GET_COMMON_INFO_FROM_MMKV_FAILED(
                    30008
                ),
                POSINFO_SERIALIZE_FAILED(30009), UNKNOW_ERROR(30010),
                COMMON_INFO_SERIALIZE_FAILED(30011), STRATEGY_API_HTTP_FAILED(30012),
                STRATEGY_API_REQUEST_RESPONSE_NULL(30013),
                STRATEGY_NO_NEW_DATA(30014),
                STRATEGY_DATA_INVALID(30015),
                STRATEGY_API_OTHER(30016),
                STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED(
                    30017
                ),
                STRATEGY_API_RESPONSE_BODY_NULL(30018),
                STRATEGY_REJECT_USER_PROTECTION(
                    30019
                ),
                STRATEGY_REJECT_BY_FREQUENCY(30020),
                LOCAL_STRATEGY_IMPL_IS_NULL(30021),
                STRATEGY_API_BUSINESS_DATA_IS_NULL(
                    30022
                ),
                STRATEGY_REQUEST_NET_OTHER_ERR(30023), STRATEGY_REQUEST_NET_TIMEOUT(30024),
                STRATEGY_REQUEST_NET_UNKNOWN_HOST(30025),
                STRATEGY_REQUEST_NO_NET(30026),
                STRATEGY_MEDIA_PRE_REQUEST_DISABLE(
                    30027
                ),
                STRATEGY_FOLDABLE_DEVICE(30028), STRATEGY_EMPTY_POS_ID(30029),
                STRATEGY_NULL_OF_DELEGATE(30030),
                STRATEGY_PRELOAD_WHEN_HAVE_NO_VALID_AD(30031), STRATEGY_PRELOAD_NOT_MEET_INTERVAL(30032),
                STRATEGY_PRELOAD_NOT_MEET_FREQ(30033);

                companion object {
                    /**
                     * Lets Java callers write Strategy.fromValue(x) without going through
                     * Companion.
                     */
                    @JvmStatic
                    fun fromValue(integer: Int?): Strategy {
                        // Linear scan over entries in declaration order; the first constant whose
                        // value equals integer is returned, and since the values are distinct at
                        // most one can match. A null integer never matches, so fromValue(null)
                        // falls through to the end.
                        for (v in entries) {
                            if (integer != null && v.value == integer) {
                                return v
                            }
                        }
                        // Fallback for null and unknown values, e.g. fromValue(30024) gives
                        // STRATEGY_REQUEST_NET_TIMEOUT but fromValue(30999) gives UNKNOW_ERROR. A
                        // genuine 30010 returns this same constant, so the caller cannot tell the
                        // two cases apart from the result.
                        return UNKNOW_ERROR
                    }
                }
            }

            /**
             * Internal failures in the 60000 band, three codes 60001–60003.
             */
            enum class Inner private constructor(override val value: Int) : BaseErr {
                WAIT_TIME_OUT(60001),
                OTHER(60002),
                REPEAT_PRELOAD_AD(60003)
            }

            /**
             * Pool codes fall into three runs: 50101–50102, 50201–50208 and 51001–51028. The third
             * digit separates them, so 50204 belongs to the 502xx run and 51013 to the 510xx run.
             */
            @Suppress("KDocMissingDocumentation", "SpellCheckingInspection")
            enum class Pool private constructor(override val value: Int) : BaseErr {
                RANK_CACHE_POOL_LOCK(50101),
                RANK_CACHE_POOL_PRE(50102), GET_CACHE_POOL_EMPTY(50201),
                GET_CACHE_POOL_INVALID(50202),
                GET_CACHE_POOL_EXCEPTION(50203),
                GET_CACHE_POOL_TIMEOUT(50204),
                DISK_CACHE_DATA_ENABLE(50205),
                NO_MEETING_MIN_AD_CNT(50206),
                NO_ENOUGH_TIME_TO_GET_DISK_CACHE_AD(50207),
                DISK_CACHE_INIT_TIMEOUT(50208),
                AD_DATA_SAVE_EXCEPTION(51001),
                AD_DATA_JSON_SERIALIZATION_EXCEPTION(51002), AD_DATA_SAVE2MMKV_EXCEPTION(51003),
                COMMON_DATA_JSON_SERIALIZATION_EXCEPTION(51004),
                COMMON_SAVE2MMKV_EXCEPTION(51005),
                AD_DATA_DECODE_JSON_EXCEPTION(51006),
                AD_DATA_FROM_MMKV_EXCEPTION(51007),
                COMMON_DATA_JSON_DECODE_EXCEPTION(51008),
                COMMON_DATA_FROM_MMKV_EXCEPTION(51009),
                AD_DATA_CACHE_CLEARED(
                    51010
                ),
                FILTER_BY_IS_ONLINE_SHOW_BRAND(51011),
                FILTER_BY_STYLE(51012), FILTER_BY_EXPIRED(51013),
                FILTER_BY_COMPLIANCE(51014),
                FILTER_BY_INSTALL(51015),
                FILTER_BY_ILLEGAL_AD_RESOURCE(51016),
                FILTER_BY_ILLEGAL_PIC_URL(51017),
                FILTER_EXCEPTION(
                    51018
                ),
                ADD_TO_MEMORY_POOL_EXCEPTION(51019),
                FILTER_BY_LOAD_PIC_FAILED(
                    51020
                ),
                FILTER_BY_NOT_BRAND_AD_LOAD_PIC_SIZE_ERROR(51021),
                TRANSFORM_AD_ERROR(51022),
                FILTER_BY_UNDEFINE(
                    51023
                ),
                ICON_ADS_FILTER_ALL(51024),
                INIT_NULL_PLACEMENT_ID(
                    51025
                ),
                INIT_POS_CACHE_EXCEPTION(51026),
                FILTER_BY_DOWNLOAD_H5_OFFLINE_RES_ERR(
                    51027
                ),
                FILTER_BY_UNZIP_H5_OFFLINE_RES_ERR(51028); // H5离线资源解压失败
            }

            /**
             * The two codes in the 80000 band that sits under ResultCode.USER_CANNEL_LOAD_AD.
             */
            enum class UserCannel private constructor(override val value: Int) : BaseErr {
                AD_LOADER_DESTROYED(80001),
                AD_LOADER_CALLBACK_LISTENER_NULL(
                    80002
                );
            }
        }
    }

    object Show {
        object Common {
            /**
             * Channel-wide codes: BASE_CODE equals ResultCode.CHANNEL_ERROR (40000), specific
             * cases run 40001–40006, and ERROR_OTHER takes the band's top value 40999.
             */
            enum class CommonErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40000),
                /**
                 * Declared before 40001 although its value is higher, so entries and ordinal order
                 * differ from value order; anything ordering by ordinal puts 40999 second.
                 */
                ERROR_OTHER(40999),
                CHANNEL_UN_SUPPORT(40001),
                CHANNEL_FORBIDDEN(40002),
                REQUEST_FAIL(40003),
                CHANNEL_INIT_FAIL(40004),
                CHANNEL_SYSTEM_APP_FORBIDDEN(40005),
                CHANNEL_FORBID_BY_DEBUG_MODE_SINGLE_SOURCE(40006);
            }

            object L3 {
                /**
                 * L3 codes restart at 1 and repeat across groups, so SDK_NOT_ADAPTED is 4 in both
                 * Init and Request; only the enum type says which stage a value belongs to.
                 */
                enum class Init private constructor(override val value: Int) : BaseErr {
                    SDK_NOT_INTEGRATION(1),
                    SDK_INIT_FAIL(2),
                    SDK_INIT_TIMEOUT(3),
                    SDK_NOT_ADAPTED(4),
                    GDPR_FORBIDDEN(5),
                    SDK_ALREADY_INIT(6),
                    FAIL_TO_GET_CHANNEL_APP_INFO(7);
                }

                enum class Request private constructor(override val value: Int) : BaseErr {
                    REQUEST_REJECT_VIDEO_DUE_TO_NOT_WIFI(
                        1
                    ),
                    REQUEST_REJECT_NULL_PLACEMENT_ID(2),
                    REQUEST_BUT_EXCEPTION(3),
                    SDK_NOT_ADAPTED(4),
                    CONTEXT_IS_NULL(5);
                }
            }
        }

        object AdServer {
            /**
             * Each channel object gives its BASE_CODE a 100-wide slot inside the 40000 band: 40100
             * here, then 40200, 40300, 40400, 40500, 40600, 40700 and 40800 for the others. Its
             * detailed codes follow the base, e.g. 40106 here for ERROR_RESPONSE_PARSE.
             */
            enum class AdServerErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40100),
                CHANNEL_INIT_FAIL(40101),
                ERROR_REQUEST_PARAMS(
                    40102
                ),
                ERROR_REQUESTING(40103),
                UNEXPECTED_CODE_HTTP(40104),
                UNEXPECTED_CODE_SERVER(
                    40105
                ),
                ERROR_RESPONSE_PARSE(40106),
                ERROR_RESPONSE_DATA(40107),
                ERROR_FILTER(40108),
                ERROR_LOAD_RESOURCE(
                    40109
                ),
                ERROR_TRANSFORM(40110);
            }

            object L3 {
                enum class Build private constructor(override val value: Int) : BaseErr {
                    NULL_PLACEMENT_ID(1),
                    BUILD_PARAMS_FAIL(2);
                }

                enum class Init private constructor(override val value: Int) : BaseErr {
                    GET_NULL_URL_FROM_STG(1);
                }

                /**
                 * Values 1–7 run in sequence, while OTHER_NET_ERR stands apart at 20.
                 */
                enum class Request private constructor(override val value: Int) : BaseErr {
                    UNKNOWN_HOST_IN_DATA_NETWORK(1),
                    UNKNOWN_HOST_IN_WIFI(2),
                    UNKNOWN_HOST_IN_WIFI_NOT_VALID(3),
                    UNKNOWN_HOST_IN_NO_NET(
                        4
                    ),
                    UNKNOWN_HOST_IN_NO_PERMISSION(5),
                    UNKNOWN_HOST_IN_UNKNOWN(6),
                    TIME_OUT(7),
                    OTHER_NET_ERR(20);
                }

                enum class Parse private constructor(override val value: Int) : BaseErr {
                    ERROR_UNZIP_STREAM(1),
                    ERROR_PB_DECODE(2);
                }

                enum class Data private constructor(override val value: Int) : BaseErr {
                    NULL_AD_DATA(1),
                    NULL_POS_MAP(2),
                    NULL_ADS_LIST(3);
                }

                /**
                 * Filter reasons are powers of two, from 1 shl 0 = 1 up to 1 shl 11 = 2048, so
                 * several can share one Int without overlapping bits. FILTER_BY_STYLE or
                 * FILTER_BY_EXPIRED gives 3, and (mask and 4) != 0 tells whether
                 * FILTER_BY_ILLEGAL_PIC_URL is set. This enum holds only single flags; a combined
                 * mask has no constant of its own.
                 */
                enum class Filter private constructor(override val value: Int) : BaseErr {
                    /**
                     * Zero sets no bit, so it is the value of a mask with no reason in it.
                     */
                    FILTER_NONE(0),
                    FILTER_BY_STYLE(1 shl 0),
                    FILTER_BY_EXPIRED(
                        1 shl 1
                    ),
                    FILTER_BY_ILLEGAL_PIC_URL(1 shl 2),
                    FILTER_BY_NULL_PKG(1 shl 3),
                    FILTER_BY_NULL_EDL_URL(
                        1 shl 4
                    ),
                    FILTER_BY_NULL_TARGET_URL(1 shl 5),
                    FILTER_BY_NULL_DEEPLINK_OR_TARGET(
                        1 shl 6
                    ),
                    FILTER_BY_NULL_ONE_LINK(1 shl 7),
                    FILTER_BY_COMPLIANCE(
                        1 shl 8
                    ),
                    FILTER_BY_INSTALL(1 shl 9),
                    FILTER_BY_STYLE_NOT_SUPPORT_WEB_VIEW(
                        1 shl 10
                    ),
                    FILTER_BY_SYSTEM_APP_NOT_SUPPORT_WEB_VIEW(1 shl 11);
                }

                enum class Transform private constructor(override val value: Int) : BaseErr {
                    ERROR_TRANSFORM_TO_MULTIPLE(1), ERROR_TRANSFORM_TO_AD(2);
                }

                enum class Resource private constructor(override val value: Int) : BaseErr {
                    ERROR_AD_RESOURCE_DOWNLOAD_FAIL(1),
                    ERROR_AD_WRONG_IMAGE_SIZE(
                        2
                    ),
                    ERROR_H5_OFFLINE_RES_DOWNLOAD_FAIL(3), ERROR_H5_OFFLINE_RES_UNZIP(
                        4
                    ),
                    ERROR_JOB_CANCEL(5), ERROR_NON_OF_FINISH_LOAD_RES_AD(
                        6
                    );
                }
            }
        }

        object Facebook {
            enum class FacebookErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40300),
                FACEBOOK_ERROR(40301),
                FACEBOOK_UN_SUPPORT_AD_TYPE(
                    40302
                );
            }
        }

        object AdMob {
            enum class AdMobErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40200),
                GMS_UNAVAILABLE(40202),
                CHANNEL_INIT_FAIL(
                    40203
                ),
                ADMOB_ERROR(40204),
                ADMOB_LOAD_AD_EXCEPTION(40205),
                ADMOB_UNKNOWN_AD_TYPE(40206),
                ADMOB_LOAD_AD_NOT_MAINPROCESS(40207),
                ADMOB_ICON_AD_FILTER(40208);
            }

            object L3 {
                /**
                 * Sub-codes 1–3, restarting at one like the other L3 groups.
                 */
                enum class Filter private constructor(override val value: Int) : BaseErr {
                    ADMOB_ICON_HAVE_NO_DRAWABLE(1),
                    ADMOB_ICON_NOT_INSTALL_TYPE(
                        2
                    ),
                    ADMOB_ICON_ALREADY_INSTALL(3);
                }
            }
        }

        object Applovin {
            enum class ApplovinErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40600),
                APPLOVIN_ERROR(40601),
                APPLOVIN_UN_SUPPORT_AD_TYPE(
                    40602
                );
            }
        }

        object Vungle {
            enum class VungleErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40400),
                VUNGLE_INIT_ERROR(40401),
                VUNGLE_UN_SUPPORT_AD_TYPE(40402),
                VUNGLE_CALLBACK_FAIL(40403),
                VUNGLE_LOAD_AD_FORMAT_WRONG(40404),
                VUNGLE_OKHTTP_VERSION_ERR(40405);
            }
        }

        object Pangle {
            enum class PangleErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40500),
                PANGLE_INIT_CALLBACK_ERROR(
                    40501
                ),
                PANGLE_UN_SUPPORT_AD_TYPE(40502),
                PANGLE_CALLBACK_FAIL(40503),
                PANGLE_CALLBACK_NULL_AD(
                    40504
                );
            }

            /**
             * Unlike the other L3 holders, this L3 is itself the enum, so its constants are
             * reached directly as L3.AD_IS_NULL rather than through a nested group such as
             * L3.Init.
             */
            @Suppress("SpellCheckingInspection")
            enum class L3 private constructor(override val value: Int) : BaseErr {
                SDK_NOT_INTEGRATION(1),
                SDK_INIT_FAIL(2),
                SDK_INIT_TIMEOUT(3),
                AD_IS_NULL(4),
                LOAD_AD_EXCEPTION(5);
            }
        }

        object MyTarget {
            enum class MyTargetErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40700),
                MY_TARGET_ERROR(40701),
                MY_TARGET_UN_SUPPORT_AD_TYPE(
                    40702
                );
            }
        }

        object Yandex {
            enum class YandexErrorCode private constructor(override val value: Int) : BaseErr {
                BASE_CODE(40800),
                YANDEX_ERROR(40801),
                YANDEX_UN_SUPPORT_AD_TYPE(40802),
                YANDEX_CALLBACK_FAIL(40803),
                YANDEX_FAILED_SHOW(40804);
            }
        }
    }

    /**
     * Source values 1–17 in sequence, plus 999 for EXCEPTION_FROM_GLOBAL_THREAD_HANDLER, which
     * sits far from the rest; these numbers overlap the Expose and Reward codes.
     */
    enum class ExpFrom private constructor(override val value: Int) : BaseErr {
        FROM_RES(1),
        FROM_SHOW(2),
        FROM_MIX_CHANNEL_NET_REQUEST(3),
        FROM_STRATEGY_ONLINE(4),
        FROM_STRATEGY_LOCAL(5),
        FROM_RES_SUB_CHANNEL(6),
        FROM_THIRD_CHANNEL_INIT_ERROR(7),
        FROM_THIRD_CHANNEL_LOAD_ERROR(8),
        FROM_MIX_APP_OPEN_AD_EXP_EXCEPTION(9),
        FROM_MIX_INTERSTITIAL_VAST_AD_DISPLAY_EXCEPTION(10),
        FROM_MIX_SET_CLICK_LISTENER_EXCEPTION(11),
        FROM_MIX_CLICK_EXCEPTION(12),
        FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION(13),
        FROM_TCSTRING_EXCEPTION(14),
        FROM_AD_VALIDITY_START_UP_SCHEDULE(15),
        FROM_AD_VALIDITY_EXECUTE_SCHEDULE(16),
        FROM_AD_VALIDITY_NET_REQUEST(17),
        EXCEPTION_FROM_GLOBAL_THREAD_HANDLER(999),
    }

    /**
     * Network failures inside the 70000 band: 70001–70005 for specific cases and 70100 for
     * OTHER_NET_ERR.
     */
    enum class NetErr private constructor(override val value: Int) : BaseErr {
        NO_NET(70001),
        TIME_OUT(70002),
        SOCKET_TIME_OUT(70003),
        UNKNOWN_HOST(70004),
        CERT_PATH_VALIDATOR_EXCEPTION(70005),
        OTHER_NET_ERR(70100);
    }
}
