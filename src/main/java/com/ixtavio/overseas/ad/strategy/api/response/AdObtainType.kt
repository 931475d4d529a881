/*
 * Lists where an ad came from, each with an integer code, and maps codes back to constants.
 */
package com.ixtavio.overseas.ad.strategy.api.response

enum class AdObtainType(val value: Int) {
    /**
     * 未知来源
     */
    AD_OBTAIN_TYPE_UNKNOW(-1),

    /**
     * 网络广告
     */
    AD_OBTAIN_TYPE_NET(0),

    /**
     * 缓存广告
     */
    AD_OBTAIN_TYPE_DISK(1),

    /**
     * 命中预取广告
     */
    AD_OBTAIN_TYPE_DISK_PREFETCH(2);

    companion object {
        /**
         * A null or unmatched value returns `AD_OBTAIN_TYPE_UNKNOW`, so callers never get null.
         */
        @JvmStatic
        fun fromValue(value: Int?) = entries.firstOrNull { it.value == value } ?: AD_OBTAIN_TYPE_UNKNOW
    }
}
