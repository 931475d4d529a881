/*
 * Holds the string keys and numeric limits for a set of tunable popup motion parameters, all under
 * one GROUP. The numeric limits feed scalarInt and scalarFloat, which give every entry a zero
 * lower bound and take the MAX and STEP values from here. Names follow a Level-Phase-Property
 * pattern. Four levels (Small, Wide, Large, Height) times four phases (Up, Down, DismissUp,
 * DismissDown) times seven properties gives 112 motion names, plus eight width and height names.
 * All 120 name strings are distinct.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param.olivelink

/**
 * Holds compile-time constants only, and being internal they are visible only within the module.
 */
internal object OliveLinkLevelConfigConstants {
    /**
     * Passed as the first ScalarData constructor argument by both scalarInt and scalarFloat, so
     * every entry they build lands in this one group.
     */
    const val GROUP = "PopupMotionLevelConfig"
    /**
     * Reads as size (dp), the one unit label here that names a measurement rather than a motion
     * phase.
     */
    const val UNIT_SIZE = "尺寸(dp)"
    /**
     * This and the next three labels read popup-up, popup-down, dismiss-up and dismiss-down,
     * matching the Up, Down, DismissUp and DismissDown phases in the names below.
     */
    const val UNIT_POPUP_UP = "弹出-向上"
    const val UNIT_POPUP_DOWN = "弹出-向下"
    const val UNIT_DISMISS_UP = "消失-向上"
    const val UNIT_DISMISS_DOWN = "消失-向下"

    /**
     * Upper bound for integer entries; with the zero floor and a step of 1, an entry can take 1001
     * values, from 0 through 1000.
     */
    const val SCALAR_INT_MAX = 1000
    const val SCALAR_INT_STEP = 1

    /**
     * Upper bound for float entries: going from 0 to 5 in steps of 0.001 gives 5000 steps, so
     * there are 5001 selectable values, such as 0.350 or 1.275.
     */
    const val SCALAR_FLOAT_MAX = 5f
    /**
     * Together with SCALAR_FLOAT_MAX, this gives three decimal places of resolution across the
     * whole float range.
     */
    const val SCALAR_FLOAT_STEP = 0.001f

    /**
     * Width and height names for the four levels, where the Chinese suffixes read width and
     * height. Height is itself a level name, so NAME_HEIGHT_HEIGHT is the height of the Height
     * level.
     */
    const val NAME_SMALL_WIDTH = "Small宽度"
    const val NAME_SMALL_HEIGHT = "Small高度"
    const val NAME_WIDE_WIDTH = "Wide宽度"
    const val NAME_WIDE_HEIGHT = "Wide高度"
    const val NAME_LARGE_WIDTH = "Large宽度"
    const val NAME_LARGE_HEIGHT = "Large高度"
    const val NAME_HEIGHT_WIDTH = "Height宽度"
    const val NAME_HEIGHT_HEIGHT = "Height高度"

    /**
     * Small level, Up phase. Each phase block lists seven properties in a fixed order: X response
     * and bounce, Y response and bounce, alpha response only, then scale response and bounce.
     */
    const val NAME_SMALL_UP_X_RESPONSE = "Small-Up-XResponse"
    const val NAME_SMALL_UP_X_BOUNCE = "Small-Up-XBounce"
    const val NAME_SMALL_UP_Y_RESPONSE = "Small-Up-YResponse"
    const val NAME_SMALL_UP_Y_BOUNCE = "Small-Up-YBounce"
    const val NAME_SMALL_UP_ALPHA_RESPONSE = "Small-Up-AlphaResponse"
    const val NAME_SMALL_UP_SCALE_RESPONSE = "Small-Up-ScaleResponse"
    const val NAME_SMALL_UP_SCALE_BOUNCE = "Small-Up-ScaleBounce"
    /**
     * Small level, Down phase, with the same seven properties and Down replacing Up in each
     * string.
     */
    const val NAME_SMALL_DOWN_X_RESPONSE = "Small-Down-XResponse"
    const val NAME_SMALL_DOWN_X_BOUNCE = "Small-Down-XBounce"
    const val NAME_SMALL_DOWN_Y_RESPONSE = "Small-Down-YResponse"
    const val NAME_SMALL_DOWN_Y_BOUNCE = "Small-Down-YBounce"
    const val NAME_SMALL_DOWN_ALPHA_RESPONSE = "Small-Down-AlphaResponse"
    const val NAME_SMALL_DOWN_SCALE_RESPONSE = "Small-Down-ScaleResponse"
    const val NAME_SMALL_DOWN_SCALE_BOUNCE = "Small-Down-ScaleBounce"
    /**
     * Small level, DismissUp phase. The phase token in the string is DismissUp with no separator,
     * while the constant names split it as DISMISS_UP.
     */
    const val NAME_SMALL_DISMISS_UP_X_RESPONSE = "Small-DismissUp-XResponse"
    const val NAME_SMALL_DISMISS_UP_X_BOUNCE = "Small-DismissUp-XBounce"
    const val NAME_SMALL_DISMISS_UP_Y_RESPONSE = "Small-DismissUp-YResponse"
    const val NAME_SMALL_DISMISS_UP_Y_BOUNCE = "Small-DismissUp-YBounce"
    const val NAME_SMALL_DISMISS_UP_ALPHA_RESPONSE = "Small-DismissUp-AlphaResponse"
    const val NAME_SMALL_DISMISS_UP_SCALE_RESPONSE = "Small-DismissUp-ScaleResponse"
    const val NAME_SMALL_DISMISS_UP_SCALE_BOUNCE = "Small-DismissUp-ScaleBounce"
    /**
     * The DismissDown phase closes the Small block, giving 28 Small motion names (4 phases × 7
     * properties).
     */
    const val NAME_SMALL_DISMISS_DOWN_X_RESPONSE = "Small-DismissDown-XResponse"
    const val NAME_SMALL_DISMISS_DOWN_X_BOUNCE = "Small-DismissDown-XBounce"
    const val NAME_SMALL_DISMISS_DOWN_Y_RESPONSE = "Small-DismissDown-YResponse"
    const val NAME_SMALL_DISMISS_DOWN_Y_BOUNCE = "Small-DismissDown-YBounce"
    const val NAME_SMALL_DISMISS_DOWN_ALPHA_RESPONSE = "Small-DismissDown-AlphaResponse"
    const val NAME_SMALL_DISMISS_DOWN_SCALE_RESPONSE = "Small-DismissDown-ScaleResponse"
    const val NAME_SMALL_DISMISS_DOWN_SCALE_BOUNCE = "Small-DismissDown-ScaleBounce"

    /**
     * The Wide level repeats the Small layout exactly and changes only the leading token, so the
     * same 28-name pattern applies.
     */
    const val NAME_WIDE_UP_X_RESPONSE = "Wide-Up-XResponse"
    const val NAME_WIDE_UP_X_BOUNCE = "Wide-Up-XBounce"
    const val NAME_WIDE_UP_Y_RESPONSE = "Wide-Up-YResponse"
    const val NAME_WIDE_UP_Y_BOUNCE = "Wide-Up-YBounce"
    const val NAME_WIDE_UP_ALPHA_RESPONSE = "Wide-Up-AlphaResponse"
    const val NAME_WIDE_UP_SCALE_RESPONSE = "Wide-Up-ScaleResponse"
    const val NAME_WIDE_UP_SCALE_BOUNCE = "Wide-Up-ScaleBounce"
    const val NAME_WIDE_DOWN_X_RESPONSE = "Wide-Down-XResponse"
    const val NAME_WIDE_DOWN_X_BOUNCE = "Wide-Down-XBounce"
    const val NAME_WIDE_DOWN_Y_RESPONSE = "Wide-Down-YResponse"
    const val NAME_WIDE_DOWN_Y_BOUNCE = "Wide-Down-YBounce"
    const val NAME_WIDE_DOWN_ALPHA_RESPONSE = "Wide-Down-AlphaResponse"
    const val NAME_WIDE_DOWN_SCALE_RESPONSE = "Wide-Down-ScaleResponse"
    const val NAME_WIDE_DOWN_SCALE_BOUNCE = "Wide-Down-ScaleBounce"
    const val NAME_WIDE_DISMISS_UP_X_RESPONSE = "Wide-DismissUp-XResponse"
    const val NAME_WIDE_DISMISS_UP_X_BOUNCE = "Wide-DismissUp-XBounce"
    const val NAME_WIDE_DISMISS_UP_Y_RESPONSE = "Wide-DismissUp-YResponse"
    const val NAME_WIDE_DISMISS_UP_Y_BOUNCE = "Wide-DismissUp-YBounce"
    const val NAME_WIDE_DISMISS_UP_ALPHA_RESPONSE = "Wide-DismissUp-AlphaResponse"
    const val NAME_WIDE_DISMISS_UP_SCALE_RESPONSE = "Wide-DismissUp-ScaleResponse"
    const val NAME_WIDE_DISMISS_UP_SCALE_BOUNCE = "Wide-DismissUp-ScaleBounce"
    const val NAME_WIDE_DISMISS_DOWN_X_RESPONSE = "Wide-DismissDown-XResponse"
    const val NAME_WIDE_DISMISS_DOWN_X_BOUNCE = "Wide-DismissDown-XBounce"
    const val NAME_WIDE_DISMISS_DOWN_Y_RESPONSE = "Wide-DismissDown-YResponse"
    const val NAME_WIDE_DISMISS_DOWN_Y_BOUNCE = "Wide-DismissDown-YBounce"
    const val NAME_WIDE_DISMISS_DOWN_ALPHA_RESPONSE = "Wide-DismissDown-AlphaResponse"
    const val NAME_WIDE_DISMISS_DOWN_SCALE_RESPONSE = "Wide-DismissDown-ScaleResponse"
    const val NAME_WIDE_DISMISS_DOWN_SCALE_BOUNCE = "Wide-DismissDown-ScaleBounce"

    /**
     * Large level, with the same 28-name layout; the running total reaches 84 motion names after
     * this block.
     */
    const val NAME_LARGE_UP_X_RESPONSE = "Large-Up-XResponse"
    const val NAME_LARGE_UP_X_BOUNCE = "Large-Up-XBounce"
    const val NAME_LARGE_UP_Y_RESPONSE = "Large-Up-YResponse"
    const val NAME_LARGE_UP_Y_BOUNCE = "Large-Up-YBounce"
    const val NAME_LARGE_UP_ALPHA_RESPONSE = "Large-Up-AlphaResponse"
    const val NAME_LARGE_UP_SCALE_RESPONSE = "Large-Up-ScaleResponse"
    const val NAME_LARGE_UP_SCALE_BOUNCE = "Large-Up-ScaleBounce"
    const val NAME_LARGE_DOWN_X_RESPONSE = "Large-Down-XResponse"
    const val NAME_LARGE_DOWN_X_BOUNCE = "Large-Down-XBounce"
    const val NAME_LARGE_DOWN_Y_RESPONSE = "Large-Down-YResponse"
    const val NAME_LARGE_DOWN_Y_BOUNCE = "Large-Down-YBounce"
    const val NAME_LARGE_DOWN_ALPHA_RESPONSE = "Large-Down-AlphaResponse"
    const val NAME_LARGE_DOWN_SCALE_RESPONSE = "Large-Down-ScaleResponse"
    const val NAME_LARGE_DOWN_SCALE_BOUNCE = "Large-Down-ScaleBounce"
    const val NAME_LARGE_DISMISS_UP_X_RESPONSE = "Large-DismissUp-XResponse"
    const val NAME_LARGE_DISMISS_UP_X_BOUNCE = "Large-DismissUp-XBounce"
    const val NAME_LARGE_DISMISS_UP_Y_RESPONSE = "Large-DismissUp-YResponse"
    const val NAME_LARGE_DISMISS_UP_Y_BOUNCE = "Large-DismissUp-YBounce"
    const val NAME_LARGE_DISMISS_UP_ALPHA_RESPONSE = "Large-DismissUp-AlphaResponse"
    const val NAME_LARGE_DISMISS_UP_SCALE_RESPONSE = "Large-DismissUp-ScaleResponse"
    const val NAME_LARGE_DISMISS_UP_SCALE_BOUNCE = "Large-DismissUp-ScaleBounce"
    const val NAME_LARGE_DISMISS_DOWN_X_RESPONSE = "Large-DismissDown-XResponse"
    const val NAME_LARGE_DISMISS_DOWN_X_BOUNCE = "Large-DismissDown-XBounce"
    const val NAME_LARGE_DISMISS_DOWN_Y_RESPONSE = "Large-DismissDown-YResponse"
    const val NAME_LARGE_DISMISS_DOWN_Y_BOUNCE = "Large-DismissDown-YBounce"
    const val NAME_LARGE_DISMISS_DOWN_ALPHA_RESPONSE = "Large-DismissDown-AlphaResponse"
    const val NAME_LARGE_DISMISS_DOWN_SCALE_RESPONSE = "Large-DismissDown-ScaleResponse"
    const val NAME_LARGE_DISMISS_DOWN_SCALE_BOUNCE = "Large-DismissDown-ScaleBounce"

    /**
     * Height is the last level block. With it the four levels give 112 motion names, each unique
     * because level, phase or property differs somewhere in the string.
     */
    const val NAME_HEIGHT_UP_X_RESPONSE = "Height-Up-XResponse"
    const val NAME_HEIGHT_UP_X_BOUNCE = "Height-Up-XBounce"
    const val NAME_HEIGHT_UP_Y_RESPONSE = "Height-Up-YResponse"
    const val NAME_HEIGHT_UP_Y_BOUNCE = "Height-Up-YBounce"
    const val NAME_HEIGHT_UP_ALPHA_RESPONSE = "Height-Up-AlphaResponse"
    const val NAME_HEIGHT_UP_SCALE_RESPONSE = "Height-Up-ScaleResponse"
    const val NAME_HEIGHT_UP_SCALE_BOUNCE = "Height-Up-ScaleBounce"
    const val NAME_HEIGHT_DOWN_X_RESPONSE = "Height-Down-XResponse"
    const val NAME_HEIGHT_DOWN_X_BOUNCE = "Height-Down-XBounce"
    const val NAME_HEIGHT_DOWN_Y_RESPONSE = "Height-Down-YResponse"
    const val NAME_HEIGHT_DOWN_Y_BOUNCE = "Height-Down-YBounce"
    const val NAME_HEIGHT_DOWN_ALPHA_RESPONSE = "Height-Down-AlphaResponse"
    const val NAME_HEIGHT_DOWN_SCALE_RESPONSE = "Height-Down-ScaleResponse"
    const val NAME_HEIGHT_DOWN_SCALE_BOUNCE = "Height-Down-ScaleBounce"
    const val NAME_HEIGHT_DISMISS_UP_X_RESPONSE = "Height-DismissUp-XResponse"
    const val NAME_HEIGHT_DISMISS_UP_X_BOUNCE = "Height-DismissUp-XBounce"
    const val NAME_HEIGHT_DISMISS_UP_Y_RESPONSE = "Height-DismissUp-YResponse"
    const val NAME_HEIGHT_DISMISS_UP_Y_BOUNCE = "Height-DismissUp-YBounce"
    const val NAME_HEIGHT_DISMISS_UP_ALPHA_RESPONSE = "Height-DismissUp-AlphaResponse"
    const val NAME_HEIGHT_DISMISS_UP_SCALE_RESPONSE = "Height-DismissUp-ScaleResponse"
    const val NAME_HEIGHT_DISMISS_UP_SCALE_BOUNCE = "Height-DismissUp-ScaleBounce"
    /**
     * Final phase of the final level. A new property needs one entry in each of the 16 level-phase
     * blocks to keep the grid complete.
     */
    const val NAME_HEIGHT_DISMISS_DOWN_X_RESPONSE = "Height-DismissDown-XResponse"
    const val NAME_HEIGHT_DISMISS_DOWN_X_BOUNCE = "Height-DismissDown-XBounce"
    const val NAME_HEIGHT_DISMISS_DOWN_Y_RESPONSE = "Height-DismissDown-YResponse"
    const val NAME_HEIGHT_DISMISS_DOWN_Y_BOUNCE = "Height-DismissDown-YBounce"
    const val NAME_HEIGHT_DISMISS_DOWN_ALPHA_RESPONSE = "Height-DismissDown-AlphaResponse"
    const val NAME_HEIGHT_DISMISS_DOWN_SCALE_RESPONSE = "Height-DismissDown-ScaleResponse"
    /**
     * Last of the 112 motion names: Height level, DismissDown phase, scale bounce.
     */
    const val NAME_HEIGHT_DISMISS_DOWN_SCALE_BOUNCE = "Height-DismissDown-ScaleBounce"
}
