/*
 * Groups rubber-band spring settings into a drag phase, a release phase and edge pullback, served
 * through IRubberParams. Only movement strength and max distance have interface setters. The other
 * fields change through their public vars or copy().
 */
package com.garberex.appcompat.animation.touchanimation.param

data class RubberParamsMax(
    var mMovementStrength: Float = 0.15f,

    //dragging phase
    var mDragOffsetBounce: Float = 0.15f,
    var mDragOffsetResponse: Float = 0.15f,

    //release phase
    var mHandUpOffsetResponse: Float = 0.5f,
    var mHandUpOffsetBounceMin: Float = 0.4f,
    var mHandUpOffsetBounceMax: Float = 0.6f,
    var mHandUpOffsetBounce: Float = 0.45f,
    var mHandUpOffsetSpringResponse: Float = 0.5f,

    //Edge pullback processing
    var mRubberBandCurveRatio: Float = 0.2f,

    var mRubberBandMaxDistance: Float = 50.0f,


) : IRubberParams {
    /**
     * Stores the value as given, with no clamping, and the getter returns it on its next call.
     */
    override var movementStrength: Float
        get() {
            return mMovementStrength
        }
        set(value) {
            mMovementStrength = value
        }

    override val dragOffsetBounce: Float
        get() {
            return mDragOffsetBounce
        }

    override val dragOffsetResponse: Float
        get() {
            return mDragOffsetResponse
        }

    override val handUpOffsetResponse: Float
        get() {
            return mHandUpOffsetResponse
        }

    override val handUpOffsetBounceMin: Float
        get() {
            return mHandUpOffsetBounceMin
        }

    override val handUpOffsetBounceMax: Float
        get() {
            return mHandUpOffsetBounceMax
        }

    override val handUpOffsetBounce: Float
        get() {
            return mHandUpOffsetBounce
        }

    override val handUpOffsetSpringResponse: Float
        get() {
            return mHandUpOffsetSpringResponse
        }

    override val rubberBandCurveRatio: Float
        get() {
            return mRubberBandCurveRatio
        }

    /**
     * Replaces the 50.0 default directly, and any float is accepted.
     */
    override var rubberBandMaxDistance: Float
        get() {
            return mRubberBandMaxDistance
        }
        set(value) {
            mRubberBandMaxDistance = value
        }


}
