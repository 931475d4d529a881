/*
 * Picks spring bounce and response values for a popup's show and dismiss motion based on the
 * popup's pixel size and whether it sits above its anchor. Four reference levels (small, wide,
 * tall, large) each hold a size plus bounce and response values per channel. Each level is rebuilt
 * as a LevelConfig from the mutable fields on every read. The public getters select one channel
 * with a lambda, and the shared lookup either clamps to the small or large level or linearly
 * interpolates by area between two levels chosen by the popup's shape.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param

object PopupMotionLevelConfig {
    /**
     * Reference sizes for the four levels, passed as the first two LevelConfig arguments. They are
     * public vars, so a caller can retune them at runtime, and the next lookup uses the new values
     * because the level getters below read them on every access.
     */
    var mSmallWidth = 120
    var mSmallHeight = 120
    var mWideWidth = 280
    var mWideHeight = 120
    var mHeightWidth = 200
    var mHeightHeight = 300
    var mLargeWidth = 350
    var mLargeHeight = 350


    // Small popup down
    var mSmallDownScaleBounce = 0.2f
    /**
     * Show values for a popup below its anchor; getPopupConfigValue uses the Down groups when
     * isAboveAnchor is false. Each group supplies bounce and response for scale, X and Y, and only
     * a response for alpha, matching the LevelConfig constructor order used below.
     */
    var mSmallDownScaleResponse = 0.34f
    var mSmallDownXBounce = 0.2f
    var mSmallDownXResponse = 0.334f
    var mSmallDownYBounce = 0.1f
    var mSmallDownYResponse = 0.28f
    var mSmallDownAlphaResponse = 0.2f

    // Wide popup down
    var mWideDownScaleBounce = 0.2f
    var mWideDownScaleResponse = 0.436f
    var mWideDownXBounce = 0.1f
    var mWideDownXResponse = 0.33f
    var mWideDownYBounce = 0.1f
    var mWideDownYResponse = 0.15f
    var mWideDownAlphaResponse = 0.2f

    // Height popup down
    var mHeightDownScaleBounce = 0.2f
    var mHeightDownScaleResponse = 0.512f
    var mHeightDownXBounce = 0.1f
    var mHeightDownXResponse = 0.399f
    var mHeightDownYBounce = 0.1f
    var mHeightDownYResponse = 0.17f
    var mHeightDownAlphaResponse = 0.315f

    // Large popup down
    var mLargeDownScaleBounce = 0.2f
    var mLargeDownScaleResponse = 0.47f
    var mLargeDownXBounce = 0.1f
    var mLargeDownXResponse = 0.37f
    var mLargeDownYBounce = 0.1f
    var mLargeDownYResponse = 0.14f
    var mLargeDownAlphaResponse = 0.28f


    // Small popup up
    var mSmallUpScaleBounce = 0.2f
    /**
     * Show values for a popup above its anchor, used when isAboveAnchor is true. They share the
     * level sizes with the Down groups, so only the spring values differ between the two
     * directions.
     */
    var mSmallUpScaleResponse = 0.339f
    var mSmallUpXBounce = 0.1f
    var mSmallUpXResponse = 0.14f
    var mSmallUpYBounce = 0.1f
    var mSmallUpYResponse = 0.275f
    var mSmallUpAlphaResponse = 0.2f

    // Wide popup up
    var mWideUpScaleBounce = 0.2f
    var mWideUpScaleResponse = 0.46f
    var mWideUpXBounce = 0.1f
    var mWideUpXResponse = 0.23f
    var mWideUpYBounce = 0.1f
    var mWideUpYResponse = 0.36f
    var mWideUpAlphaResponse = 0.2f

    // Height popup up
    var mHeightUpScaleBounce = 0.2f
    var mHeightUpScaleResponse = 0.48f
    var mHeightUpXBounce = 0.1f
    var mHeightUpXResponse = 0.23f
    var mHeightUpYBounce = 0.1f
    var mHeightUpYResponse = 0.4f
    var mHeightUpAlphaResponse = 0.2f

    // Large popup up
    var mLargeUpScaleBounce = 0.2f
    var mLargeUpScaleResponse = 0.533f
    var mLargeUpXBounce = 0.1f
    var mLargeUpXResponse = 0.32f
    var mLargeUpYBounce = 0.1f
    var mLargeUpYResponse = 0.437f
    var mLargeUpAlphaResponse = 0.25f

    // Small dismiss down
    var mSmallDismissDownScaleBounce = 0.1f
    /**
     * Dismiss values below the anchor. Only getDismissConfigValue reads the Dismiss groups, so
     * retuning them never changes the show motion, and the reverse holds too.
     */
    var mSmallDismissDownScaleResponse = 0.197f
    var mSmallDismissDownXBounce = 0.1f
    var mSmallDismissDownXResponse = 0.18f
    var mSmallDismissDownYBounce = 0.1f
    var mSmallDismissDownYResponse = 0.28f
    var mSmallDismissDownAlphaResponse = 0.18f

    // Wide dismiss down
    var mWideDismissDownScaleBounce = 0.1f
    var mWideDismissDownScaleResponse = 0.21f
    var mWideDismissDownXBounce = 0.1f
    var mWideDismissDownXResponse = 0.219f
    var mWideDismissDownYBounce = 0.1f
    var mWideDismissDownYResponse = 0.46f
    var mWideDismissDownAlphaResponse = 0.234f

    // Height dismiss down
    var mHeightDismissDownScaleBounce = 0.1f
    var mHeightDismissDownScaleResponse = 0.235f
    var mHeightDismissDownXBounce = 0.1f
    var mHeightDismissDownXResponse = 0.22f
    var mHeightDismissDownYBounce = 0.1f
    var mHeightDismissDownYResponse = 0.33f
    var mHeightDismissDownAlphaResponse = 0.199f

    // Large dismiss down
    var mLargeDismissDownScaleBounce = 0.1f
    var mLargeDismissDownScaleResponse = 0.35f
    var mLargeDismissDownXBounce = 0.1f
    var mLargeDismissDownXResponse = 0.338f
    var mLargeDismissDownYBounce = 0.1f
    var mLargeDismissDownYResponse = 0.53f
    var mLargeDismissDownAlphaResponse = 0.323f

    // Small dismiss up
    var mSmallDismissUpScaleBounce = 0.1f
    var mSmallDismissUpScaleResponse = 0.2f
    var mSmallDismissUpXBounce = 0.2f
    var mSmallDismissUpXResponse = 0.363f
    var mSmallDismissUpYBounce = 0.2f
    var mSmallDismissUpYResponse = 0.23f
    var mSmallDismissUpAlphaResponse = 0.2f

    // Wide dismiss up
    var mWideDismissUpScaleBounce = 0.1f
    var mWideDismissUpScaleResponse = 0.2f
    var mWideDismissUpXBounce = 0.1f
    var mWideDismissUpXResponse = 0.28f
    var mWideDismissUpYBounce = 0.1f
    var mWideDismissUpYResponse = 0.193f
    var mWideDismissUpAlphaResponse = 0.23f

    // Height dismiss up
    var mHeightDismissUpScaleBounce = 0.1f
    var mHeightDismissUpScaleResponse = 0.217f
    var mHeightDismissUpXBounce = 0.1f
    var mHeightDismissUpXResponse = 0.391f
    var mHeightDismissUpYBounce = 0.1f
    var mHeightDismissUpYResponse = 0.22f
    var mHeightDismissUpAlphaResponse = 0.25f

    // Large dismiss up
    var mLargeDismissUpScaleBounce = 0.2f
    var mLargeDismissUpScaleResponse = 0.279f
    var mLargeDismissUpXBounce = 0.1f
    var mLargeDismissUpXResponse = 0.42f
    var mLargeDismissUpYBounce = 0.1f
    var mLargeDismissUpYResponse = 0.288f
    var mLargeDismissUpAlphaResponse = 0.3f

    /**
     * Getter with no backing field, so it builds a new LevelConfig on every access. Edits to the
     * m-prefixed vars therefore take effect on the next lookup without any reset step. Each lookup
     * builds four of these per call, and each getValue call builds another.
     */
    private val smallPopupDown: LevelConfig
        get() = LevelConfig(
            mSmallWidth,
            mSmallHeight,
            mSmallDownScaleBounce,
            mSmallDownScaleResponse,
            mSmallDownXBounce,
            mSmallDownXResponse,
            mSmallDownYBounce,
            mSmallDownYResponse,
            mSmallDownAlphaResponse
        )

    private val widePopupDown: LevelConfig
        get() = LevelConfig(
            mWideWidth,
            mWideHeight,
            mWideDownScaleBounce,
            mWideDownScaleResponse,
            mWideDownXBounce,
            mWideDownXResponse,
            mWideDownYBounce,
            mWideDownYResponse,
            mWideDownAlphaResponse
        )

    private val heightPopupDown: LevelConfig
        get() = LevelConfig(
            mHeightWidth,
            mHeightHeight,
            mHeightDownScaleBounce,
            mHeightDownScaleResponse,
            mHeightDownXBounce,
            mHeightDownXResponse,
            mHeightDownYBounce,
            mHeightDownYResponse,
            mHeightDownAlphaResponse
        )

    private val largePopupDown: LevelConfig
        get() = LevelConfig(
            mLargeWidth,
            mLargeHeight,
            mLargeDownScaleBounce,
            mLargeDownScaleResponse,
            mLargeDownXBounce,
            mLargeDownXResponse,
            mLargeDownYBounce,
            mLargeDownYResponse,
            mLargeDownAlphaResponse
        )

    /**
     * Above-anchor show levels, paired one-to-one with the Down getters by getPopupConfigValue.
     */
    private val smallPopupUp: LevelConfig
        get() = LevelConfig(
            mSmallWidth,
            mSmallHeight,
            mSmallUpScaleBounce,
            mSmallUpScaleResponse,
            mSmallUpXBounce,
            mSmallUpXResponse,
            mSmallUpYBounce,
            mSmallUpYResponse,
            mSmallUpAlphaResponse
        )

    private val widePopupUp: LevelConfig
        get() = LevelConfig(
            mWideWidth,
            mWideHeight,
            mWideUpScaleBounce,
            mWideUpScaleResponse,
            mWideUpXBounce,
            mWideUpXResponse,
            mWideUpYBounce,
            mWideUpYResponse,
            mWideUpAlphaResponse
        )

    private val heightPopupUp: LevelConfig
        get() = LevelConfig(
            mHeightWidth,
            mHeightHeight,
            mHeightUpScaleBounce,
            mHeightUpScaleResponse,
            mHeightUpXBounce,
            mHeightUpXResponse,
            mHeightUpYBounce,
            mHeightUpYResponse,
            mHeightUpAlphaResponse
        )

    private val largePopupUp: LevelConfig
        get() = LevelConfig(
            mLargeWidth,
            mLargeHeight,
            mLargeUpScaleBounce,
            mLargeUpScaleResponse,
            mLargeUpXBounce,
            mLargeUpXResponse,
            mLargeUpYBounce,
            mLargeUpYResponse,
            mLargeUpAlphaResponse
        )

    /**
     * Dismiss levels, built the same way from the Dismiss fields and paired Down/Up by
     * getDismissConfigValue.
     */
    private val smallDismissDown: LevelConfig
        get() = LevelConfig(
            mSmallWidth,
            mSmallHeight,
            mSmallDismissDownScaleBounce,
            mSmallDismissDownScaleResponse,
            mSmallDismissDownXBounce,
            mSmallDismissDownXResponse,
            mSmallDismissDownYBounce,
            mSmallDismissDownYResponse,
            mSmallDismissDownAlphaResponse
        )

    private val wideDismissDown: LevelConfig
        get() = LevelConfig(
            mWideWidth,
            mWideHeight,
            mWideDismissDownScaleBounce,
            mWideDismissDownScaleResponse,
            mWideDismissDownXBounce,
            mWideDismissDownXResponse,
            mWideDismissDownYBounce,
            mWideDismissDownYResponse,
            mWideDismissDownAlphaResponse
        )

    private val heightDismissDown: LevelConfig
        get() = LevelConfig(
            mHeightWidth,
            mHeightHeight,
            mHeightDismissDownScaleBounce,
            mHeightDismissDownScaleResponse,
            mHeightDismissDownXBounce,
            mHeightDismissDownXResponse,
            mHeightDismissDownYBounce,
            mHeightDismissDownYResponse,
            mHeightDismissDownAlphaResponse
        )

    private val largeDismissDown: LevelConfig
        get() = LevelConfig(
            mLargeWidth,
            mLargeHeight,
            mLargeDismissDownScaleBounce,
            mLargeDismissDownScaleResponse,
            mLargeDismissDownXBounce,
            mLargeDismissDownXResponse,
            mLargeDismissDownYBounce,
            mLargeDismissDownYResponse,
            mLargeDismissDownAlphaResponse
        )

    private val smallDismissUp: LevelConfig
        get() = LevelConfig(
            mSmallWidth,
            mSmallHeight,
            mSmallDismissUpScaleBounce,
            mSmallDismissUpScaleResponse,
            mSmallDismissUpXBounce,
            mSmallDismissUpXResponse,
            mSmallDismissUpYBounce,
            mSmallDismissUpYResponse,
            mSmallDismissUpAlphaResponse
        )

    private val wideDismissUp: LevelConfig
        get() = LevelConfig(
            mWideWidth,
            mWideHeight,
            mWideDismissUpScaleBounce,
            mWideDismissUpScaleResponse,
            mWideDismissUpXBounce,
            mWideDismissUpXResponse,
            mWideDismissUpYBounce,
            mWideDismissUpYResponse,
            mWideDismissUpAlphaResponse
        )

    private val heightDismissUp: LevelConfig
        get() = LevelConfig(
            mHeightWidth,
            mHeightHeight,
            mHeightDismissUpScaleBounce,
            mHeightDismissUpScaleResponse,
            mHeightDismissUpXBounce,
            mHeightDismissUpXResponse,
            mHeightDismissUpYBounce,
            mHeightDismissUpYResponse,
            mHeightDismissUpAlphaResponse
        )

    private val largeDismissUp: LevelConfig
        get() = LevelConfig(
            mLargeWidth,
            mLargeHeight,
            mLargeDismissUpScaleBounce,
            mLargeDismissUpScaleResponse,
            mLargeDismissUpXBounce,
            mLargeDismissUpXResponse,
            mLargeDismissUpYBounce,
            mLargeDismissUpYResponse,
            mLargeDismissUpAlphaResponse
        )

    /**
     * Shared lookup for the show channels. getValue picks which LevelConfig field to read, so the
     * same clamp-and-interpolate rule serves every channel. The result is always a level's own
     * value or a straight-line blend of two levels' values.
     */
    private fun getPopupConfigValue(
        width: Int,
        height: Int,
        isAboveAnchor: Boolean,
        getValue: (LevelConfig) -> Float
    ): Float {
        // Size is compared by area alone, so two popups with the same area get the same clamped
        // result whatever their proportions. Shape only decides which middle level is used in
        // between.
        val area = width * height
        // isAboveAnchor picks the whole set at once, so all four levels in one lookup come from
        // the same direction.
        val small = if (isAboveAnchor) smallPopupUp else smallPopupDown
        val wide = if (isAboveAnchor) widePopupUp else widePopupDown
        val tall = if (isAboveAnchor) heightPopupUp else heightPopupDown
        val large = if (isAboveAnchor) largePopupUp else largePopupDown

        // 1. 超出最小/最大区域
        if (area <= small.area) return getValue(small)
        // The small check runs first, so an area at or below small.area returns the small value
        // even if it is also at or above large.area.
        if (area >= large.area) return getValue(large)

        // 2. 在区间内，按形状切换插值目标
        return if (width >= height) {
            // 宽形状
            when {
                // width >= height sends square popups down the wide path. Between small and wide,
                // the blend runs from the small value to the wide value; past wide it runs from
                // wide toward large. For example, a 150 by 100 popup always uses the wide level as
                // its middle point, never tall.
                area <= wide.area -> linearInterpolation(area, small.area, wide.area, getValue(small), getValue(wide))
                else -> linearInterpolation(area, wide.area, large.area, getValue(wide), getValue(large))
            }
        } else {
            // 高形状
            when {
                // Strictly taller-than-wide popups blend through the tall level instead. Two
                // popups of equal area but swapped width and height can therefore get different
                // values.
                area <= tall.area -> linearInterpolation(area, small.area, tall.area, getValue(small), getValue(tall))
                else -> linearInterpolation(area, tall.area, large.area, getValue(tall), getValue(large))
            }
        }
    }

    /**
     * Same clamp-and-interpolate rule as getPopupConfigValue, but over the Dismiss levels. A
     * change to one method's branching must be copied to the other to keep show and dismiss
     * consistent.
     */
    private fun getDismissConfigValue(
        width: Int,
        height: Int,
        isAboveAnchor: Boolean,
        getValue: (LevelConfig) -> Float
    ): Float {
        val area = width * height
        val small = if (isAboveAnchor) smallDismissUp else smallDismissDown
        val wide = if (isAboveAnchor) wideDismissUp else wideDismissDown
        val tall = if (isAboveAnchor) heightDismissUp else heightDismissDown
        val large = if (isAboveAnchor) largeDismissUp else largeDismissDown

        // 1. 超出最小/最大区域
        if (area <= small.area) return getValue(small)
        // An area at or above the large level returns the large value unchanged, so very large
        // popups all share one motion.
        if (area >= large.area) return getValue(large)

        // 2. 在区间内，按形状切换插值目标
        return if (width >= height) {
            // 宽形状
            when {
                area <= wide.area -> linearInterpolation(area, small.area, wide.area, getValue(small), getValue(wide))
                else -> linearInterpolation(area, wide.area, large.area, getValue(wide), getValue(large))
            }
        } else {
            // 高形状
            when {
                area <= tall.area -> linearInterpolation(area, small.area, tall.area, getValue(small), getValue(tall))
                else -> linearInterpolation(area, tall.area, large.area, getValue(tall), getValue(large))
            }
        }
    }

    @JvmStatic
    fun getPopupScaleBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // Only this lambda differs between the popup getters; the level choice and interpolation
        // are identical for every channel.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.scaleBounce }
    }

    @JvmStatic
    fun getPopupScaleResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getPopupConfigValue(width, height, isAboveAnchor) { it.scaleResponse }
    }

    @JvmStatic
    fun getPopupXBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getPopupConfigValue(width, height, isAboveAnchor) { it.xBounce }
    }

    @JvmStatic
    fun getPopupXResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getPopupConfigValue(width, height, isAboveAnchor) { it.xResponse }
    }

    @JvmStatic
    fun getPopupYBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getPopupConfigValue(width, height, isAboveAnchor) { it.yBounce }
    }

    @JvmStatic
    fun getPopupYResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getPopupConfigValue(width, height, isAboveAnchor) { it.yResponse }
    }

    @JvmStatic
    fun getPopupAlphaResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getPopupConfigValue(width, height, isAboveAnchor) { it.alphaResponse }
    }

    /**
     * Dismiss getters, built the same way as the show getters but routed through
     * getDismissConfigValue.
     */
    @JvmStatic
    fun getDismissScaleBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.scaleBounce }
    }

    @JvmStatic
    fun getDismissScaleResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.scaleResponse }
    }

    @JvmStatic
    fun getDismissXBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.xBounce }
    }

    @JvmStatic
    fun getDismissXResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.xResponse }
    }

    @JvmStatic
    fun getDismissYBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.yBounce }
    }

    @JvmStatic
    fun getDismissYResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.yResponse }
    }

    @JvmStatic
    fun getDismissAlphaResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        return getDismissConfigValue(width, height, isAboveAnchor) { it.alphaResponse }
    }

    /**
     * Maps m linearly from the range startArea to endArea onto startValue to endValue, using float
     * division so integer areas do not truncate. Worked example: m = 18000, startArea = 14400,
     * endArea = 33600, startValue = 0.34, endValue = 0.436. That gives 3600 / 19200 = 0.1875 of
     * the way along, and 0.34 + 0.1875 × 0.096 = 0.358.
     */
    private fun linearInterpolation(
        m: Int,
        startArea: Int,
        endArea: Int,
        startValue: Float,
        endValue: Float
    ): Float {
        // When the two areas are equal, the division below would be by zero. Returning startValue
        // avoids that and yields the start level's value for any m.
        if (endArea == startArea) return startValue
        // No clamping is done here. An m outside the start-to-end range extrapolates past the end
        // values, so the callers' earlier area checks are what keep the result between two levels.
        return startValue + (m - startArea) / (endArea - startArea).toFloat() * (endValue - startValue)
    }
}
