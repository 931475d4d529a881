/*
 * Holds the Mid-tier press feedback springs, built the same way as the Max tier but with the Mid
 * group, a "MID-" name prefix and the Mid press unit. Its defaults match Max exactly: 0.35/0.4 on
 * press and 0.5/0.4 on hand-up, so only the labels tell the tiers apart. The getters read bounce
 * and response directly from the var fields.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.IPressParams
import com.garberex.olivelink.SpringData

/**
 * 按压反馈参数 Mid 类
 *
 */
internal data class PressParamsMid(
    var mPressSpring: SpringData =
        SpringData(
            OliveLinkParamConstants.PARAM_GROUP_MID,
            "MID-" + OliveLinkParamConstants.PARAM_NAME_PRESS_SPRING,
            OliveLinkParamConstants.PARAM_NAME_PRESS_SPRING,
            OliveLinkParamConstants.UNIT_PRESS_MID
        )
            .bounce(0.35f)
            .response(0.4f)
            .velocity(0f)
            .build(),

    var mPressHandUpSpring: SpringData =
        SpringData(
            OliveLinkParamConstants.PARAM_GROUP_MID,
            "MID-" + OliveLinkParamConstants.PARAM_NAME_PRESS_HAND_UP_SPRING,
            OliveLinkParamConstants.PARAM_NAME_PRESS_HAND_UP_SPRING,
            OliveLinkParamConstants.UNIT_PRESS_MID
        )
            .bounce(0.5f)
            .response(0.4f)
            .velocity(0f)
            .build()
) : IPressParams {
    /**
     * Returns 0.35 unless mPressSpring has been replaced.
     */
    override val pressBounce: Float
        get() {
            return mPressSpring.bounce
        }

    override val pressResponse: Float
        get() {
            return mPressSpring.response
        }

    /**
     * Reads the hand-up spring, whose default bounce of 0.5 differs from the press spring's 0.35.
     */
    override val pressHandUpBounce: Float
        get() {
            return mPressHandUpSpring.bounce
        }

    override val pressHandUpResponse: Float
        get() {
            return mPressHandUpSpring.response
        }
}
