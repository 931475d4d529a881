/*
 * Lists the tracked playback phases of a video ad, each with a string phaseCode. The companion
 * maps a progress percentage to a quartile phase, so only 25, 50 and 75 resolve.
 */
package com.ixtavio.overseas.ad.api.utils

import kotlin.jvm.JvmStatic

/**
 * 视频广告的播放进度
 * pause、resume、skip 不跟随播放进度而变化，放在最后，不按照播放进度排序
 */
enum class VideoAdPlaybackStat(val phaseCode: String) {
    IMPRESSION("1"),    // 展示
    START("2"),   // 开始播放
    FIRST_QUARTILE("3"), // 首个四分之一、1/4 位置
    MIDPOINT("4"),     // 中间位置：1/2
    THIRD_QUARTILE("5"),    // 第三个四分之一、3/4 位置
    COMPLETE("6"),  // 播放完成
    PAUSE("7"),     // 暂停时触发
    RESUME("8"),    // 恢复播放时触发
    SKIP("9");      // 跳过时触发

    companion object {
        /**
         * 播放进度为 25%
         */
        const val QUARTILE_PERCENT_25 = 25

        /**
         * 播放进度为 50%
         */
        const val QUARTILE_PERCENT_50 = 50

        /**
         * 播放进度为 75%
         */
        const val QUARTILE_PERCENT_75 = 75

        /**
         * 根据进度百分比(如：25、50、75)，返回对应的播放进度
         * @param quartilePercent 进度百分比，取值为：25、50、75，否则返回null
         */
        @JvmStatic
        fun fromQuartilePercent(quartilePercent: Int): VideoAdPlaybackStat? {
            // The match is exact: 50 gives MIDPOINT, while 30, 0 or 100 give null. COMPLETE is
            // never returned from here.
            return when (quartilePercent) {
                QUARTILE_PERCENT_25 -> FIRST_QUARTILE
                QUARTILE_PERCENT_50 -> MIDPOINT
                QUARTILE_PERCENT_75 -> THIRD_QUARTILE
                else -> null
            }
        }
    }
}
