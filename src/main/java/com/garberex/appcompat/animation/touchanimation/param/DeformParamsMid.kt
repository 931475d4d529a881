/*
 * Holds the deform spring settings behind IDeformParams, each interface property reading its
 * m-prefixed constructor var. Defaults are 2000 for maximum drag distance, 0 bounce and 0.01
 * response while dragging, and 0.45 to 0.7 bounce with 0.5 response after hand up.
 */
package com.garberex.appcompat.animation.touchanimation.param

data class DeformParamsMid(
    var mMaxDragDistance: Float = MergedParamConstants.FLOAT_2000,
    var mDragScaleBounce: Float = MergedParamConstants.FLOAT_ZERO,
    var mDragScaleResponse: Float = MergedParamConstants.FLOAT_0_01,
    var mHandUpScaleBounceMin: Float = MergedParamConstants.FLOAT_0_45,
    var mHandUpScaleBounceMax: Float = MergedParamConstants.FLOAT_0_7,
    var mHandUpScaleResponse: Float = MergedParamConstants.FLOAT_0_5
): IDeformParams {

    /**
     * The only interface property with a setter; it writes straight into the constructor field, so
     * equals, hashCode and copy see the new value.
     */
    override var maxDragDistance: Float
        get() = mMaxDragDistance
        set(value) {
            mMaxDragDistance = value
        }

    override val dragScaleBounce: Float
        get() = mDragScaleBounce

    override val dragScaleResponse: Float
        get() = mDragScaleResponse

    override val handUpScaleBounceMin: Float
        get() = mHandUpScaleBounceMin

    override val handUpScaleBounceMax: Float
        get() = mHandUpScaleBounceMax

    override val handUpScaleResponse: Float
        get() = mHandUpScaleResponse
}
