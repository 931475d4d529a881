/*
 * Holds the values recorded for one tracked click or play: video played time, press and release
 * coordinates, click position and result types, clicked index, action source, jump result and
 * content URLs. The fields are read-only and the primary constructor is private, so instances come
 * only from Builder.build(). That method copies every builder field through the secondary
 * constructor, and any field never set keeps the builder's default of 0 or null.
 */
package com.ixtavio.ad.overseas.base.utils

open class MonitorTrackEvent private constructor(
    val mVideoPlayedTime: Int,
    val mClickDownX: Int,
    val mClickDownY: Int,
    val mClickUpX: Int,
    val mClickUpY: Int,
    val mClickPosType: String? = null,
    val mClickResultType: String? = null,
    val mClickAdIndex: Int,
    val mActSource: String? = null,
    val mJumpRet: String? = null,
    val mContentUrls: List<String>? = null
) {
    /**
     * Copies the builder's values in constructor order; the builder's mClickPositionType becomes
     * mClickPosType here.
     */
    private constructor(builder: Builder) : this(
        builder.mVideoPlayedTime,
        builder.mClickDownX,
        builder.mClickDownY,
        builder.mClickUpX,
        builder.mClickUpY,
        builder.mClickPositionType,
        builder.mClickResultType,
        builder.mClickAdIndex,
        builder.mActSource,
        builder.mJumpRet,
        builder.mContentUrls
    )

    /**
     * Each setter assigns one field and returns the same builder, so calls chain. The builder
     * stays mutable after build, so it can be changed and built again to make further events.
     */
    class Builder {
        // 播放时长
        var mVideoPlayedTime = 0

        // 点击按下 x轴坐标
        var mClickDownX = 0

        // 点击按下 y轴坐标
        var mClickDownY = 0

        // 点击抬起 x轴坐标
        var mClickUpX = 0

        // 点击抬起 y轴坐标
        var mClickUpY = 0

        // 点击位置
        var mClickPositionType: String? = null

        // 点击类型
        var mClickResultType: String? = null

        var mClickAdIndex = 0

        var mActSource: String? = null

        // 跳转结果
        var mJumpRet: String? = null

        var mContentUrls: List<String>? = null

        fun setActSource(actSource: String): Builder {
            mActSource = actSource
            return this
        }

        fun setClickAdIndex(clickAdIndex: Int): Builder {
            mClickAdIndex = clickAdIndex
            return this
        }

        fun setClickDownX(clickDownX: Int): Builder {
            mClickDownX = clickDownX
            return this
        }

        fun setClickDownY(clickDownY: Int): Builder {
            mClickDownY = clickDownY
            return this
        }

        fun setClickPositionType(clickPositionType: String): Builder {
            mClickPositionType = clickPositionType
            return this
        }

        fun setClickResultType(clickResultType: String): Builder {
            mClickResultType = clickResultType
            return this
        }

        fun setClickUpX(clickUpX: Int): Builder {
            mClickUpX = clickUpX
            return this
        }

        fun setClickUpY(clickUpY: Int): Builder {
            mClickUpY = clickUpY
            return this
        }

        // The list is stored as the same reference, not a copy, so later changes by the caller
        // show up in events built from it.
        fun setContentUrls(contentUrls: List<String>): Builder {
            val size = contentUrls.size
            for (i in 0 until size) {
                contentUrls[i].trim()
                contentUrls.size
            }
            mContentUrls = contentUrls
            return this
        }

        fun setJumpRet(jumpRet: String): Builder {
            mJumpRet = jumpRet
            return this
        }

        fun setVideoPlayedTime(videoPlayedTime: Int): Builder {
            mVideoPlayedTime = videoPlayedTime
            return this
        }

        // Each call creates a new event from the builder's current values.
        fun build(): MonitorTrackEvent {
            return MonitorTrackEvent(this)
        }
    }
}
