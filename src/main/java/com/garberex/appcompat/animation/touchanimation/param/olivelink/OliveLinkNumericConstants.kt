/*
 * Names the numeric literals used by the OliveLink parameter classes, one constant per value,
 * split into Int and Float groups.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

object OliveLinkNumericConstants {

    /** [Int] **/
    const val INT_ZERO = 0
    const val INT_ONE = 1
    /**
     * DeformParamsMin uses only the Float group. Each name spells out its value, so changing a
     * value means renaming it.
     */
    const val INT_40 = 40
    const val INT_50 = 50
    const val INT_60 = 60
    const val INT_100 = 100
    const val INT_160 = 160
    const val INT_200 = 200
    const val INT_280 = 280
    const val INT_320 = 320
    const val INT_800 = 800
    const val INT_2000 = 2000
    const val INT_10000 = 10000
    const val INT_20000 = 20000
    const val INT_24 = 24
    const val INT_180000 = 180000
    const val INT_1000000 = 1000000
    const val INT_25000 = 25000

    /** [Float] **/
    const val FLOAT_ZERO = 0f
    /**
     * Upper bound for the bounce and response settings, and the step for drag distance.
     */
    const val FLOAT_ONE = 1f
    const val FLOAT_MINUS_ONE = -1f
    const val FLOAT_4_0 = 4f
    const val FLOAT_5 = 5f
    const val FLOAT_50 = 50f
    const val FLOAT_0_001 = 0.001f
    const val FLOAT_0_005 = 0.005f
    const val FLOAT_0_01 = 0.01f
    const val FLOAT_0_1 = 0.1f
    const val FLOAT_0_2 = 0.2f
    const val FLOAT_0_4 = 0.4f
    const val FLOAT_0_6 = 0.6f
    const val FLOAT_0_7 = 0.7f
    const val FLOAT_1_1 = 1.1f
    const val FLOAT_0_35 = 0.35f
    const val FLOAT_0_15 = 0.15f
    const val FLOAT_0_45 = 0.45f
    const val FLOAT_0_65 = 0.65f
    const val FLOAT_0_5 = 0.5f

    /** 最大限制 **/
    const val FLOAT_2000 = 2000f
    /**
     * Upper bound of the drag distance, ten times its FLOAT_2000 default.
     */
    const val FLOAT_20000 = 20000f
}
