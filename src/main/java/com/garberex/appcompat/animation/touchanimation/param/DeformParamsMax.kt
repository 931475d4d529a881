/*
 * Holds mutable deformation settings behind IDeformParams, one scale bounce and response for
 * dragging and another for hand-up, where the bounce is given as a min and max pair. Only the
 * maximum drag distance has an interface setter; other values change through copy or their public
 * var fields.
 */
package com.garberex.appcompat.animation.touchanimation.param

data class DeformParamsMax(
    var mMaxDragDistance: Float = 2000.0f,
    var mDragScaleBounce: Float = 0.0f,
    var mDragScaleResponse: Float = 0.01f,
    var mHandUpScaleBounceMin: Float = 0.4f,
    var mHandUpScaleBounceMax: Float = 0.6f,
    var mHandUpScaleResponse: Float = 0.5f
) : IDeformParams {

    /**
     * Stored as given, with no check for zero or negative distances.
     */
    override var maxDragDistance: Float
        get() {
            return mMaxDragDistance
        }
        set(value) {
            mMaxDragDistance = value
        }

    override val dragScaleBounce: Float
        get() {
            return mDragScaleBounce
        }

    override val dragScaleResponse: Float
        get() {
            return mDragScaleResponse
        }

    override val handUpScaleBounceMin: Float
        get() {
            return mHandUpScaleBounceMin
        }

    override val handUpScaleBounceMax: Float
        get() {
            return mHandUpScaleBounceMax
        }

    override val handUpScaleResponse: Float
        get() {
            return mHandUpScaleResponse
        }
}
