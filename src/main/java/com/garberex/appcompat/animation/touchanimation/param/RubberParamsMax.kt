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
    override fun getMovementStrength(): Float {
        return mMovementStrength
    }

    /**
     * Stores the value as given, with no clamping, and the getter returns it on its next call.
     */
    override fun setMovementStrength(value: Float) {
        mMovementStrength = value
    }

    override fun getDragOffsetBounce(): Float {
        return mDragOffsetBounce
    }

    override fun getDragOffsetResponse(): Float {
        return mDragOffsetResponse
    }

    override fun getHandUpOffsetResponse(): Float {
        return mHandUpOffsetResponse
    }

    override fun getHandUpOffsetBounceMin(): Float {
        return mHandUpOffsetBounceMin
    }

    override fun getHandUpOffsetBounceMax(): Float {
        return mHandUpOffsetBounceMax
    }

    override fun getHandUpOffsetBounce(): Float {
        return mHandUpOffsetBounce
    }

    override fun getHandUpOffsetSpringResponse(): Float {
        return mHandUpOffsetSpringResponse
    }

    override fun getRubberBandCurveRatio(): Float {
        return mRubberBandCurveRatio
    }

    override fun getRubberBandMaxDistance(): Float {
        return mRubberBandMaxDistance
    }

    /**
     * Replaces the 50.0 default directly, and any float is accepted.
     */
    override fun setRubberBandMaxDistance(value: Float) {
        mRubberBandMaxDistance = value
    }

}
