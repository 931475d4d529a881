/*
 * Maps integer request-type codes to enum constants. The codes do not follow declaration order, so
 * an ordinal never equals its value, and lookups must go through value.
 */
package com.ixtavio.overseas.ad.api

/**
 * 广告请求类型
 *
 */
enum class AdRequestType(val value: Int) {
    UNKNOW(-1),

    /**
     * 正常请求获取广告数据
     */
    REQUEST_NORMAL(0),

    /**
     * 只使用缓存广告
     */
    REQUEST_ONLY_USE_CACHE(5),

    /**
     * 请求并缓存广告
     */
    REQUEST_PRELOAD(6),

    /**
     * 日志上报内部的策略请求预加载广告低资源
     */
    SDK_INTERNAL_REQUEST_PRELOAD_AD_RES(1),

    /**
     * 初始化（开通用户隐私）后请求
     */
    SDK_INTERNAL_REQUEST_WHEN_SDK_INIT(2),

    SDK_INTERNAL_REQUEST_WHEN_LOAD_AD(3),

    SDK_INTERNAL_REQUEST_AUTO_DISPLAY(4),

    GET_AD_FROM_MEMORY_SYNC(7)
    ;

    companion object {
        @JvmStatic
        @Suppress("NULL_CHECKS_REDUNDANT")
        fun fromValue(integer: Int?): AdRequestType {
            // Scans every constant, comparing value with the nullable argument. A null argument
            // matches nothing, so fromValue(5) gives REQUEST_ONLY_USE_CACHE, while fromValue(null)
            // or fromValue(9) falls through to UNKNOW.
            for (adRequestType in values()) {
                if (adRequestType.value == integer) {
                    return adRequestType
                }
            }
            return UNKNOW
        }
    }
}
