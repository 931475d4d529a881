/*
 * Holds a fixed table of tunable values, each built by a scalarInt or scalarFloat call that
 * receives a label, a number and a group string. The first eight entries give width and height in
 * dp for four size classes: Small, Wide, Height and Large. The rest give per-class floats for four
 * motions, named in the Chinese group strings as popping out downward or upward and dismissing
 * downward or upward. Every entry is a read-only val and none refers to another, so callers simply
 * read the properties they need by name.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param.olivelink

import com.garberex.olivelink.ScalarData

/**
 * As a Kotlin object this is a single instance whose property initializers all run once, in
 * declaration order, when the object is first accessed; an exception thrown by any one call aborts
 * initialization of the whole object, not just that property.
 */
object NonlinearMotionLevelConfigVariable {

    /**
     * Each label joins the size class with the Chinese word for width or height, and all eight
     * share one group string marking sizes in dp; a new size entry should reuse that exact string
     * so it matches the others. Small is square, 120 by 120 dp.
     */
    val mSmallWidth = scalarInt("Small宽度", 120, "尺寸(dp)")
    val mSmallHeight = scalarInt("Small高度", 120, "尺寸(dp)")
    /**
     * Wide is wider than tall, 280 by 120 dp, a ratio of about 2.33.
     */
    val mWideWidth = scalarInt("Wide宽度", 280, "尺寸(dp)")
    val mWideHeight = scalarInt("Wide高度", 120, "尺寸(dp)")
    /**
     * Height has the reverse shape, 200 wide by 300 tall (1.5 the other way); in mHeightWidth and
     * mHeightHeight the first word is the class name and the second the dimension.
     */
    val mHeightWidth = scalarInt("Height宽度", 200, "尺寸(dp)")
    val mHeightHeight = scalarInt("Height高度", 300, "尺寸(dp)")
    /**
     * Large is the biggest square, 350 by 350 dp, almost three times Small on each side (350 / 120
     * ≈ 2.92).
     */
    val mLargeWidth = scalarInt("Large宽度", 350, "尺寸(dp)")
    val mLargeHeight = scalarInt("Large高度", 350, "尺寸(dp)")


    /**
     * From here each size class has seven floats per motion: Bounce and Response for Scale, X and
     * Y, plus a Response alone for Alpha, with no Alpha Bounce. The label is class, motion and
     * channel joined by hyphens and mirrors the property name, and the third string names the
     * motion group, here the downward pop-out. A new class or motion should carry all seven
     * entries to keep this grid complete.
     */
    val mSmallDownScaleBounce = scalarFloat("Small-Down-ScaleBounce", 0.2f, "弹出-向下")
    val mSmallDownScaleResponse = scalarFloat("Small-Down-ScaleResponse", 0.34f, "弹出-向下")
    val mSmallDownXBounce = scalarFloat("Small-Down-XBounce", 0.2f, "弹出-向下")
    val mSmallDownXResponse = scalarFloat("Small-Down-XResponse", 0.334f, "弹出-向下")
    val mSmallDownYBounce = scalarFloat("Small-Down-YBounce", 0.1f, "弹出-向下")
    val mSmallDownYResponse = scalarFloat("Small-Down-YResponse", 0.28f, "弹出-向下")
    val mSmallDownAlphaResponse = scalarFloat("Small-Down-AlphaResponse", 0.2f, "弹出-向下")
    /**
     * Bounce values anywhere in this table are only ever 0.1 or 0.2, while Response values vary by
     * class and channel; in the downward pop-out, Scale Response runs 0.34 for Small, 0.436 for
     * Wide, 0.512 for Height and 0.47 for Large, so it does not simply grow with area.
     */
    val mWideDownScaleBounce = scalarFloat("Wide-Down-ScaleBounce", 0.2f, "弹出-向下")
    val mWideDownScaleResponse = scalarFloat("Wide-Down-ScaleResponse", 0.436f, "弹出-向下")
    val mWideDownXBounce = scalarFloat("Wide-Down-XBounce", 0.1f, "弹出-向下")
    val mWideDownXResponse = scalarFloat("Wide-Down-XResponse", 0.33f, "弹出-向下")
    val mWideDownYBounce = scalarFloat("Wide-Down-YBounce", 0.1f, "弹出-向下")
    val mWideDownYResponse = scalarFloat("Wide-Down-YResponse", 0.15f, "弹出-向下")
    val mWideDownAlphaResponse = scalarFloat("Wide-Down-AlphaResponse", 0.2f, "弹出-向下")
    val mHeightDownScaleBounce = scalarFloat("Height-Down-ScaleBounce", 0.2f, "弹出-向下")
    val mHeightDownScaleResponse = scalarFloat("Height-Down-ScaleResponse", 0.512f, "弹出-向下")
    val mHeightDownXBounce = scalarFloat("Height-Down-XBounce", 0.1f, "弹出-向下")
    val mHeightDownXResponse = scalarFloat("Height-Down-XResponse", 0.399f, "弹出-向下")
    val mHeightDownYBounce = scalarFloat("Height-Down-YBounce", 0.1f, "弹出-向下")
    val mHeightDownYResponse = scalarFloat("Height-Down-YResponse", 0.17f, "弹出-向下")
    val mHeightDownAlphaResponse = scalarFloat("Height-Down-AlphaResponse", 0.315f, "弹出-向下")
    val mLargeDownScaleBounce = scalarFloat("Large-Down-ScaleBounce", 0.2f, "弹出-向下")
    val mLargeDownScaleResponse = scalarFloat("Large-Down-ScaleResponse", 0.47f, "弹出-向下")
    val mLargeDownXBounce = scalarFloat("Large-Down-XBounce", 0.1f, "弹出-向下")
    val mLargeDownXResponse = scalarFloat("Large-Down-XResponse", 0.37f, "弹出-向下")
    val mLargeDownYBounce = scalarFloat("Large-Down-YBounce", 0.1f, "弹出-向下")
    val mLargeDownYResponse = scalarFloat("Large-Down-YResponse", 0.14f, "弹出-向下")
    val mLargeDownAlphaResponse = scalarFloat("Large-Down-AlphaResponse", 0.28f, "弹出-向下")
    /**
     * The upward pop-out group repeats the same 28 entries in the same class order under its own
     * group string. For Small, Scale Response barely moves (0.34 down against 0.339 up), while X
     * Response drops from 0.334 to 0.14.
     */
    val mSmallUpScaleBounce = scalarFloat("Small-Up-ScaleBounce", 0.2f, "弹出-向上")
    val mSmallUpScaleResponse = scalarFloat("Small-Up-ScaleResponse", 0.339f, "弹出-向上")
    val mSmallUpXBounce = scalarFloat("Small-Up-XBounce", 0.1f, "弹出-向上")
    val mSmallUpXResponse = scalarFloat("Small-Up-XResponse", 0.14f, "弹出-向上")
    val mSmallUpYBounce = scalarFloat("Small-Up-YBounce", 0.1f, "弹出-向上")
    val mSmallUpYResponse = scalarFloat("Small-Up-YResponse", 0.275f, "弹出-向上")
    val mSmallUpAlphaResponse = scalarFloat("Small-Up-AlphaResponse", 0.2f, "弹出-向上")
    val mWideUpScaleBounce = scalarFloat("Wide-Up-ScaleBounce", 0.2f, "弹出-向上")
    val mWideUpScaleResponse = scalarFloat("Wide-Up-ScaleResponse", 0.46f, "弹出-向上")
    val mWideUpXBounce = scalarFloat("Wide-Up-XBounce", 0.1f, "弹出-向上")
    val mWideUpXResponse = scalarFloat("Wide-Up-XResponse", 0.23f, "弹出-向上")
    val mWideUpYBounce = scalarFloat("Wide-Up-YBounce", 0.1f, "弹出-向上")
    val mWideUpYResponse = scalarFloat("Wide-Up-YResponse", 0.36f, "弹出-向上")
    val mWideUpAlphaResponse = scalarFloat("Wide-Up-AlphaResponse", 0.2f, "弹出-向上")
    val mHeightUpScaleBounce = scalarFloat("Height-Up-ScaleBounce", 0.2f, "弹出-向上")
    val mHeightUpScaleResponse = scalarFloat("Height-Up-ScaleResponse", 0.48f, "弹出-向上")
    val mHeightUpXBounce = scalarFloat("Height-Up-XBounce", 0.1f, "弹出-向上")
    val mHeightUpXResponse = scalarFloat("Height-Up-XResponse", 0.23f, "弹出-向上")
    val mHeightUpYBounce = scalarFloat("Height-Up-YBounce", 0.1f, "弹出-向上")
    val mHeightUpYResponse = scalarFloat("Height-Up-YResponse", 0.4f, "弹出-向上")
    val mHeightUpAlphaResponse = scalarFloat("Height-Up-AlphaResponse", 0.2f, "弹出-向上")
    val mLargeUpScaleBounce = scalarFloat("Large-Up-ScaleBounce", 0.2f, "弹出-向上")
    val mLargeUpScaleResponse = scalarFloat("Large-Up-ScaleResponse", 0.533f, "弹出-向上")
    val mLargeUpXBounce = scalarFloat("Large-Up-XBounce", 0.1f, "弹出-向上")
    val mLargeUpXResponse = scalarFloat("Large-Up-XResponse", 0.32f, "弹出-向上")
    val mLargeUpYBounce = scalarFloat("Large-Up-YBounce", 0.1f, "弹出-向上")
    val mLargeUpYResponse = scalarFloat("Large-Up-YResponse", 0.437f, "弹出-向上")
    val mLargeUpAlphaResponse = scalarFloat("Large-Up-AlphaResponse", 0.25f, "弹出-向上")
    /**
     * The dismissal groups reuse the grid with Dismiss in the motion part of each label and a
     * group string for disappearing. Scale Bounce is 0.1 in all four downward dismiss entries, and
     * Small's Scale Response here (0.197) is about 58 percent of its downward pop-out value
     * (0.34).
     */
    val mSmallDismissDownScaleBounce = scalarFloat("Small-DismissDown-ScaleBounce", 0.1f, "消失-向下")
    val mSmallDismissDownScaleResponse = scalarFloat("Small-DismissDown-ScaleResponse", 0.197f, "消失-向下")
    val mSmallDismissDownXBounce = scalarFloat("Small-DismissDown-XBounce", 0.1f, "消失-向下")
    val mSmallDismissDownXResponse = scalarFloat("Small-DismissDown-XResponse", 0.18f, "消失-向下")
    val mSmallDismissDownYBounce = scalarFloat("Small-DismissDown-YBounce", 0.1f, "消失-向下")
    val mSmallDismissDownYResponse = scalarFloat("Small-DismissDown-YResponse", 0.28f, "消失-向下")
    val mSmallDismissDownAlphaResponse = scalarFloat("Small-DismissDown-AlphaResponse", 0.18f, "消失-向下")
    val mWideDismissDownScaleBounce = scalarFloat("Wide-DismissDown-ScaleBounce", 0.1f, "消失-向下")
    val mWideDismissDownScaleResponse = scalarFloat("Wide-DismissDown-ScaleResponse", 0.21f, "消失-向下")
    val mWideDismissDownXBounce = scalarFloat("Wide-DismissDown-XBounce", 0.1f, "消失-向下")
    val mWideDismissDownXResponse = scalarFloat("Wide-DismissDown-XResponse", 0.219f, "消失-向下")
    val mWideDismissDownYBounce = scalarFloat("Wide-DismissDown-YBounce", 0.1f, "消失-向下")
    val mWideDismissDownYResponse = scalarFloat("Wide-DismissDown-YResponse", 0.46f, "消失-向下")
    val mWideDismissDownAlphaResponse = scalarFloat("Wide-DismissDown-AlphaResponse", 0.234f, "消失-向下")
    val mHeightDismissDownScaleBounce = scalarFloat("Height-DismissDown-ScaleBounce", 0.1f, "消失-向下")
    val mHeightDismissDownScaleResponse = scalarFloat("Height-DismissDown-ScaleResponse", 0.235f, "消失-向下")
    val mHeightDismissDownXBounce = scalarFloat("Height-DismissDown-XBounce", 0.1f, "消失-向下")
    val mHeightDismissDownXResponse = scalarFloat("Height-DismissDown-XResponse", 0.22f, "消失-向下")
    val mHeightDismissDownYBounce = scalarFloat("Height-DismissDown-YBounce", 0.1f, "消失-向下")
    val mHeightDismissDownYResponse = scalarFloat("Height-DismissDown-YResponse", 0.33f, "消失-向下")
    val mHeightDismissDownAlphaResponse = scalarFloat("Height-DismissDown-AlphaResponse", 0.199f, "消失-向下")
    val mLargeDismissDownScaleBounce = scalarFloat("Large-DismissDown-ScaleBounce", 0.1f, "消失-向下")
    val mLargeDismissDownScaleResponse = scalarFloat("Large-DismissDown-ScaleResponse", 0.35f, "消失-向下")
    val mLargeDismissDownXBounce = scalarFloat("Large-DismissDown-XBounce", 0.1f, "消失-向下")
    val mLargeDismissDownXResponse = scalarFloat("Large-DismissDown-XResponse", 0.338f, "消失-向下")
    val mLargeDismissDownYBounce = scalarFloat("Large-DismissDown-YBounce", 0.1f, "消失-向下")
    /**
     * At 0.53 this is the largest Y Response in the table; Large's downward dismiss values are the
     * highest of the four classes on every Response channel.
     */
    val mLargeDismissDownYResponse = scalarFloat("Large-DismissDown-YResponse", 0.53f, "消失-向下")
    val mLargeDismissDownAlphaResponse = scalarFloat("Large-DismissDown-AlphaResponse", 0.323f, "消失-向下")
    /**
     * Upward dismissal. Unlike the other classes in this group, Small uses 0.2 for both X and Y
     * Bounce, and Large further down uses 0.2 for Scale Bounce.
     */
    val mSmallDismissUpScaleBounce = scalarFloat("Small-DismissUp-ScaleBounce", 0.1f, "消失-向上")
    val mSmallDismissUpScaleResponse = scalarFloat("Small-DismissUp-ScaleResponse", 0.2f, "消失-向上")
    val mSmallDismissUpXBounce = scalarFloat("Small-DismissUp-XBounce", 0.2f, "消失-向上")
    val mSmallDismissUpXResponse = scalarFloat("Small-DismissUp-XResponse", 0.363f, "消失-向上")
    val mSmallDismissUpYBounce = scalarFloat("Small-DismissUp-YBounce", 0.2f, "消失-向上")
    val mSmallDismissUpYResponse = scalarFloat("Small-DismissUp-YResponse", 0.23f, "消失-向上")
    val mSmallDismissUpAlphaResponse = scalarFloat("Small-DismissUp-AlphaResponse", 0.2f, "消失-向上")
    val mWideDismissUpScaleBounce = scalarFloat("Wide-DismissUp-ScaleBounce", 0.1f, "消失-向上")
    val mWideDismissUpScaleResponse = scalarFloat("Wide-DismissUp-ScaleResponse", 0.2f, "消失-向上")
    val mWideDismissUpXBounce = scalarFloat("Wide-DismissUp-XBounce", 0.1f, "消失-向上")
    val mWideDismissUpXResponse = scalarFloat("Wide-DismissUp-XResponse", 0.28f, "消失-向上")
    val mWideDismissUpYBounce = scalarFloat("Wide-DismissUp-YBounce", 0.1f, "消失-向上")
    val mWideDismissUpYResponse = scalarFloat("Wide-DismissUp-YResponse", 0.193f, "消失-向上")
    val mWideDismissUpAlphaResponse = scalarFloat("Wide-DismissUp-AlphaResponse", 0.23f, "消失-向上")
    val mHeightDismissUpScaleBounce = scalarFloat("Height-DismissUp-ScaleBounce", 0.1f, "消失-向上")
    val mHeightDismissUpScaleResponse = scalarFloat("Height-DismissUp-ScaleResponse", 0.217f, "消失-向上")
    val mHeightDismissUpXBounce = scalarFloat("Height-DismissUp-XBounce", 0.1f, "消失-向上")
    val mHeightDismissUpXResponse = scalarFloat("Height-DismissUp-XResponse", 0.391f, "消失-向上")
    val mHeightDismissUpYBounce = scalarFloat("Height-DismissUp-YBounce", 0.1f, "消失-向上")
    val mHeightDismissUpYResponse = scalarFloat("Height-DismissUp-YResponse", 0.22f, "消失-向上")
    val mHeightDismissUpAlphaResponse = scalarFloat("Height-DismissUp-AlphaResponse", 0.25f, "消失-向上")
    val mLargeDismissUpScaleBounce = scalarFloat("Large-DismissUp-ScaleBounce", 0.2f, "消失-向上")
    val mLargeDismissUpScaleResponse = scalarFloat("Large-DismissUp-ScaleResponse", 0.279f, "消失-向上")
    val mLargeDismissUpXBounce = scalarFloat("Large-DismissUp-XBounce", 0.1f, "消失-向上")
    val mLargeDismissUpXResponse = scalarFloat("Large-DismissUp-XResponse", 0.42f, "消失-向上")
    val mLargeDismissUpYBounce = scalarFloat("Large-DismissUp-YBounce", 0.1f, "消失-向上")
    val mLargeDismissUpYResponse = scalarFloat("Large-DismissUp-YResponse", 0.288f, "消失-向上")
    /**
     * Last entry of the grid: 4 motions × 4 classes × 7 channels gives 112 floats, which with the
     * 8 dp sizes makes 120 properties in all.
     */
    val mLargeDismissUpAlphaResponse = scalarFloat("Large-DismissUp-AlphaResponse", 0.3f, "消失-向上")

}

/*
 * Builds bounded ScalarData entries in the shared GROUP: integer entries span 0 to 1000 in steps
 * of 1, and float entries span 0 to 5 in steps of 0.001, each finished by build().
 */
/**
 * 分级配置变量管理。
 */
internal fun scalarInt(name: String, initial: Int, unit: String): ScalarData {
    // The same name string fills both the second and fourth constructor arguments.
    return ScalarData(
        OliveLinkLevelConfigConstants.GROUP,
        name,
        initial,
        name,
        unit
    ).min(0).max(OliveLinkLevelConfigConstants.SCALAR_INT_MAX)
        .step(OliveLinkLevelConfigConstants.SCALAR_INT_STEP)
        .build()
}

internal fun scalarFloat(name: String, initial: Float, unit: String): ScalarData {
    return ScalarData(
        OliveLinkLevelConfigConstants.GROUP,
        name,
        initial,
        name,
        unit
    ).min(0f).max(OliveLinkLevelConfigConstants.SCALAR_FLOAT_MAX)
        .step(OliveLinkLevelConfigConstants.SCALAR_FLOAT_STEP).build()
}
