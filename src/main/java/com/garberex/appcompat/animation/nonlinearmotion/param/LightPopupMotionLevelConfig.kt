/*
 * Maps a popup's width, height and side of its anchor to spring values (bounce and response for
 * scale, X and Y, plus an alpha response) for the show and dismiss animations. Sixteen LevelConfig
 * presets are built once from the private constants: four sizes, times two sides, times show or
 * dismiss. Each public getter passes a field selector to getPopupConfigValue or
 * getDismissConfigValue. That method picks the four presets for the given side and compares the
 * popup's area with theirs. It returns one preset's value, or a linear blend of two neighbouring
 * presets through linearInterpolation. Nothing changes after the object is initialised, so the
 * getters can be called in any order and from any caller.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param

/**
 * 小、长、高、大 四种尺寸的popup和对应的退出方式的配置参数。
 * popup：从none状态到appear状态的动画；
 * exit：从none状态到disappear状态的动画。
 *
 * isAboveAnchor 表示弹出框在锚点上方(false 表示在锚点下方)
 */
object LightPopupMotionLevelConfig {
    /** 小尺寸弹出框默认宽度 */
    private const val SMALL_WIDTH = 120

    /** 小尺寸弹出框默认高度 */
    private const val SMALL_HEIGHT = 120

    /** 宽尺寸弹出框默认宽度 */
    private const val WIDE_WIDTH = 280

    /** 宽尺寸弹出框默认高度 */
    private const val WIDE_HEIGHT = 120

    /** 高尺寸弹出框默认宽度 */
    private const val HEIGHT_WIDTH = 200

    /** 高尺寸弹出框默认高度 */
    private const val HEIGHT_HEIGHT = 300

    /** 大尺寸弹出框默认宽度 */
    private const val LARGE_WIDTH = 350

    /** 大尺寸弹出框默认高度 */
    private const val LARGE_HEIGHT = 350

    /** 弹出动画阻尼比缩放系数参数 */
    private const val SMALL_UP_SCALE_BOUNCE = 0.1f
    /**
     * Scale bounce above the anchor is 0.1 for every size, so every branch of getPopupConfigValue
     * blends equal ends and returns 0.1.
     */
    private const val WIDE_UP_SCALE_BOUNCE = 0.1f
    private const val HEIGHT_UP_SCALE_BOUNCE = 0.1f
    private const val LARGE_UP_SCALE_BOUNCE = 0.1f

    /** 弹出动画响应时间缩放系数参数 */
    private const val SMALL_UP_SCALE_RESPONSE = 0.3f
    /**
     * All four sizes share 0.3 here as well, so the above-anchor scale response does not depend on
     * size.
     */
    private const val WIDE_UP_SCALE_RESPONSE = 0.3f
    private const val HEIGHT_UP_SCALE_RESPONSE = 0.3f
    private const val LARGE_UP_SCALE_RESPONSE = 0.3f

    /** 弹出动画阻尼比x轴系数参数 */
    private const val SMALL_UP_X_BOUNCE = 0.1f
    private const val WIDE_UP_X_BOUNCE = 0.1f
    private const val HEIGHT_UP_X_BOUNCE = 0.1f
    private const val LARGE_UP_X_BOUNCE = 0.1f

    /** 弹出动画响应时间x轴系数参数 */
    private const val SMALL_UP_X_RESPONSE = 0.12f
    /**
     * Only the wide size differs here (0.15 against 0.12). Wide-leaning popups above the anchor
     * rise toward 0.15 at the wide preset, then fall back to 0.12 toward the large one. Tall
     * popups stay at 0.12.
     */
    private const val WIDE_UP_X_RESPONSE = 0.15f
    private const val HEIGHT_UP_X_RESPONSE = 0.12f
    private const val LARGE_UP_X_RESPONSE = 0.12f

    /** 弹出动画阻尼比y轴系数参数 */
    private const val SMALL_UP_Y_BOUNCE = 0.1f
    /**
     * Y bounce above the anchor is 0.1 for every size, so it also comes out constant.
     */
    private const val WIDE_UP_Y_BOUNCE = 0.1f
    private const val HEIGHT_UP_Y_BOUNCE = 0.1f
    private const val LARGE_UP_Y_BOUNCE = 0.1f

    /** 弹出动画响应时间y轴系数参数 */
    private const val SMALL_UP_Y_RESPONSE = 0.25f
    /**
     * Small and wide use 0.25; height and large use 0.28. The wide chain stays at 0.25 up to the
     * wide area and then climbs to 0.28. The tall chain climbs between the small and height
     * presets.
     */
    private const val WIDE_UP_Y_RESPONSE = 0.25f
    private const val HEIGHT_UP_Y_RESPONSE = 0.28f
    private const val LARGE_UP_Y_RESPONSE = 0.28f

    /** 弹出动画响应时间透明度系数参数 */
    private const val SMALL_UP_ALPHA_RESPONSE = 0.15f
    /**
     * These are declared out of size order, with large before wide. Each LevelConfig below picks
     * its constant by name, so the order here has no effect.
     */
    private const val LARGE_UP_ALPHA_RESPONSE = 0.25f
    private const val WIDE_UP_ALPHA_RESPONSE = 0.2f
    private const val HEIGHT_UP_ALPHA_RESPONSE = 0.2f

    /** 弹出动画阻尼比缩放系数参数 */
    private const val SMALL_DOWN_SCALE_BOUNCE = 0.1f
    /**
     * The DOWN constants feed the *_POPUP_DOWN presets, which getPopupConfigValue uses when
     * isAboveAnchor is false. The header above these groups says popup, not dismiss.
     */
    private const val WIDE_DOWN_SCALE_BOUNCE = 0.1f
    private const val HEIGHT_DOWN_SCALE_BOUNCE = 0.1f
    private const val LARGE_DOWN_SCALE_BOUNCE = 0.1f

    /** 弹出动画响应时间缩放系数参数 */
    private const val SMALL_DOWN_SCALE_RESPONSE = 0.25f
    /**
     * Worked value: a below-anchor popup halfway by area between the small and wide presets gets
     * 0.25 + 0.5 * (0.35 - 0.25) = 0.3.
     */
    private const val WIDE_DOWN_SCALE_RESPONSE = 0.35f
    private const val HEIGHT_DOWN_SCALE_RESPONSE = 0.3f
    private const val LARGE_DOWN_SCALE_RESPONSE = 0.3f

    /** 弹出动画阻尼比x轴系数参数 */
    private const val SMALL_DOWN_X_BOUNCE = 0.0f
    /**
     * The small size has 0.0 X bounce and the rest have 0.1. A below-anchor popup at or under the
     * small area gets exactly 0, and larger ones blend up toward 0.1.
     */
    private const val WIDE_DOWN_X_BOUNCE = 0.1f
    private const val HEIGHT_DOWN_X_BOUNCE = 0.1f
    private const val LARGE_DOWN_X_BOUNCE = 0.1f

    /** 弹出动画响应时间x轴系数参数 */
    private const val SMALL_DOWN_X_RESPONSE = 0.2f
    /**
     * Below-anchor X response runs from 0.2 at small to 0.33 at wide, so a wide-leaning popup can
     * reach 0.33 before easing to 0.3 at large.
     */
    private const val WIDE_DOWN_X_RESPONSE = 0.33f
    private const val HEIGHT_DOWN_X_RESPONSE = 0.3f
    private const val LARGE_DOWN_X_RESPONSE = 0.3f

    /** 弹出动画阻尼比y轴系数参数 */
    private const val SMALL_DOWN_Y_BOUNCE = 0.0f
    /**
     * Same pattern as X bounce: 0.0 for small, 0.1 for the other sizes.
     */
    private const val WIDE_DOWN_Y_BOUNCE = 0.1f
    private const val HEIGHT_DOWN_Y_BOUNCE = 0.1f
    private const val LARGE_DOWN_Y_BOUNCE = 0.1f

    /** 弹出动画响应时间y轴系数参数 */
    private const val SMALL_DOWN_Y_RESPONSE = 0.1f
    /**
     * Only the height preset differs (0.12). The wide chain therefore stays at 0.1 throughout,
     * while the tall chain bulges to 0.12 at the height area.
     */
    private const val WIDE_DOWN_Y_RESPONSE = 0.1f
    private const val HEIGHT_DOWN_Y_RESPONSE = 0.12f
    private const val LARGE_DOWN_Y_RESPONSE = 0.1f

    /** 弹出动画响应时间透明度系数参数 */
    private const val SMALL_DOWN_ALPHA_RESPONSE = 0.15f
    private const val WIDE_DOWN_ALPHA_RESPONSE = 0.17f
    private const val HEIGHT_DOWN_ALPHA_RESPONSE = 0.2f
    private const val LARGE_DOWN_ALPHA_RESPONSE = 0.2f

    /** 退出动画阻尼比缩放系数参数 */
    private const val SMALL_DISMISS_UP_SCALE_BOUNCE = 0.0f
    /**
     * This alternating 0.0/0.1 pattern means the chain matters. A wide-leaning dismiss blends from
     * 0.0 at small to 0.1 at wide. A tall one blends from 0.0 to 0.0, so it stays at 0 until it
     * passes the height area, then blends toward 0.1 at large.
     */
    private const val WIDE_DISMISS_UP_SCALE_BOUNCE = 0.1f
    private const val HEIGHT_DISMISS_UP_SCALE_BOUNCE = 0.0f
    private const val LARGE_DISMISS_UP_SCALE_BOUNCE = 0.1f

    /** 退出动画响应时间缩放系数参数 */
    private const val SMALL_DISMISS_UP_SCALE_RESPONSE = 0.15f
    /**
     * Only the large preset differs (0.18), so this value only moves once the area passes the wide
     * or height preset.
     */
    private const val WIDE_DISMISS_UP_SCALE_RESPONSE = 0.15f
    private const val HEIGHT_DISMISS_UP_SCALE_RESPONSE = 0.15f
    private const val LARGE_DISMISS_UP_SCALE_RESPONSE = 0.18f

    /** 退出动画阻尼比x轴系数参数 */
    private const val SMALL_DISMISS_UP_X_BOUNCE = 0.1f
    private const val WIDE_DISMISS_UP_X_BOUNCE = 0.1f
    private const val HEIGHT_DISMISS_UP_X_BOUNCE = 0.1f
    private const val LARGE_DISMISS_UP_X_BOUNCE = 0.1f

    /** 退出动画响应时间x轴系数参数 */
    private const val SMALL_DISMISS_UP_X_RESPONSE = 0.4f
    /**
     * These values are not monotonic in size: small 0.4, wide 0.3, height 0.25, large 0.35. As the
     * area grows, the result first falls and then rises again along either chain.
     */
    private const val WIDE_DISMISS_UP_X_RESPONSE = 0.3f
    private const val HEIGHT_DISMISS_UP_X_RESPONSE = 0.25f
    private const val LARGE_DISMISS_UP_X_RESPONSE = 0.35f

    /** 退出动画阻尼比y轴系数参数 */
    private const val SMALL_DISMISS_UP_Y_BOUNCE = 0.1f
    /**
     * Y bounce for dismissing above the anchor is 0.1 at every size.
     */
    private const val WIDE_DISMISS_UP_Y_BOUNCE = 0.1f
    private const val HEIGHT_DISMISS_UP_Y_BOUNCE = 0.1f
    private const val LARGE_DISMISS_UP_Y_BOUNCE = 0.1f

    /** 退出动画响应时间y轴系数参数 */
    private const val SMALL_DISMISS_UP_Y_RESPONSE = 0.15f
    /**
     * These fall between 0.15 and 0.18, so the resulting dismiss Y response above the anchor never
     * leaves that range.
     */
    private const val WIDE_DISMISS_UP_Y_RESPONSE = 0.18f
    private const val HEIGHT_DISMISS_UP_Y_RESPONSE = 0.17f
    private const val LARGE_DISMISS_UP_Y_RESPONSE = 0.18f

    /** 退出动画响应时间透明度系数参数 */
    private const val SMALL_DISMISS_UP_ALPHA_RESPONSE = 0.25f
    private const val WIDE_DISMISS_UP_ALPHA_RESPONSE = 0.2f
    private const val HEIGHT_DISMISS_UP_ALPHA_RESPONSE = 0.2f
    private const val LARGE_DISMISS_UP_ALPHA_RESPONSE = 0.28f

    /** 退出动画阻尼比缩放系数参数 */
    private const val SMALL_DISMISS_DOWN_SCALE_BOUNCE = 0.1f
    /**
     * The DISMISS_DOWN constants feed the *_DISMISS_DOWN presets, which getDismissConfigValue uses
     * when isAboveAnchor is false.
     */
    private const val WIDE_DISMISS_DOWN_SCALE_BOUNCE = 0.1f
    private const val HEIGHT_DISMISS_DOWN_SCALE_BOUNCE = 0.1f
    private const val LARGE_DISMISS_DOWN_SCALE_BOUNCE = 0.1f

    /** 退出动画响应时间缩放系数参数 */
    private const val SMALL_DISMISS_DOWN_SCALE_RESPONSE = 0.2f
    /**
     * Only the height preset is lower (0.15), so wide-leaning popups keep 0.2 and tall ones dip
     * toward the height area.
     */
    private const val WIDE_DISMISS_DOWN_SCALE_RESPONSE = 0.2f
    private const val HEIGHT_DISMISS_DOWN_SCALE_RESPONSE = 0.15f
    private const val LARGE_DISMISS_DOWN_SCALE_RESPONSE = 0.2f

    /** 退出动画阻尼比x轴系数参数 */
    private const val SMALL_DISMISS_DOWN_X_BOUNCE = 0.1f
    private const val WIDE_DISMISS_DOWN_X_BOUNCE = 0.1f
    private const val HEIGHT_DISMISS_DOWN_X_BOUNCE = 0.1f
    private const val LARGE_DISMISS_DOWN_X_BOUNCE = 0.1f

    /** 退出动画响应时间x轴系数参数 */
    private const val SMALL_DISMISS_DOWN_X_RESPONSE = 0.2f
    /**
     * Same shape as the scale response above: 0.2 everywhere except 0.15 at the height preset.
     */
    private const val WIDE_DISMISS_DOWN_X_RESPONSE = 0.2f
    private const val HEIGHT_DISMISS_DOWN_X_RESPONSE = 0.15f
    private const val LARGE_DISMISS_DOWN_X_RESPONSE = 0.2f

    /** 退出动画阻尼比y轴系数参数 */
    private const val SMALL_DISMISS_DOWN_Y_BOUNCE = 0.1f
    /**
     * X and Y bounce for dismissing below the anchor are all 0.1, so those getters return 0.1 for
     * any size.
     */
    private const val WIDE_DISMISS_DOWN_Y_BOUNCE = 0.1f
    private const val HEIGHT_DISMISS_DOWN_Y_BOUNCE = 0.1f
    private const val LARGE_DISMISS_DOWN_Y_BOUNCE = 0.1f

    /** 退出动画响应时间y轴系数参数 */
    private const val SMALL_DISMISS_DOWN_Y_RESPONSE = 0.4f
    /**
     * Below-anchor dismiss Y response mirrors the above-anchor X response: it starts high at small
     * (0.4) and dips at height (0.25).
     */
    private const val WIDE_DISMISS_DOWN_Y_RESPONSE = 0.3f
    private const val HEIGHT_DISMISS_DOWN_Y_RESPONSE = 0.25f
    private const val LARGE_DISMISS_DOWN_Y_RESPONSE = 0.3f

    /** 退出动画响应时间透明度系数参数 */
    private const val SMALL_DISMISS_DOWN_ALPHA_RESPONSE = 0.3f
    /**
     * The lowest value is at the height preset (0.2) and the highest are at small and large (0.3),
     * so tall popups dip in the middle of their chain.
     */
    private const val WIDE_DISMISS_DOWN_ALPHA_RESPONSE = 0.25f
    private const val HEIGHT_DISMISS_DOWN_ALPHA_RESPONSE = 0.2f
    private const val LARGE_DISMISS_DOWN_ALPHA_RESPONSE = 0.3f

    /** 小尺寸、在锚点下方弹出的popup 动效参数 */
    private val SMALL_POPUP_DOWN =
        LevelConfig(
            SMALL_WIDTH,
            SMALL_HEIGHT,
            SMALL_DOWN_SCALE_BOUNCE,
            SMALL_DOWN_SCALE_RESPONSE,
            SMALL_DOWN_X_BOUNCE,
            SMALL_DOWN_X_RESPONSE,
            SMALL_DOWN_Y_BOUNCE,
            SMALL_DOWN_Y_RESPONSE,
            SMALL_DOWN_ALPHA_RESPONSE
        )

    /** 宽尺寸、在锚点下方弹出的popup 动效参数 */
    private val WIDE_POPUP_DOWN =
        LevelConfig(
            WIDE_WIDTH,
            WIDE_HEIGHT,
            WIDE_DOWN_SCALE_BOUNCE,
            WIDE_DOWN_SCALE_RESPONSE,
            WIDE_DOWN_X_BOUNCE,
            WIDE_DOWN_X_RESPONSE,
            WIDE_DOWN_Y_BOUNCE,
            WIDE_DOWN_Y_RESPONSE,
            WIDE_DOWN_ALPHA_RESPONSE
        )

    /** 高尺寸、在锚点下方弹出的popup 动效参数 */
    private val HEIGHT_POPUP_DOWN =
        LevelConfig(
            HEIGHT_WIDTH,
            HEIGHT_HEIGHT,
            HEIGHT_DOWN_SCALE_BOUNCE,
            HEIGHT_DOWN_SCALE_RESPONSE,
            HEIGHT_DOWN_X_BOUNCE,
            HEIGHT_DOWN_X_RESPONSE,
            HEIGHT_DOWN_Y_BOUNCE,
            HEIGHT_DOWN_Y_RESPONSE,
            HEIGHT_DOWN_ALPHA_RESPONSE
        )

    /** 大尺寸、在锚点下方弹出的popup 动效参数 */
    private val LARGE_POPUP_DOWN =
        LevelConfig(
            LARGE_WIDTH,
            LARGE_HEIGHT,
            LARGE_DOWN_SCALE_BOUNCE,
            LARGE_DOWN_SCALE_RESPONSE,
            LARGE_DOWN_X_BOUNCE,
            LARGE_DOWN_X_RESPONSE,
            LARGE_DOWN_Y_BOUNCE,
            LARGE_DOWN_Y_RESPONSE,
            LARGE_DOWN_ALPHA_RESPONSE
        )

    /** 小尺寸、在锚点上方弹出的popup 动效参数 */
    private val SMALL_POPUP_UP =
        LevelConfig(
            SMALL_WIDTH,
            SMALL_HEIGHT,
            SMALL_UP_SCALE_BOUNCE,
            SMALL_UP_SCALE_RESPONSE,
            SMALL_UP_X_BOUNCE,
            SMALL_UP_X_RESPONSE,
            SMALL_UP_Y_BOUNCE,
            SMALL_UP_Y_RESPONSE,
            SMALL_UP_ALPHA_RESPONSE
        )

    /** 宽尺寸、在锚点上方弹出的popup 动效参数 */
    private val WIDE_POPUP_UP =
        LevelConfig(
            WIDE_WIDTH,
            WIDE_HEIGHT,
            WIDE_UP_SCALE_BOUNCE,
            WIDE_UP_SCALE_RESPONSE,
            WIDE_UP_X_BOUNCE,
            WIDE_UP_X_RESPONSE,
            WIDE_UP_Y_BOUNCE,
            WIDE_UP_Y_RESPONSE,
            WIDE_UP_ALPHA_RESPONSE
        )

    /** 高尺寸、在锚点上方弹出的popup 动效参数 */
    private val HEIGHT_POPUP_UP =
        LevelConfig(
            HEIGHT_WIDTH,
            HEIGHT_HEIGHT,
            HEIGHT_UP_SCALE_BOUNCE,
            HEIGHT_UP_SCALE_RESPONSE,
            HEIGHT_UP_X_BOUNCE,
            HEIGHT_UP_X_RESPONSE,
            HEIGHT_UP_Y_BOUNCE,
            HEIGHT_UP_Y_RESPONSE,
            HEIGHT_UP_ALPHA_RESPONSE
        )

    /** 大尺寸、在锚点上方弹出的popup 动效参数 */
    private val LARGE_POPUP_UP =
        LevelConfig(
            LARGE_WIDTH,
            LARGE_HEIGHT,
            LARGE_UP_SCALE_BOUNCE,
            LARGE_UP_SCALE_RESPONSE,
            LARGE_UP_X_BOUNCE,
            LARGE_UP_X_RESPONSE,
            LARGE_UP_Y_BOUNCE,
            LARGE_UP_Y_RESPONSE,
            LARGE_UP_ALPHA_RESPONSE
        )

    /** 小尺寸、在锚点下方消失的popup 动效参数 */
    private val SMALL_DISMISS_DOWN =
        LevelConfig(
            SMALL_WIDTH,
            SMALL_HEIGHT,
            SMALL_DISMISS_DOWN_SCALE_BOUNCE,
            SMALL_DISMISS_DOWN_SCALE_RESPONSE,
            SMALL_DISMISS_DOWN_X_BOUNCE,
            SMALL_DISMISS_DOWN_X_RESPONSE,
            SMALL_DISMISS_DOWN_Y_BOUNCE,
            SMALL_DISMISS_DOWN_Y_RESPONSE,
            SMALL_DISMISS_DOWN_ALPHA_RESPONSE
        )

    /** 宽尺寸、在锚点下方消失的popup 动效参数 */
    private val WIDE_DISMISS_DOWN =
        LevelConfig(
            WIDE_WIDTH,
            WIDE_HEIGHT,
            WIDE_DISMISS_DOWN_SCALE_BOUNCE,
            WIDE_DISMISS_DOWN_SCALE_RESPONSE,
            WIDE_DISMISS_DOWN_X_BOUNCE,
            WIDE_DISMISS_DOWN_X_RESPONSE,
            WIDE_DISMISS_DOWN_Y_BOUNCE,
            WIDE_DISMISS_DOWN_Y_RESPONSE,
            WIDE_DISMISS_DOWN_ALPHA_RESPONSE
        )

    /** 高尺寸、在锚点下方消失的popup 动效参数 */
    private val HEIGHT_DISMISS_DOWN =
        LevelConfig(
            HEIGHT_WIDTH,
            HEIGHT_HEIGHT,
            HEIGHT_DISMISS_DOWN_SCALE_BOUNCE,
            HEIGHT_DISMISS_DOWN_SCALE_RESPONSE,
            HEIGHT_DISMISS_DOWN_X_BOUNCE,
            HEIGHT_DISMISS_DOWN_X_RESPONSE,
            HEIGHT_DISMISS_DOWN_Y_BOUNCE,
            HEIGHT_DISMISS_DOWN_Y_RESPONSE,
            HEIGHT_DISMISS_DOWN_ALPHA_RESPONSE
        )

    /** 大尺寸、在锚点下方消失的popup 动效参数 */
    private val LARGE_DISMISS_DOWN =
        LevelConfig(
            LARGE_WIDTH,
            LARGE_HEIGHT,
            LARGE_DISMISS_DOWN_SCALE_BOUNCE,
            LARGE_DISMISS_DOWN_SCALE_RESPONSE,
            LARGE_DISMISS_DOWN_X_BOUNCE,
            LARGE_DISMISS_DOWN_X_RESPONSE,
            LARGE_DISMISS_DOWN_Y_BOUNCE,
            LARGE_DISMISS_DOWN_Y_RESPONSE,
            LARGE_DISMISS_DOWN_ALPHA_RESPONSE
        )

    /** 小尺寸、在锚点上方消失的popup 动效参数 */
    private val SMALL_DISMISS_UP =
        LevelConfig(
            SMALL_WIDTH,
            SMALL_HEIGHT,
            SMALL_DISMISS_UP_SCALE_BOUNCE,
            SMALL_DISMISS_UP_SCALE_RESPONSE,
            SMALL_DISMISS_UP_X_BOUNCE,
            SMALL_DISMISS_UP_X_RESPONSE,
            SMALL_DISMISS_UP_Y_BOUNCE,
            SMALL_DISMISS_UP_Y_RESPONSE,
            SMALL_DISMISS_UP_ALPHA_RESPONSE
        )

    /** 宽尺寸、在锚点上方消失的popup 动效参数 */
    private val WIDE_DISMISS_UP =
        LevelConfig(
            WIDE_WIDTH,
            WIDE_HEIGHT,
            WIDE_DISMISS_UP_SCALE_BOUNCE,
            WIDE_DISMISS_UP_SCALE_RESPONSE,
            WIDE_DISMISS_UP_X_BOUNCE,
            WIDE_DISMISS_UP_X_RESPONSE,
            WIDE_DISMISS_UP_Y_BOUNCE,
            WIDE_DISMISS_UP_Y_RESPONSE,
            WIDE_DISMISS_UP_ALPHA_RESPONSE
        )

    /** 高尺寸、在锚点上方消失的popup 动效参数 */
    private val HEIGHT_DISMISS_UP =
        LevelConfig(
            HEIGHT_WIDTH,
            HEIGHT_HEIGHT,
            HEIGHT_DISMISS_UP_SCALE_BOUNCE,
            HEIGHT_DISMISS_UP_SCALE_RESPONSE,
            HEIGHT_DISMISS_UP_X_BOUNCE,
            HEIGHT_DISMISS_UP_X_RESPONSE,
            HEIGHT_DISMISS_UP_Y_BOUNCE,
            HEIGHT_DISMISS_UP_Y_RESPONSE,
            HEIGHT_DISMISS_UP_ALPHA_RESPONSE
        )

    /** 大尺寸、在锚点上方消失的popup 动效参数 */
    private val LARGE_DISMISS_UP =
        LevelConfig(
            LARGE_WIDTH,
            LARGE_HEIGHT,
            LARGE_DISMISS_UP_SCALE_BOUNCE,
            LARGE_DISMISS_UP_SCALE_RESPONSE,
            LARGE_DISMISS_UP_X_BOUNCE,
            LARGE_DISMISS_UP_X_RESPONSE,
            LARGE_DISMISS_UP_Y_BOUNCE,
            LARGE_DISMISS_UP_Y_RESPONSE,
            LARGE_DISMISS_UP_ALPHA_RESPONSE
        )

    /**
     * 获取 popup 的配置值
     * @param width 弹出框的宽度
     * @param height 弹出框的高度
     * @param isAboveAnchor 是否在锚点上方
     * @param getValue 从配置对象中获取特定值的函数
     * @return 根据面积和位置计算后的配置值
     */
    private fun getPopupConfigValue(width: Int, height: Int, isAboveAnchor: Boolean, getValue: (LevelConfig) -> Float): Float {
        // Area alone sets how far between two presets a popup sits. The width-versus-height test
        // below only chooses which middle preset the blend passes through.
        val area = width * height
        // Despite the Down suffix, these four locals hold the above-anchor presets when
        // isAboveAnchor is true and the below-anchor ones otherwise. Every branch reads from this
        // one set, so values from the two sides are never mixed.
        val smallDown = if (isAboveAnchor) SMALL_POPUP_UP else SMALL_POPUP_DOWN
        val wideDown = if (isAboveAnchor) WIDE_POPUP_UP else WIDE_POPUP_DOWN
        val heightDown = if (isAboveAnchor) HEIGHT_POPUP_UP else HEIGHT_POPUP_DOWN
        val largeDown = if (isAboveAnchor) LARGE_POPUP_UP else LARGE_POPUP_DOWN

        // Branches are tried in order, and the two clamps come first. An area at or below the
        // small preset returns the small value, and one at or above the large preset returns the
        // large value, so nothing is extrapolated past either end. If both tests could hold, the
        // small preset wins because it is checked first.
        return when {
            area <= smallDown.area -> getValue(smallDown)
            area >= largeDown.area -> getValue(largeDown)
            // Between the clamps, a popup at least as wide as it is tall takes the small, wide,
            // large chain. A square popup always lands here, not in the tall chain.
            width >= height -> {
                // To get here the area must be above the small area. If it is also at most the
                // wide area, the fraction inside linearInterpolation lies in (0, 1] and the result
                // stays between the small and wide values.
                if (area <= wideDown.area) {
                    linearInterpolation(
                        area,
                        smallDown.area,
                        wideDown.area,
                        getValue(smallDown),
                        getValue(wideDown)
                    )
                } else {
                    // Here the area is above the wide area and below the large one, so the result
                    // moves from the wide value toward the large value but never reaches it.
                    linearInterpolation(
                        area,
                        wideDown.area,
                        largeDown.area,
                        getValue(wideDown),
                        getValue(largeDown)
                    )
                }
            }

            else -> {
                // A popup taller than it is wide uses the same scheme through the height preset.
                // The two chains can give different results for the same area: below the anchor, Y
                // response is 0.1 at the wide point but 0.12 at the height point.
                if (area <= heightDown.area) {
                    linearInterpolation(
                        area,
                        smallDown.area,
                        heightDown.area,
                        getValue(smallDown),
                        getValue(heightDown)
                    )
                } else {
                    // This blends from the height value toward the large one for tall popups
                    // bigger than the height preset.
                    linearInterpolation(
                        area,
                        heightDown.area,
                        largeDown.area,
                        getValue(heightDown),
                        getValue(largeDown)
                    )
                }
            }
        }
    }

    /**
     * 获取 dismiss 的配置值
     * @param width 弹出框的宽度
     * @param height 弹出框的高度
     * @param isAboveAnchor 是否在锚点上方
     * @param getValue 从配置对象中获取特定值的函数
     * @return 根据面积和位置计算后的配置值
     */
    private fun getDismissConfigValue(width: Int, height: Int, isAboveAnchor: Boolean, getValue: (LevelConfig) -> Float): Float {
        // The selection here is the same as in getPopupConfigValue, but over the dismiss presets.
        // If the branch rules change, both methods need the same change to keep show and dismiss
        // consistent.
        val area = width * height
        // Despite the Up suffix, these locals hold the *_DISMISS_DOWN presets when isAboveAnchor
        // is false and the *_DISMISS_UP ones when it is true.
        val smallUp = if (isAboveAnchor) SMALL_DISMISS_UP else SMALL_DISMISS_DOWN
        val wideUp = if (isAboveAnchor) WIDE_DISMISS_UP else WIDE_DISMISS_DOWN
        val heightUp = if (isAboveAnchor) HEIGHT_DISMISS_UP else HEIGHT_DISMISS_DOWN
        val largeUp = if (isAboveAnchor) LARGE_DISMISS_UP else LARGE_DISMISS_DOWN

        // The clamps come first, as in the popup path: at or below the small area, or at or above
        // the large area, the preset value is returned unchanged.
        return when {
            area <= smallUp.area -> getValue(smallUp)
            area >= largeUp.area -> getValue(largeUp)
            // Wide or square popups pass through the wide dismiss preset. Worked value for
            // above-anchor X response: halfway by area from small to wide gives 0.4 + 0.5 * (0.3 -
            // 0.4) = 0.35.
            width >= height -> {
                if (area <= wideUp.area) {
                    linearInterpolation(
                        area,
                        smallUp.area,
                        wideUp.area,
                        getValue(smallUp),
                        getValue(wideUp)
                    )
                } else {
                    // The result moves from the wide dismiss value toward, but never reaching, the
                    // large one.
                    linearInterpolation(
                        area,
                        wideUp.area,
                        largeUp.area,
                        getValue(wideUp),
                        getValue(largeUp)
                    )
                }
            }

            else -> {
                // Tall popups blend through the height dismiss preset instead of the wide one.
                if (area <= heightUp.area) {
                    linearInterpolation(
                        area,
                        smallUp.area,
                        heightUp.area,
                        getValue(smallUp),
                        getValue(heightUp)
                    )
                } else {
                    // Tall popups bigger than the height preset blend from its value toward the
                    // large preset's.
                    linearInterpolation(
                        area,
                        heightUp.area,
                        largeUp.area,
                        getValue(heightUp),
                        getValue(largeUp)
                    )
                }
            }
        }
    }

    /**
     * 根据弹出框的面积和位置获取缩放阻尼值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的缩放阻尼值。
     */
    @JvmStatic
    fun getPopupScaleBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // Each getter reruns the full area and branch selection for its single field. A caller
        // that needs all seven values for one popup repeats the same choice seven times, with
        // results that agree because the presets never change. The result always lies within that
        // side's four preset values. @JvmStatic lets Java call this directly on the class.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.scaleBounce }
    }

    /**
     * 根据弹出框的面积和位置获取缩放响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的缩放响应值。
     */
    @JvmStatic
    fun getPopupScaleResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // Above the anchor every preset holds 0.3, so the result is 0.3 for any size. Below it,
        // the result falls between 0.25 and 0.35.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.scaleResponse }
    }

    /**
     * 根据弹出框的面积和位置获取X轴阻尼值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的X轴阻尼值。
     */
    @JvmStatic
    fun getPopupXBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is always 0.1 above the anchor. Below it, the result is 0.0 at or under the
        // small area and rises toward 0.1 beyond it.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.xBounce }
    }

    /**
     * 根据弹出框的面积和位置获取X轴响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的X轴响应值。
     */
    @JvmStatic
    fun getPopupXResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.12 and 0.15 above the anchor and between 0.2 and 0.33 below it.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.xResponse }
    }

    /**
     * 根据弹出框的面积和位置获取Y轴阻尼值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的Y轴阻尼值。
     */
    @JvmStatic
    fun getPopupYBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is always 0.1 above the anchor and between 0.0 and 0.1 below it.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.yBounce }
    }

    /**
     * 根据弹出框的面积和位置获取Y轴响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的Y轴响应值。
     */
    @JvmStatic
    fun getPopupYResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.25 and 0.28 above the anchor and between 0.1 and 0.12 below it.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.yResponse }
    }

    /**
     * 根据弹出框的面积和位置获取透明度响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的透明度响应值。
     */
    @JvmStatic
    fun getPopupAlphaResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.15 and 0.25 above the anchor and between 0.15 and 0.2 below it.
        return getPopupConfigValue(width, height, isAboveAnchor) { it.alphaResponse }
    }

    /**
     * 根据弹出框的面积和位置获取缩放阻尼值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的缩放阻尼值。
     */
    @JvmStatic
    fun getDismissScaleBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.0 and 0.1 above the anchor and always 0.1 below it.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.scaleBounce }
    }

    /**
     * 根据弹出框的面积和位置获取缩放响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的缩放响应值。
     */
    @JvmStatic
    fun getDismissScaleResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.15 and 0.18 above the anchor and between 0.15 and 0.2 below it.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.scaleResponse }
    }

    /**
     * 根据弹出框的面积和位置获取X轴阻尼值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的X轴阻尼值。
     */
    @JvmStatic
    fun getDismissXBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is always 0.1 on both sides, because every dismiss preset holds 0.1 here.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.xBounce }
    }

    /**
     * 根据弹出框的面积和位置获取X轴响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的X轴响应值。
     */
    @JvmStatic
    fun getDismissXResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.25 and 0.4 above the anchor and between 0.15 and 0.2 below it.
        // Above the anchor it can fall and then rise as the area grows.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.xResponse }
    }

    /**
     * 根据弹出框的面积和位置获取Y轴阻尼值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的Y轴阻尼值。
     */
    @JvmStatic
    fun getDismissYBounce(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is always 0.1 on both sides, for the same reason as the X bounce.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.yBounce }
    }

    /**
     * 根据弹出框的面积和位置获取Y轴响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的Y轴响应值。
     */
    @JvmStatic
    fun getDismissYResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.15 and 0.18 above the anchor and between 0.25 and 0.4 below it.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.yResponse }
    }

    /**
     * 根据弹出框的面积和位置获取透明度响应值。
     * 参数:
     * - width: 弹出框的宽度。
     * - height: 弹出框的高度。
     * - isAboveAnchor: 一个布尔值，表示弹出框是否在锚点上方。
     * 返回值:
     * - 计算后的透明度响应值。
     */
    @JvmStatic
    fun getDismissAlphaResponse(width: Int, height: Int, isAboveAnchor: Boolean): Float {
        // The result is between 0.2 and 0.28 above the anchor and between 0.2 and 0.3 below it.
        return getDismissConfigValue(width, height, isAboveAnchor) { it.alphaResponse }
    }

    // 线性插值函数
    private fun linearInterpolation(
        m: Int,
        startArea: Int,
        endArea: Int,
        startValue: Float,
        endValue: Float
    ): Float {
        // 如果起始面积和结束面积相等，直接返回起始值，避免除以零
        if (endArea == startArea) return startValue
        // This maps m's position between the two areas onto the two values. Example: m = 20000,
        // startArea = 10000, endArea = 30000, startValue 0.1, endValue 0.3 gives 0.1 + 10000 /
        // 20000 * 0.2 = 0.2. toFloat on the numerator forces float division; with Int division the
        // fraction would truncate to 0 for every m below endArea. An m outside the two areas would
        // extrapolate, which is why the callers clamp first.
        return startValue + (m - startArea).toFloat() / (endArea - startArea) * (endValue - startValue)
    }
}
