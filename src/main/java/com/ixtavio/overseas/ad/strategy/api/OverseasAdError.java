/*
 * Holds the SDK's error codes and messages as compile-time constants, grouped into nested holder
 * classes by area. The areas are general load, init, parameters, strategy, mix ads, third-party
 * ads and CMP. Each holder has a private constructor and a single INSTANCE, but every member is
 * static, so callers read the constants straight from the class. Many sub-codes are built by
 * appending two digits to a parent code, as 1107 becomes 110701. combineChannelAndErrCode builds
 * codes the same way at runtime.
 */
package com.ixtavio.overseas.ad.strategy.api;

public final class OverseasAdError {
    /**
     * All constants here are static, so this instance serves only as a handle on the class; the
     * private constructor keeps it the only one.
     */
    public static final OverseasAdError INSTANCE = new OverseasAdError();
    private OverseasAdError(){}

    public static final int ERROR_CODE_SUCCESS = 0;
    public static final String ERROR_MSG_SUCCESS = "success ";

    public static final int ERROR_CODE_TIMEOUT = 1096;
    public static final String ERROR_MSG_TIMEOUT = "load ad time out! ";

    public static final int ERROR_CODE_NO_CACHE_AD = 1097;
    public static final String ERROR_MSG_NO_CACHE_AD = "no cache ad! ";

    public static final int ERROR_CODE_LOAD_AD_EXCEPTION = 1098;
    /**
     * Both sub-codes extend ERROR_CODE_LOAD_AD_EXCEPTION (1098) by appended digits: 1098 plus 1
     * gives 10981, and 1098 plus 02 gives 109802.
     */
    public static final int ERROR_CODE_LOAD_AD_TRANSFORM_EXCEPTION = 10981;
    public static final int ERROR_CODE_RET_ENTITY_NULL = 109802;


    /**
     * Codes for calls made before the SDK is initialized; like the other holders, it is reached
     * statically and never needs its INSTANCE.
     */
    public static final class InitError{
        public static final InitError INSTANCE = new InitError();
        private InitError(){}

        public static final int ERROR_CODE_SDK_NO_INIT = 1099;
        public static final String ERROR_MSG_SDK_NO_INIT = "SDK is not init!";
    }

    /**
     * Codes for missing inputs: null params, null listeners and null posIds, numbered 1093 to
     * 1095.
     */
    public static final class ParamError{
        public static final ParamError INSTANCE = new ParamError();
        private ParamError(){}

        public static final int ERROR_CODE_PARAM_IS_NULL = 1094;
        public static final String ERROR_MSG_PARAM_IS_NULL = "param is null!";

        public static final int ERROR_CODE_LISTENER_IS_NULL = 1093;
        public static final String ERROR_MSG_LISTENER_IS_NULL = "listener is null!";

        public static final int ERROR_CODE_POS_ID_IS_NULL = 1095;
        public static final String ERROR_MSG_POS_ID_IS_NULL = "posId is null!";

    }

    /**
     * Strategy-level codes live in the 10002 to 10015 range, apart from the 1xxx load codes and
     * the 11xx mix codes; some codes have no paired message constant.
     */
    public static final class StrategyError{
        public static final StrategyError INSTANCE = new StrategyError();
        private StrategyError(){}

        public static final int ERROR_CODE_OBTAIN_STRATEGY_IS_NULL = 10002;
        public static final String ERROR_MSG_OBTAIN_STRATEGY_IS_NULL = "obtain strategy is null.";

        public static final int ERROR_CODE_POS_ID_STRATEGY_IS_NULL = 10003;
        public static final String ERROR_MSG_POS_ID_STRATEGY_IS_NULL = "the posId strategy is null";

        public static final int ERROR_CODE_POS_ID_STATUS_EXCEPTION = 10004;

        public static final int ERROR_CODE_POS_ID_CHANNEL_INFO_IS_NULL = 10005;

        public static final int ERROR_CODE_UNKNOWN_CHANNEL = 10006;
        public static final String ERROR_MSG_UNKNOWN_CHANNEL = "unknown channel.";

        public static final int ERROR_CODE_UNKNOWN_CREATIVE = 10007;
        public static final String ERROR_MSG_UNKNOWN_CREATIVE = "unknown creative.";

        public static final int ERROR_CODE_CREATIVE_INFO_LIST_NULL = 10008;

        public static final int ERROR_CODE_USER_PROTECTION = 10009;

        public static final String ERROR_MSG_USER_PROTECTION = "during the user protection period.";

        public static final int ERROR_CODE_NOT_SUPPORT = 10010;

        public static final String ERROR_MSG_NOT_SUPPORT = "region does not support.";
        public static final int ERROR_CODE_MAX_AD_CACHE = 10011;
        public static final String ERROR_MSG_MAX_AD_CACHE = "reaching max ad cache.";

        public static final int ERROR_CODE_AD_SERVER_URL_IS_NULL = 10012;
        public static final String ERROR_MSG_AD_SERVER_URL_IS_NULL = "the adServerUrl is null.";

        public static final int ERROR_CODE_AD_SERVER_PLACEMENT_ID_IS_NULL = 10013;
        public static final String ERROR_MSG_AD_SERVER_PLACEMENT_ID_IS_NULL = "the adServer placementId is null.";

        public static final int ERROR_CODE_CONTEXT_IS_NOT_ACTIVITY = 10014;
        public static final int ERROR_CODE_AD_FREQUENCY = 10015;
        public static final String ERROR_MSG_AD_FREQUENCY = "the ad frequency limit has been reached.";

    }

    /**
     * Mix ad codes sit mainly in the 1101 to 1127 range, with 13xx codes for init and preload and
     * 14xx codes for the app open ad view. Detailed causes add two digits to a parent code.
     */
    public static final class MixAdError{
        public static final MixAdError INSTANCE = new MixAdError();
        private MixAdError(){}

        public static final String ERROR_MSG_FORBID_INIT = "forbid init";

        public static final int ERR_CODE_PARAM = 1103;
        public static final String ERR_MSG_PARAM = "param error";

        public static final int ERR_CODE_TIMEOUT = 1102;
        public static final String ERR_MSG_TIMEOUT = "request data Timeout";

        public static final int ERR_CODE_UNKNOWN = 1101;

        public static final int ERR_CODE_INVALID = 1104;
        public static final String ERR_MSG_AD_INVALID = "invalid ad!";

        public static final int ERR_CODE_REPEAT = 1105;

        public static final int ERR_CODE_OVERDUE = 1106;

        public static final int ERR_CODE_RESP_NULL = 1107;
        /**
         * Sub-codes 110701 to 110706 all extend ERR_CODE_RESP_NULL (1107) and give the reason the
         * response was null; callers matching only 1107 will not see them.
         */
        public static final int ERR_CODE_RESP_NULL_NOT_NET = 110701;
        public static final String ERR_MSG_RESP_NULL_NOT_NET = "ad resp is null! , current network is NO_NET";
        public static final int ERR_CODE_RESP_NULL_BECAUSE_REQ_PB_ERR = 110702;
        public static final String ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_REQ_PB_ERR = "ad resp is null! , because mix request pb err! ";
        public static final int ERR_CODE_RESP_NULL_BECAUSE_RESP_PB_DECODE_EMPTY = 110703;
        public static final String ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_RESP_PB_ERR = "ad resp is null! , because mix response pb decode return empty! ";
        public static final int ERR_CODE_RESP_NULL_BECAUSE_RESP_PB_PARSE_ERR = 110704;
        public static final int ERR_CODE_RESP_NULL_BECAUSE_EXCEPTION = 110705;
        public static final String ERR_MSG_RESP_NULL_BECAUSE_EXCEPTION = "ad resp is null! , because exception";
        public static final int ERR_CODE_RESP_NULL_BECAUSE_RESP_DATA_NULL = 110706;
        public static final String ERR_MSG_RESP_NULL_BECAUSE_BECAUSE_RESP_DATA_NULL = "ad resp is not null, but response `s data is null !!";


        public static final int ERR_CODE_MIX_AD_NULL = 1108;
        public static final String ERR_MSG_MIX_AD_NULL = "mixAdData is null!";
        /**
         * Extends ERR_CODE_MIX_AD_NULL (1108) with suffix 01, for a failure turning mix ad data
         * into ad data.
         */
        public static final int ERR_CODE_MIX_AD_TO_AD_DATA_ERR = 110801;

        public static final int ERR_CODE_POS_DATA_NULL = 1109;
        public static final String ERR_MSG_POS_MAP_AD_NULL = "posMap of data of response is null !";

        public static final int ERR_CODE_AD_LIST_NULL = 1110;
        public static final String ERR_MSG_AD_LIST_NULL = "ad list is null!";

        public static final int ERR_CODE_MIX_LOADER_NULL = 1111;

        public static final int ERR_CODE_MIX_NOT_NET = 1112;
        public static final String ERR_MSG_MIX_NO_NET = "Mix req not net!";

        public static final int ERR_CODE_FILTER_RESP_NULL = 1113;
        public static final String ERR_MSG_FILTER_RESP_NULL = "after filter, ad resp is null!";

        public static final int ERR_CODE_CREATE_TEMPLATE_AD_ERR = 1114;

        public static final int ERR_CODE_MIX_RESP_WRONG_FORMAT_OR_STYLE = 1115;
        public static final String ERR_MSG_ERR_RESP_WRONG_FORMAT_OR_STYLE = "ad response is wrong format or style!";

        public static final int ERR_CODE_FILTER_AD_INVALID = 1116;


        public static final int ERR_CODE_FILTER_AD_INSTALL = 1117;

        public static final int ERR_CODE_FILTER_AD_INSTALL_AND_INVALID = 1118;

        public static final int ERR_CODE_FILTER_AD_NO_COMPLIANCE_INFO = 1119;

        public static final int ERROR_CODE_PIC_URL_IS_NULL = 1120;
        public static final String ERROR_MSG_PIC_URL_IS_NULL = "pic url or md5 is null";
        public static final int ERROR_CODE_AD_FILE_NOT_EXIT = 1121;
        public static final String ERROR_MSG_AD_FILE_NOT_EXIT = "ad file not exit";
        public static final int ERROR_CODE_PREVIOUS_REQUEST_NOT_COMPLETED = 1124;
        public static final String ERROR_MSG_PREVIOUS_REQUEST_NOT_COMPLETED = "The previous request has not been completed";
        public static final int ERROR_CODE_AD_IMAGE_SIZE_ERROR = 1125;
        public static final String ERROR_MSG_AD_IMAGE_SIZE_ERROR = "ad image size error ";
        public static final int ERROR_CODE_AD_LINK_EMPTY = 1126;

        public static final int ERROR_CODE_AD_PKG_EMPTY = 1127;


        //combined with ERROR_CODE_AD_LINK_EMPTY
        public static final int ERROR_CODE_AD_LINK_TARGET_URL_EMPTY = 112601;
        public static final int ERROR_CODE_AD_LINK_DP_EMPTY = 112602;
        public static final int ERROR_CODE_AD_LINK_ONE_LINK_EMPTY = 112603;

        //combined with ERROR_CODE_AD_PKG_EMPTY
        public static final int ERROR_CODE_AD_LINK_EDL_EMPTY = 112701;

        //app open ad view error code
        public static final int ERR_CODE_APP_OPEN_AD_VIEW_INIT_EXCEPTION = 1401;
        /**
         * The 14xx codes for the app open ad view are a separate range from the other 11xx mix
         * codes.
         */
        public static final int ERR_CODE_APP_OPEN_AD_VIEW_NULL_OR_INVALID = 1402;
        public static final int ERR_CODE_APP_OPEN_AD_ACTIVITY_EXCEPTION = 1403;

        public static final int ERR_CODE_FORBID_INIT = 1302;

        /**
         * 1301 and ERR_CODE_FORBID_INIT (1302) form a separate 13xx range; the forbid-init message
         * is declared apart, near the top of this class.
         */
        public static final int ERR_CODE_NO_NEED_PRELOAD_AD_RESOURCE = 1301;
        public static final String ERR_MSG_NO_NEED_PRELOAD_AD_RESOURCE = "preload ads list is empty, no need to preload ad resource";
    }

    /**
     * Third-party ad codes: general codes 1201 to 1209, per-channel codes 1210 to 1214, and
     * detailed six-digit codes built on those parents.
     */
    public static final class ThirdAdError{
        public static final ThirdAdError INSTANCE = new ThirdAdError();
        private ThirdAdError(){}

        // Concatenates channel and error code digits; falls back to the channel if parsing fails
        public static final int combineChannelAndErrCode(int channel, Integer errCode){
            // The channel is the default result, so a parse failure returns it instead of
            // throwing.
            int error = channel;
            try {
                // The leading empty string makes + concatenate digits instead of adding numbers;
                // an Integer errCode prints through its toString, and a null one prints as "null".
                error = Integer.parseInt(""+channel+errCode);
            } catch (Exception e) {

            }
            return error;
        }

        public static final int ERROR_CODE_UNKNOWN = 1201;
        public static final int ERROR_CODE_NO_CACHE = 1202;
        public static final int ERROR_CODE_NO_INIT = 1203;
        public static final int ERROR_CODE_NO_WIFI = 1204;
        public static final int ERROR_CODE_OVERDUE = 1205;
        public static final int ERROR_CODE_THIRD_ID_NULL = 1206;
        public static final int ERROR_CODE_THIRD_LOADER_NULL = 1207;
        public static final int ERROR_CODE_THIRD_AD_NULL = 1208;
        public static final int ERROR_CODE_THIRD_PARAM_NULL = 1209;
        /**
         * The per-channel codes 1210 to 1214 serve as parents for the detailed six-digit codes
         * below, such as 1211 extended to 121103.
         */
        public static final int ERROR_CODE_THIRD_FB = 1210;
        public static final int ERROR_CODE_THIRD_GL = 1211;
        public static final int ERROR_CODE_THIRD_VG = 1212;
        public static final int ERROR_CODE_THIRD_PG = 1213;
        public static final int ERROR_CODE_THIRD_MT = 1214;

        /**
         * These four codes extend ERROR_CODE_UNKNOWN (1201) with suffixes 01 to 04.
         */
        public static final int ERROR_CODE_THIRD_SDK_EXCEPTION = 120101;
        public static final int ERROR_CODE_ACTIVITY_FINISHED = 120102;
        public static final int ERROR_CODE_THIRD_SDK_BANNED = 120103;
        public static final int ERROR_CODE_THIRD_SDK_INIT_ERR = 120104;
        /**
         * The icon ad codes extend ERROR_CODE_THIRD_GL (1211) with suffixes 03 to 07; they are
         * declared out of numeric order, so 121105 comes before 121104.
         */
        public static final int ERROR_CODE_THIRD_GL_ICON_ADS_ERROR = 121103;
        public static final int ERROR_CODE_THIRD_GL_ICON_ADS_ERROR_FILTER_LINK_AD = 121105;
        public static final int ERROR_CODE_THIRD_GL_ICON_ADS_ERROR_NO_ICON = 121104;
        public static final int ERROR_CODE_THIRD_GL_ICON_ADS_PARAM_ERR = 121106;
        public static final int ERROR_CODE_THIRD_GL_ICON_ADS_NO_GOOGLE_PLACEMENT_ID = 121107;
        //vungle error code：ERROR_CODE_THIRD_VG + 01, 02, 03
        public static final int ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_FORMAT_WRONG = 121201;
        public static final int ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_NOT_SUPPORT_CREATE = 121202;
        public static final int ERROR_CODE_THIRD_VG_VUNGLE_LOAD_AD_NOT_SUPPORT_GDPR = 121203;

    }

    /**
     * Consent management (CMP) codes occupy 1501 to 1507 and have no message constants; callers
     * supply their own text.
     */
    public static final class CMPError{
        public static final CMPError INSTANCE = new CMPError();
        private CMPError(){}

        public static final int ERROR_CODE_USERCENTRICS_ERROR = 1501;
        public static final int ERROR_CODE_INIT_NOT_START = 1502;
        public static final int ERROR_CODE_ACTIVITY_DESTROYED = 1503;
        public static final int ERROR_CODE_NOT_SUPPORTED_CMP = 1504;
        public static final int ERROR_CODE_NOT_ACTIVITY = 1505;
        public static final int ERROR_CODE_SHOW_TIMEOUT = 1506;
        public static final int ERROR_CODE_CMP_NOT_NEED_SHOW_DIALOG = 1507;

    }

}
