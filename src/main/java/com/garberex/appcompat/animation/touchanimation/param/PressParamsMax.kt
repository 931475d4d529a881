/*
 * Press spring settings read through IPressParams, with the m-prefixed vars still publicly
 * writable. By default a press uses 0 bounce and 0.15 response, and hand up uses 0.5 bounce and
 * 0.4 response.
 */
package com.garberex.appcompat.animation.touchanimation.param

data class PressParamsMax(
    var mPressBounce: Float = MergedParamConstants.FLOAT_ZERO,
    var mPressResponse: Float = MergedParamConstants.FLOAT_0_15,
    var mPressHandUpBounce: Float = MergedParamConstants.FLOAT_0_5,
    var mPressHandUpResponse: Float = MergedParamConstants.FLOAT_0_4
) : IPressParams {

    override val pressBounce: Float
        get() = mPressBounce

    override val pressResponse: Float
        get() = mPressResponse

    override val pressHandUpBounce: Float
        get() = mPressHandUpBounce

    override val pressHandUpResponse: Float
        get() = mPressHandUpResponse
}
