/*
 * Defines fixed dimensions for four size classes, SMALL, HEIGHT, LARGE and WIDE. For each class
 * there is a value set for every pairing of POPUP or DISMISS with UP or DOWN. Each set holds a
 * response and a bounce for scale, x, y and alpha, so 16 sets of 8 floats follow the dimensions.
 * All are const vals, so callers get them inlined and must be recompiled after a change.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param

object ViewAnimConstants {
    /**
     * 120 by 120 gives an area of 14400, the smallest of the four classes.
     */
    const val DEFAULT_SMALL_WIDTH: Int = 120
    const val DEFAULT_SMALL_HEIGHT: Int = 120
    /**
     * A portrait box, 200 wide by 300 tall, with area 60000, second only to LARGE.
     */
    const val DEFAULT_HEIGHT_WIDTH: Int = 200
    const val DEFAULT_HEIGHT_HEIGHT: Int = 300
    /**
     * 350 by 350 gives 122500, the largest area here.
     */
    const val DEFAULT_LARGE_WIDTH: Int = 350
    const val DEFAULT_LARGE_HEIGHT: Int = 350
    /**
     * A landscape box of 280 by 120 with area 33600, so by area the order is SMALL, WIDE, HEIGHT,
     * LARGE.
     */
    const val DEFAULT_WIDE_WIDTH: Int = 280
    const val DEFAULT_WIDE_HEIGHT: Int = 120

    /**
     * SMALL popup moving up. Across classes this scale response rises with area: 0.339 for SMALL,
     * 0.46 for WIDE, 0.48 for HEIGHT and 0.533 for LARGE.
     */
    const val DEFAULT_SMALL_POPUP_UP_SCALE_RESPONSE: Float = 0.339f
    const val DEFAULT_SMALL_POPUP_UP_X_RESPONSE: Float = 0.14f
    const val DEFAULT_SMALL_POPUP_UP_Y_RESPONSE: Float = 0.275f
    const val DEFAULT_SMALL_POPUP_UP_ALPHA_RESPONSE: Float = 0.2f
    /**
     * Every popup set uses 0.2 for scale bounce, and every x and y bounce in this object is either
     * 0.1 or 0.2.
     */
    const val DEFAULT_SMALL_POPUP_UP_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_SMALL_POPUP_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_SMALL_POPUP_UP_Y_BOUNCE: Float = 0.1f
    /**
     * Alpha bounce is 0.0f in all 16 sets, and INonlinearMotionParams offers alpha only a
     * response.
     */
    const val DEFAULT_SMALL_POPUP_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * SMALL popup moving down, whose x response of 0.334 is more than twice the 0.14 used moving
     * up.
     */
    const val DEFAULT_SMALL_POPUP_DOWN_SCALE_RESPONSE: Float = 0.34f
    const val DEFAULT_SMALL_POPUP_DOWN_X_RESPONSE: Float = 0.334f
    const val DEFAULT_SMALL_POPUP_DOWN_Y_RESPONSE: Float = 0.28f
    const val DEFAULT_SMALL_POPUP_DOWN_ALPHA_RESPONSE: Float = 0.2f
    const val DEFAULT_SMALL_POPUP_DOWN_SCALE_BOUNCE: Float = 0.2f
    /**
     * This x bounce of 0.2 is the only popup x bounce above 0.1.
     */
    const val DEFAULT_SMALL_POPUP_DOWN_X_BOUNCE: Float = 0.2f
    const val DEFAULT_SMALL_POPUP_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_SMALL_POPUP_DOWN_ALPHA_BOUNCE: Float = 0.0f
    /**
     * SMALL dismiss moving up, with a scale response of 0.2, well below the 0.339 used when this
     * class pops up.
     */
    const val DEFAULT_SMALL_DISMISS_UP_SCALE_RESPONSE: Float = 0.2f
    const val DEFAULT_SMALL_DISMISS_UP_X_RESPONSE: Float = 0.363f
    const val DEFAULT_SMALL_DISMISS_UP_Y_RESPONSE: Float = 0.23f
    const val DEFAULT_SMALL_DISMISS_UP_ALPHA_RESPONSE: Float = 0.2f
    const val DEFAULT_SMALL_DISMISS_UP_SCALE_BOUNCE: Float = 0.1f
    /**
     * SMALL dismiss up is the only dismiss set with x and y bounce of 0.2; every other dismiss set
     * uses 0.1 for both.
     */
    const val DEFAULT_SMALL_DISMISS_UP_X_BOUNCE: Float = 0.2f
    const val DEFAULT_SMALL_DISMISS_UP_Y_BOUNCE: Float = 0.2f
    const val DEFAULT_SMALL_DISMISS_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * SMALL dismiss moving down, whose y response of 0.28 matches the SMALL popup-down y response.
     */
    const val DEFAULT_SMALL_DISMISS_DOWN_SCALE_RESPONSE: Float = 0.197f
    const val DEFAULT_SMALL_DISMISS_DOWN_X_RESPONSE: Float = 0.18f
    const val DEFAULT_SMALL_DISMISS_DOWN_Y_RESPONSE: Float = 0.28f
    const val DEFAULT_SMALL_DISMISS_DOWN_ALPHA_RESPONSE: Float = 0.18f
    const val DEFAULT_SMALL_DISMISS_DOWN_SCALE_BOUNCE: Float = 0.1f
    const val DEFAULT_SMALL_DISMISS_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_SMALL_DISMISS_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_SMALL_DISMISS_DOWN_ALPHA_BOUNCE: Float = 0.0f

    /**
     * HEIGHT popup moving up, where the y response of 0.4 is much larger than the x response of
     * 0.23.
     */
    const val DEFAULT_HEIGHT_POPUP_UP_SCALE_RESPONSE: Float = 0.48f
    const val DEFAULT_HEIGHT_POPUP_UP_X_RESPONSE: Float = 0.23f
    const val DEFAULT_HEIGHT_POPUP_UP_Y_RESPONSE: Float = 0.4f
    const val DEFAULT_HEIGHT_POPUP_UP_ALPHA_RESPONSE: Float = 0.2f
    const val DEFAULT_HEIGHT_POPUP_UP_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_HEIGHT_POPUP_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_POPUP_UP_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_POPUP_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * HEIGHT popup moving down, where y drops to 0.17 while x rises to 0.399, the reverse of the
     * up direction.
     */
    const val DEFAULT_HEIGHT_POPUP_DOWN_SCALE_RESPONSE: Float = 0.512f
    const val DEFAULT_HEIGHT_POPUP_DOWN_X_RESPONSE: Float = 0.399f
    const val DEFAULT_HEIGHT_POPUP_DOWN_Y_RESPONSE: Float = 0.17f
    const val DEFAULT_HEIGHT_POPUP_DOWN_ALPHA_RESPONSE: Float = 0.315f
    const val DEFAULT_HEIGHT_POPUP_DOWN_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_HEIGHT_POPUP_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_POPUP_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_POPUP_DOWN_ALPHA_BOUNCE: Float = 0.0f
    /**
     * HEIGHT dismiss moving up, with a scale response of 0.217, under half the 0.48 of HEIGHT
     * popup up.
     */
    const val DEFAULT_HEIGHT_DISMISS_UP_SCALE_RESPONSE: Float = 0.217f
    const val DEFAULT_HEIGHT_DISMISS_UP_X_RESPONSE: Float = 0.391f
    const val DEFAULT_HEIGHT_DISMISS_UP_Y_RESPONSE: Float = 0.22f
    const val DEFAULT_HEIGHT_DISMISS_UP_ALPHA_RESPONSE: Float = 0.25f
    const val DEFAULT_HEIGHT_DISMISS_UP_SCALE_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_DISMISS_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_DISMISS_UP_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_DISMISS_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * HEIGHT dismiss moving down, with a y response of 0.33 above its x response of 0.22.
     */
    const val DEFAULT_HEIGHT_DISMISS_DOWN_SCALE_RESPONSE: Float = 0.235f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_X_RESPONSE: Float = 0.22f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_Y_RESPONSE: Float = 0.33f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_ALPHA_RESPONSE: Float = 0.199f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_SCALE_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_HEIGHT_DISMISS_DOWN_ALPHA_BOUNCE: Float = 0.0f

    /**
     * LARGE popup moving up has the highest scale response of any set, 0.533.
     */
    const val DEFAULT_LARGE_POPUP_UP_SCALE_RESPONSE: Float = 0.533f
    const val DEFAULT_LARGE_POPUP_UP_X_RESPONSE: Float = 0.32f
    const val DEFAULT_LARGE_POPUP_UP_Y_RESPONSE: Float = 0.437f
    const val DEFAULT_LARGE_POPUP_UP_ALPHA_RESPONSE: Float = 0.25f
    const val DEFAULT_LARGE_POPUP_UP_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_LARGE_POPUP_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_POPUP_UP_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_POPUP_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * LARGE popup moving down, whose y response of 0.14 is about a third of the 0.437 used moving
     * up.
     */
    const val DEFAULT_LARGE_POPUP_DOWN_SCALE_RESPONSE: Float = 0.47f
    const val DEFAULT_LARGE_POPUP_DOWN_X_RESPONSE: Float = 0.37f
    const val DEFAULT_LARGE_POPUP_DOWN_Y_RESPONSE: Float = 0.14f
    const val DEFAULT_LARGE_POPUP_DOWN_ALPHA_RESPONSE: Float = 0.28f
    const val DEFAULT_LARGE_POPUP_DOWN_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_LARGE_POPUP_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_POPUP_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_POPUP_DOWN_ALPHA_BOUNCE: Float = 0.0f
    /**
     * LARGE dismiss moving up, whose scale bounce of 0.2 is the only dismiss scale bounce other
     * than 0.1.
     */
    const val DEFAULT_LARGE_DISMISS_UP_SCALE_RESPONSE: Float = 0.279f
    const val DEFAULT_LARGE_DISMISS_UP_X_RESPONSE: Float = 0.42f
    const val DEFAULT_LARGE_DISMISS_UP_Y_RESPONSE: Float = 0.288f
    const val DEFAULT_LARGE_DISMISS_UP_ALPHA_RESPONSE: Float = 0.3f
    const val DEFAULT_LARGE_DISMISS_UP_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_LARGE_DISMISS_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_DISMISS_UP_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_DISMISS_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * LARGE dismiss moving down has the highest y response of all sets, 0.53.
     */
    const val DEFAULT_LARGE_DISMISS_DOWN_SCALE_RESPONSE: Float = 0.35f
    const val DEFAULT_LARGE_DISMISS_DOWN_X_RESPONSE: Float = 0.338f
    const val DEFAULT_LARGE_DISMISS_DOWN_Y_RESPONSE: Float = 0.53f
    const val DEFAULT_LARGE_DISMISS_DOWN_ALPHA_RESPONSE: Float = 0.323f
    const val DEFAULT_LARGE_DISMISS_DOWN_SCALE_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_DISMISS_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_DISMISS_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_LARGE_DISMISS_DOWN_ALPHA_BOUNCE: Float = 0.0f

    /**
     * WIDE popup moving up, whose scale response of 0.46 lies between SMALL and HEIGHT, matching
     * its place by area.
     */
    const val DEFAULT_WIDE_POPUP_UP_SCALE_RESPONSE: Float = 0.46f
    const val DEFAULT_WIDE_POPUP_UP_X_RESPONSE: Float = 0.23f
    const val DEFAULT_WIDE_POPUP_UP_Y_RESPONSE: Float = 0.36f
    const val DEFAULT_WIDE_POPUP_UP_ALPHA_RESPONSE: Float = 0.2f
    const val DEFAULT_WIDE_POPUP_UP_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_WIDE_POPUP_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_POPUP_UP_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_POPUP_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * WIDE popup moving down, where the y response of 0.15 falls far below the 0.36 used moving
     * up.
     */
    const val DEFAULT_WIDE_POPUP_DOWN_SCALE_RESPONSE: Float = 0.436f
    const val DEFAULT_WIDE_POPUP_DOWN_X_RESPONSE: Float = 0.33f
    const val DEFAULT_WIDE_POPUP_DOWN_Y_RESPONSE: Float = 0.15f
    const val DEFAULT_WIDE_POPUP_DOWN_ALPHA_RESPONSE: Float = 0.2f
    const val DEFAULT_WIDE_POPUP_DOWN_SCALE_BOUNCE: Float = 0.2f
    const val DEFAULT_WIDE_POPUP_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_POPUP_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_POPUP_DOWN_ALPHA_BOUNCE: Float = 0.0f
    /**
     * WIDE dismiss moving up shares a scale response of 0.2 with SMALL dismiss up.
     */
    const val DEFAULT_WIDE_DISMISS_UP_SCALE_RESPONSE: Float = 0.2f
    const val DEFAULT_WIDE_DISMISS_UP_X_RESPONSE: Float = 0.28f
    const val DEFAULT_WIDE_DISMISS_UP_Y_RESPONSE: Float = 0.193f
    const val DEFAULT_WIDE_DISMISS_UP_ALPHA_RESPONSE: Float = 0.23f
    const val DEFAULT_WIDE_DISMISS_UP_SCALE_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_DISMISS_UP_X_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_DISMISS_UP_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_DISMISS_UP_ALPHA_BOUNCE: Float = 0.0f
    /**
     * WIDE dismiss moving down, whose y response of 0.46 is more than twice both its x response of
     * 0.219 and its scale response of 0.21.
     */
    const val DEFAULT_WIDE_DISMISS_DOWN_SCALE_RESPONSE: Float = 0.21f
    const val DEFAULT_WIDE_DISMISS_DOWN_X_RESPONSE: Float = 0.219f
    const val DEFAULT_WIDE_DISMISS_DOWN_Y_RESPONSE: Float = 0.46f
    const val DEFAULT_WIDE_DISMISS_DOWN_ALPHA_RESPONSE: Float = 0.234f
    const val DEFAULT_WIDE_DISMISS_DOWN_SCALE_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_DISMISS_DOWN_X_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_DISMISS_DOWN_Y_BOUNCE: Float = 0.1f
    const val DEFAULT_WIDE_DISMISS_DOWN_ALPHA_BOUNCE: Float = 0.0f
}
