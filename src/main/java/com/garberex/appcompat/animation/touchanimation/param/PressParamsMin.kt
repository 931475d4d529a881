/*
 * Holds four mutable spring settings for a press and its hand-up, served through IPressParams
 * getters, with defaults equal to PressParamsMid's.
 */
package com.garberex.appcompat.animation.touchanimation.param

/**
 * Instances never equal a PressParamsMid with the same values, since the generated equals also
 * compares the class.
 */
data class PressParamsMin(
    var mPressBounce: Float = 0.00f,

    var mPressResponse: Float = 0.15f,

    var mPressHandUpBounce: Float = 0.5f,

    var mPressHandUpResponse: Float = 0.4f

) : IPressParams {
    override val pressBounce: Float
        get() {
            return mPressBounce
        }

    override val pressResponse: Float
        get() {
            return mPressResponse
        }

    override val pressHandUpBounce: Float
        get() {
            return mPressHandUpBounce
        }

    override val pressHandUpResponse: Float
        get() {
            return mPressHandUpResponse
        }

}
