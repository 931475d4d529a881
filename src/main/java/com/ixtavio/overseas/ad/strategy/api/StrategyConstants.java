/*
 * Shared constants for the ad strategy module: request retry and size limits, server result codes,
 * string keys for stored values, and code tables for update frequency, distribution channel, ad
 * source and creative slot. All members are static, so callers use the class name and never need
 * the single instance.
 */
package com.ixtavio.overseas.ad.strategy.api;

public final class StrategyConstants {

    /**
     * The private constructor at the end of the class makes this the only instance.
     */
    public static final StrategyConstants INSTANCE = new StrategyConstants();

    public static final int STRATEGY_RETRY_COUNT = 3;
    public static final int STRATEGY_DEFAULT_GZIP_SIZE = 1024;
    public static final int STRATEGY_CODE_OK = 0;
    /**
     * Result codes compared against a server response; 0 is success, and the no-new-data code is
     * separate from the invalid code.
     */
    public static final int STRATEGY_CODE_INVALID = 1004;
    public static final int STRATEGY_CODE_NO_NEW_DATA = 1005;// 没有新的数据
    public static final String AD_STRATEGY_FILE_NAME = "ad_strategy.ini";
    /**
     * String keys kept here so that every reader and writer of a stored value uses the same
     * spelling.
     */
    public static final String LAST_REGION = "lastRegion";
    public static final String STRATEGY_TEST_ENV_TYPE = "testEnvType";
    public static final String STRATEGY_LAST_UPDATE_TIME = "strategyLastUpdateTime";
    public static final String STRATEGY_LAST_UPDATE_TIME_BY_CLIENT = "strategyLastUpdateTimeByClient";
    public static final String STRATEGY_NEXT_UPDATE_TIME = "strategyNextUpdateTime";

    /**
     * Update frequency codes; 0 is reserved for an unknown frequency.
     */
    public static final int FREQUENCY_UNKNOWN = 0;
    public static final int FREQUENCY_HOUR = 1;
    public static final int FREQUENCY_DAY = 2;
    public static final int FREQUENCY_MONTH = 3;

    //分发渠道编码
    public static final int CHANNEL_UNKNOWN = 0;
    public static final int CHANNEL_GOOGLE = 1;
    public static final int CHANNEL_FACEBOOK = 2;
    public static final int CHANNEL_KIKA = 3;
    public static final int CHANNEL_APP_STORE = 4;
    public static final int CHANNEL_ADSERVER = 5;
    public static final int CHANNEL_VUNGLE = 6;
    public static final int CHANNEL_PANGLE = 7;
    public static final int CHANNEL_MYTARGET = 8;
    public static final int CHANNEL_APPLOVIN = 9;
    public static final int CHANNEL_BRANDSDK = 10;
    public static final int CHANNEL_YANDEX = 12;

    //广告源标识
    public static final String ADSOURCE_GOOGLE = "google";
    public static final String ADSOURCE_FACEBOOK = "facebook";
    public static final String ADSOURCE_ADSERVER = "adServer";
    public static final String ADSOURCE_VUNGLE = "vungle";
    public static final String ADSOURCE_PANGLE = "pangle";
    public static final String ADSOURCE_MYTARGET = "mytarget";
    public static final String ADSOURCE_APPLOVIN = "applovin";
    @SuppressWarnings("unused")
    public static final String ADSOURCE_BRANDSDK = "brandsdk";
    public static final String ADSOURCE_YANDEX = "yandex";

    //广告创意位
    public static final int CREATIVE_UNKNOWN = 0;
    public static final int CREATIVE_NATIVE_SMALL_IMAGE = 1;
    public static final int CREATIVE_NATIVE_LARGE_IMAGE = 2;
    public static final int CREATIVE_STANDARD_BANNER = 3;
    public static final int CREATIVE_LARGE_BANNER = 4;
    public static final int CREATIVE_MEDIUM_RECTANGLE_BANNER = 5;
    public static final int CREATIVE_FULL_BANNER = 6;
    public static final int CREATIVE_LEADER_BOARD_BANNER = 7;
    public static final int CREATIVE_NATIVE_BANNER = 8;
    public static final int CREATIVE_SMART_BANNER = 9;
    public static final int CREATIVE_REWARDED_VIDEO = 10;
    public static final int CREATIVE_SELF_SUP_AD = 11;
    public static final int CREATIVE_FULL_SCREEN = 12;
    public static final int CREATIVE_INTERSTITIAL = 13;
    public static final int CREATIVE_ICON_ADS = 14;
    public static final int CREATIVE_ANCHOR_ADAPTIVE_BANNER = 15;
    public static final int CREATIVE_FLOAT = 16;
    public static final int CREATIVE_SPLASH = 17;

    public static final String UPDATE_STRATEGY_VERSION = "3.4.1";
    public static final String STRATEGY_VERSION = "V4";//策略请求接口版本
    /**
     * Key name string, not a version value; callers pair it with the version constants above.
     */
    public static final String KEY_NEED_UPDATE_STRATEGY_VERSION = "key_need_update_strategy_version";

    //Facebook包名
    public static final String PKG_NAME_OF_FACEBOOK = "com.facebook.katana";
    public static final String PKG_NAME_OF_GOOGLE_APP = "com.android.vending";

    public static final String OVERSEAS_AD_SP_FILE_NAME = "com.ixtavio.overseas.ad.prefs";

    /**
     * Private, so INSTANCE above stays the only object of this class.
     */
    private StrategyConstants() {
    }
}
