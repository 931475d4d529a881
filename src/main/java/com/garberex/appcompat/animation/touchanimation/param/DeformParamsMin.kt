/*
 * Same layout as DeformParamsMid but with a slower, less bouncy release: hand-up bounce tops out
 * at 0.65 instead of 0.7 and hand-up response is 0.4 instead of 0.5.
 */
package com.garberex.appcompat.animation.touchanimation.param

data class DeformParamsMin(
    var mMaxDragDistance: Float = MergedParamConstants.FLOAT_2000,
    var mDragScaleBounce: Float = MergedParamConstants.FLOAT_ZERO,
    var mDragScaleResponse: Float = MergedParamConstants.FLOAT_0_01,
    var mHandUpScaleBounceMin: Float = MergedParamConstants.FLOAT_0_45,
    var mHandUpScaleBounceMax: Float = MergedParamConstants.FLOAT_0_65,
    var mHandUpScaleResponse: Float = MergedParamConstants.FLOAT_0_4
) : IDeformParams {

    override var maxDragDistance: Float
        get() = mMaxDragDistance
        set(value) {
            mMaxDragDistance = value
        }

    override val dragScaleBounce: Float
        get() = mDragScaleBounce

    override val dragScaleResponse: Float
        get() = mDragScaleResponse

    /**
     * Callers of IDeformParams can only read this, but mHandUpScaleBounceMin stays a public var
     * and can be changed on the class itself.
     */
    override val handUpScaleBounceMin: Float
        get() = mHandUpScaleBounceMin

    override val handUpScaleBounceMax: Float
        get() = mHandUpScaleBounceMax

    override val handUpScaleResponse: Float
        get() = mHandUpScaleResponse
}
