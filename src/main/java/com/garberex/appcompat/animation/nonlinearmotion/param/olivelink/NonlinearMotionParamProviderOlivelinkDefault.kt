/*
 * Picks motion parameters (bounce and response values for scale, x and y, plus an alpha response)
 * for a popup's show and dismiss animations. The choice depends on the popup's size in dp and on
 * whether it sits above its anchor. Each request builds four LevelConfig entries (small, wide,
 * height and large) from the shared NonlinearMotionLevelConfigVariable fields, taking the Up or
 * Down variants according to isAboveAnchor. The popup's area (width times height) is clamped to
 * the small or large entry at the ends. Between them it is interpolated linearly through the wide
 * entry when width is at least height, and through the height entry otherwise. getPopupParams and
 * getDismissParams wrap this in objects whose properties recompute on every read, so nothing is
 * cached and no call order is required.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param.olivelink

import com.garberex.appcompat.animation.nonlinearmotion.param.INonlinearMotionParams
import com.garberex.appcompat.animation.nonlinearmotion.param.LevelConfig
import com.garberex.appcompat.animation.nonlinearmotion.param.NonlinearMotionParamProvider

//Nonlinear motion parameter provider based on NonlinearMotionLevelConfigVariable
class NonlinearMotionParamProviderOlivelinkDefault(
    private val widthDp: Int = DEFAULT_WIDTH_DP,
    private val heightDp: Int = DEFAULT_HEIGHT_DP,
    private val isAboveAnchor: Boolean = DEFAULT_IS_ABOVE_ANCHOR
) : NonlinearMotionParamProvider() {

    /**
     * When a caller omits an argument, the instance describes a 120 by 120 dp popup shown below
     * its anchor; the three constructor values are fixed for the life of the instance.
     */
    companion object {

        // Default values
        private const val DEFAULT_WIDTH_DP = 120
        private const val DEFAULT_HEIGHT_DP = 120
        private const val DEFAULT_IS_ABOVE_ANCHOR = false
    }

    // Popup configuration getters (based on mSmall, mWide, mHeight, mLarge parameters) // 基于配置参数的弹出配置获取器（基于mSmall、mWide、mHeight、mLarge参数）
    private fun getSmallPopupDownConfig(): LevelConfig {
        // Builds a new LevelConfig on every call from the current small entries of
        // NonlinearMotionLevelConfigVariable. Width and height go through toInt(), so any
        // fractional part in those fields is dropped before areas are compared. For below-anchor
        // popups, any popup whose area does not exceed this config's area takes these values
        // unchanged.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mSmallWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mSmallHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mSmallDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mSmallDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mSmallDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mSmallDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mSmallDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mSmallDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mSmallDownAlphaResponse.toFloat()
        )
    }

    private fun getWidePopupDownConfig(): LevelConfig {
        // Wide entry for below-anchor popups. It serves only as the interpolation midpoint when
        // the popup's width is at least its height, so square popups also pass through it.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mWideWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mWideHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mWideDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mWideDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mWideDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mWideDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mWideDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mWideDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mWideDownAlphaResponse.toFloat()
        )
    }

    private fun getHeightPopupDownConfig(): LevelConfig {
        // Height entry for below-anchor popups, used as the midpoint only when height exceeds
        // width. The up and dismiss height entries read the same mHeightWidth and mHeightHeight,
        // so changing those sizes moves this midpoint for all four sets.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mHeightWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mHeightHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mHeightDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mHeightDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mHeightDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mHeightDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mHeightDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mHeightDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mHeightDownAlphaResponse.toFloat()
        )
    }

    private fun getLargePopupDownConfig(): LevelConfig {
        // Large entry for below-anchor popups. Any area at or above this config's area takes these
        // values directly, unless that area is also at or below the small area: the small check
        // runs first and wins.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mLargeWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mLargeHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mLargeDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mLargeDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mLargeDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mLargeDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mLargeDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mLargeDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mLargeDownAlphaResponse.toFloat()
        )
    }

    private fun getSmallPopupUpConfig(): LevelConfig {
        // Up variants serve popups shown above the anchor. They read the same mSmallWidth and
        // mSmallHeight as the down variant, so both directions are classified from the same sizes
        // and differ only in their motion values.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mSmallWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mSmallHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mSmallUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mSmallUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mSmallUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mSmallUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mSmallUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mSmallUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mSmallUpAlphaResponse.toFloat()
        )
    }

    private fun getWidePopupUpConfig(): LevelConfig {
        // Wide midpoint for above-anchor popups with width at least height; its size fields are
        // shared with the down and dismiss wide entries.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mWideWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mWideHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mWideUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mWideUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mWideUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mWideUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mWideUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mWideUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mWideUpAlphaResponse.toFloat()
        )
    }

    private fun getHeightPopupUpConfig(): LevelConfig {
        // Height midpoint for above-anchor popups that are taller than they are wide.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mHeightWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mHeightHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mHeightUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mHeightUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mHeightUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mHeightUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mHeightUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mHeightUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mHeightUpAlphaResponse.toFloat()
        )
    }

    private fun getLargePopupUpConfig(): LevelConfig {
        // Upper clamp for above-anchor popups; areas at or beyond it take these values with no
        // interpolation.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mLargeWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mLargeHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mLargeUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mLargeUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mLargeUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mLargeUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mLargeUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mLargeUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mLargeUpAlphaResponse.toFloat()
        )
    }

    // Dismiss configuration getters (based on mSmall, mWide, mHeight, mLarge parameters)
    private fun getSmallDismissDownConfig(): LevelConfig {
        // Dismiss entries mirror the popup ones: the same four size pairs, combined with the
        // Dismiss-prefixed motion values. A popup of a given size is therefore classified the same
        // way when it opens and when it closes.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mSmallWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mSmallHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mSmallDismissDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mSmallDismissDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mSmallDismissDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mSmallDismissDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mSmallDismissDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mSmallDismissDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mSmallDismissDownAlphaResponse.toFloat()
        )
    }

    private fun getWideDismissDownConfig(): LevelConfig {
        // Wide midpoint for dismissing a below-anchor popup whose width is at least its height.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mWideWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mWideHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mWideDismissDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mWideDismissDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mWideDismissDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mWideDismissDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mWideDismissDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mWideDismissDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mWideDismissDownAlphaResponse.toFloat()
        )
    }

    private fun getHeightDismissDownConfig(): LevelConfig {
        // Height midpoint for dismissing a below-anchor popup that is taller than it is wide.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mHeightWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mHeightHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mHeightDismissDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mHeightDismissDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mHeightDismissDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mHeightDismissDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mHeightDismissDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mHeightDismissDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mHeightDismissDownAlphaResponse.toFloat()
        )
    }

    private fun getLargeDismissDownConfig(): LevelConfig {
        // Upper clamp for dismissing below-anchor popups.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mLargeWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mLargeHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mLargeDismissDownScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mLargeDismissDownScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mLargeDismissDownXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mLargeDismissDownXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mLargeDismissDownYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mLargeDismissDownYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mLargeDismissDownAlphaResponse.toFloat()
        )
    }

    private fun getSmallDismissUpConfig(): LevelConfig {
        // Lower clamp for dismissing popups shown above the anchor, reusing the small size pair.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mSmallWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mSmallHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mSmallDismissUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mSmallDismissUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mSmallDismissUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mSmallDismissUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mSmallDismissUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mSmallDismissUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mSmallDismissUpAlphaResponse.toFloat()
        )
    }

    private fun getWideDismissUpConfig(): LevelConfig {
        // Wide midpoint for dismissing above-anchor popups.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mWideWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mWideHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mWideDismissUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mWideDismissUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mWideDismissUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mWideDismissUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mWideDismissUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mWideDismissUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mWideDismissUpAlphaResponse.toFloat()
        )
    }

    private fun getHeightDismissUpConfig(): LevelConfig {
        // Height midpoint for dismissing above-anchor popups.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mHeightWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mHeightHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mHeightDismissUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mHeightDismissUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mHeightDismissUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mHeightDismissUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mHeightDismissUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mHeightDismissUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mHeightDismissUpAlphaResponse.toFloat()
        )
    }

    private fun getLargeDismissUpConfig(): LevelConfig {
        // Upper clamp for dismissing above-anchor popups.
        return LevelConfig(
            width = NonlinearMotionLevelConfigVariable.mLargeWidth.toInt(),
            height = NonlinearMotionLevelConfigVariable.mLargeHeight.toInt(),
            scaleBounce = NonlinearMotionLevelConfigVariable.mLargeDismissUpScaleBounce.toFloat(),
            scaleResponse = NonlinearMotionLevelConfigVariable.mLargeDismissUpScaleResponse.toFloat(),
            xBounce = NonlinearMotionLevelConfigVariable.mLargeDismissUpXBounce.toFloat(),
            xResponse = NonlinearMotionLevelConfigVariable.mLargeDismissUpXResponse.toFloat(),
            yBounce = NonlinearMotionLevelConfigVariable.mLargeDismissUpYBounce.toFloat(),
            yResponse = NonlinearMotionLevelConfigVariable.mLargeDismissUpYResponse.toFloat(),
            alphaResponse = NonlinearMotionLevelConfigVariable.mLargeDismissUpAlphaResponse.toFloat()
        )
    }

    /**
     * Linear Interpolation
     */
    private fun linearInterpolation(
        m: Int,
        startArea: Int,
        endArea: Int,
        startValue: Float,
        endValue: Float
    ): Float {
        // Equal end areas would make the divisor zero, which for a Float gives an infinite or NaN
        // result. Returning startValue keeps the result finite when two entries are configured
        // with the same area.
        if (endArea == startArea) return startValue // Avoid division by zero
        // toFloat() on the numerator makes this a Float division; with Int on both sides the
        // fraction would truncate to 0 inside the range. Example: m = 20000 with areas 14400 to
        // 28800 and values 0.2 to 0.4 gives 0.2 + 5600 / 14400 × 0.2 ≈ 0.2778. Every caller passes
        // an m lying between its two end areas, so the fraction stays between 0 and 1.
        return startValue + (m - startArea).toFloat() / (endArea - startArea) * (endValue - startValue)
    }

    // General utility method for retrieving configuration values
    private fun getPopupConfigValue(width: Int, height: Int, isAboveAnchor: Boolean, getValue: (LevelConfig) -> Float): Float {
        // Area in square dp from the constructor's size; the defaults give 120 × 120 = 14400. Only
        // this product decides the clamps, while the width/height comparison below picks the
        // midpoint entry.
        val m = width * height

        // Determine which set of configurations to use based on the anchor position
        val smallConfig = if (isAboveAnchor) getSmallPopupUpConfig() else getSmallPopupDownConfig()
        // All four configs are rebuilt on every call, and their getters read
        // NonlinearMotionLevelConfigVariable again. The result therefore follows whatever those
        // fields hold at the moment of the read.
        val wideConfig = if (isAboveAnchor) getWidePopupUpConfig() else getWidePopupDownConfig()
        val heightConfig = if (isAboveAnchor) getHeightPopupUpConfig() else getHeightPopupDownConfig()
        val largeConfig = if (isAboveAnchor) getLargePopupUpConfig() else getLargePopupDownConfig()

        // The small and large areas are kept in locals because both are needed both for the clamp
        // checks and as interpolation ends.
        val smallArea = smallConfig.area
        val largeArea = largeConfig.area

        // Branch order matters: the small clamp is tested before the large one, so only areas
        // strictly between both reach the shape check.
        return when {
            m <= smallArea -> getValue(smallConfig)
            m >= largeArea -> getValue(largeConfig)
            // Width at least height, including a square, routes through the wide entry. For
            // example, 200 × 100 gives m = 20000; with a small area of 14400 and a wide area of
            // 28800, the first branch lands about 39 percent of the way from the small values to
            // the wide ones.
            width >= height -> if (m <= wideConfig.area) {
                linearInterpolation(m, smallArea, wideConfig.area, getValue(smallConfig), getValue(wideConfig))
            } else {
                // Past the wide area the segment runs up to the large area. The wide values end
                // one segment and start the next, so the result is continuous at m equal to the
                // wide area.
                linearInterpolation(m, wideConfig.area, largeArea, getValue(wideConfig), getValue(largeConfig))
            }
            else -> if (m <= heightConfig.area) {
                // Taller-than-wide popups use the height entry in the same two-segment way. For
                // example, 100 × 200 also gives m = 20000 but reads the height values instead of
                // the wide ones.
                linearInterpolation(m, smallArea, heightConfig.area, getValue(smallConfig), getValue(heightConfig))
            } else {
                // Upper segment for tall popups, from the height area to the large area; as with
                // the wide path, the height values join the two segments.
                linearInterpolation(m, heightConfig.area, largeArea, getValue(heightConfig), getValue(largeConfig))
            }
        }
    }

    // General utility method for retrieving configuration values // 用于检索配置值的一般工具方法
    private fun getDismissConfigValue(width: Int, height: Int, isAboveAnchor: Boolean, getValue: (LevelConfig) -> Float): Float {
        // Same classification as getPopupConfigValue, applied to the dismiss entries. The two
        // bodies differ only in the config getters, so a change to the branching belongs in both.
        val m = width * height
        // Determine which set of configurations to use based on the anchor position
        val smallConfig = if (isAboveAnchor) getSmallDismissUpConfig() else getSmallDismissDownConfig()
        // As with the popup set, isAboveAnchor selects the Up or Down dismiss variant for every
        // entry together; the two directions are never mixed within one result.
        val wideConfig = if (isAboveAnchor) getWideDismissUpConfig() else getWideDismissDownConfig()
        val heightConfig = if (isAboveAnchor) getHeightDismissUpConfig() else getHeightDismissDownConfig()
        val largeConfig = if (isAboveAnchor) getLargeDismissUpConfig() else getLargeDismissDownConfig()
        val smallArea = smallConfig.area
        val largeArea = largeConfig.area
        // Same branch order as for the popup: small clamp, then large clamp, then interpolation
        // through the wide or height entry depending on shape.
        return when {
            m <= smallArea -> getValue(smallConfig)
            m >= largeArea -> getValue(largeConfig)
            // Square and wide popups interpolate through the wide dismiss entry; for example, a
            // 120 × 120 popup lying between the clamps lands here.
            width >= height -> if (m <= wideConfig.area) {
                linearInterpolation(m, smallArea, wideConfig.area, getValue(smallConfig), getValue(wideConfig))
            } else {
                linearInterpolation(m, wideConfig.area, largeArea, getValue(wideConfig), getValue(largeConfig))
            }
            else -> if (m <= heightConfig.area) {
                linearInterpolation(m, smallArea, heightConfig.area, getValue(smallConfig), getValue(heightConfig))
            } else {
                linearInterpolation(m, heightConfig.area, largeArea, getValue(heightConfig), getValue(largeConfig))
            }
        }
    }

    // Implementation for popup parameters
    override fun getPopupParams(): INonlinearMotionParams {
        // Returns a new object on each call. Its properties store nothing and call
        // getPopupConfigValue on every read, so reading all seven properties rebuilds the four
        // configs seven times.
        return object : INonlinearMotionParams {
            /**
             * Each property passes a selector that picks one field from a LevelConfig. The
             * selector is applied to both end entries, so each property is interpolated on its own
             * between the same two configs.
             */
            override fun getScaleBounce(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.scaleBounce }

            override fun getScaleResponse(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.scaleResponse }

            override fun getXBounce(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.xBounce }

            override fun getXResponse(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.xResponse }

            override fun getYBounce(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.yBounce }

            override fun getYResponse(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.yResponse }

            /**
             * alphaResponse has no bounce counterpart, matching the LevelConfig builders above,
             * which set only an alpha response value.
             */
            override fun getAlphaResponse(): Float =
                getPopupConfigValue(widthDp, heightDp, isAboveAnchor) { it.alphaResponse }
        }
    }

    // Implementation for dismiss parameters // 消除参数的实现
    override fun getDismissParams(): INonlinearMotionParams {
        // Dismiss counterpart of getPopupParams. It has the same per-read recomputation but reads
        // the Dismiss entries through getDismissConfigValue.
        return object : INonlinearMotionParams {
            /**
             * The size and anchor side come from the constructor, so every property of this object
             * is computed for the same popup shape.
             */
            override fun getScaleBounce(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.scaleBounce }

            override fun getScaleResponse(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.scaleResponse }

            override fun getXBounce(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.xBounce }

            override fun getXResponse(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.xResponse }

            override fun getYBounce(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.yBounce }

            override fun getYResponse(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.yResponse }

            /**
             * Like the other properties, alphaResponse is recomputed from the dismiss entries each
             * time it is read.
             */
            override fun getAlphaResponse(): Float =
                getDismissConfigValue(widthDp, heightDp, isAboveAnchor) { it.alphaResponse }
        }
    }
}
