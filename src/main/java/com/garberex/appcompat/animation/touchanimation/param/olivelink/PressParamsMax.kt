/*
 * Holds the Max-tier press feedback springs: one for shrinking on press and one for returning
 * after the finger lifts. Each is built once as a SpringData from the Max group, a "MAX-"-prefixed
 * name, the plain name and the Max press unit. The IPressParams getters read bounce and response
 * directly from these var fields, so assigning a new spring changes what later calls return.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.IPressParams
import com.garberex.olivelink.SpringData

/**
 * 按压反馈参数 Max 类
 *
 */
internal data class PressParamsMax(
    var mPressSpring: SpringData =
        SpringData(
            OliveLinkParamConstants.PARAM_GROUP_MAX,
            "MAX-" + OliveLinkParamConstants.PARAM_NAME_PRESS_SPRING,
            OliveLinkParamConstants.PARAM_NAME_PRESS_SPRING,
            OliveLinkParamConstants.UNIT_PRESS_MAX
        )
            .bounce(0.35f)
            .response(0.4f)
            .velocity(0f)
            .build(),

    var mPressHandUpSpring: SpringData =
        SpringData(
            OliveLinkParamConstants.PARAM_GROUP_MAX,
            "MAX-" + OliveLinkParamConstants.PARAM_NAME_PRESS_HAND_UP_SPRING,
            OliveLinkParamConstants.PARAM_NAME_PRESS_HAND_UP_SPRING,
            OliveLinkParamConstants.UNIT_PRESS_MAX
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
     * The hand-up spring defaults to bounce 0.5, against 0.35 for the press spring, and both use
     * response 0.4.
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
