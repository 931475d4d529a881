/*
 * Holds four mutable spring settings for a press and its hand-up, served through IPressParams
 * getters; the press bounce defaults to zero.
 */
package com.garberex.appcompat.animation.touchanimation.param

data class PressParamsMid(
    var mPressBounce: Float = 0.00f,

    var mPressResponse: Float = 0.15f,

    var mPressHandUpBounce: Float = 0.5f,

    var mPressHandUpResponse: Float = 0.4f

) : IPressParams {
    /**
     * Each getter reads its var on every call, so writes to the fields show up immediately.
     */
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
