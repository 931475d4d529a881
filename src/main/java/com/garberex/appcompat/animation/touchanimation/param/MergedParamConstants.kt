/*
 * Named numeric literals used as defaults by the parameter classes. Each name spells out its own
 * value, with underscores standing for the decimal point, so FLOAT_0_45 is 0.45F.
 */
package com.garberex.appcompat.animation.touchanimation.param

object MergedParamConstants {
    const val INT_24 = 24
    const val INT_40 = 40
    const val INT_50 = 50
    const val INT_60 = 60
    const val INT_160 = 160
    const val INT_2000 = 2000
    const val INT_280 = 280
    const val INT_180000 = 180000

    /**
     * For example, FLOAT_2000 is the default maximum drag distance and FLOAT_0_01 the default drag
     * scale response in both deform classes.
     */
    const val FLOAT_ZERO = 0.0F
    const val FLOAT_MINUS_ONE = -1F
    const val FLOAT_0_1 = 0.1F
    const val FLOAT_0_15 = 0.15F
    const val FLOAT_0_2 = 0.2F
    const val FLOAT_0_35 = 0.35F
    const val FLOAT_0_45 = 0.45F
    const val FLOAT_0_6 = 0.6F
    const val FLOAT_0_65 = 0.65F
    const val FLOAT_0_7 = 0.7F
    const val FLOAT_0_4 = 0.4F

    const val FLOAT_0_5 = 0.5F
    const val FLOAT_1_1 = 1.1F
    const val FLOAT_50 = 50F
    const val FLOAT_2000 = 2000F

    const val FLOAT_0_001 = 0.001F
    const val FLOAT_0_01 = 0.01F
    const val FLOAT_5 = 5F

}
