/*
 * Supplies the same ten IRubberParams values as RubberParamsMid, again reading each from its
 * constructor field. Three defaults differ: movement strength is 0.35 rather than 0.15, hand-up
 * offset response is 0.40 rather than 0.50, and the hand-up bounce maximum is 0.65 rather than
 * 0.70.
 */
package com.garberex.appcompat.animation.touchanimation.param

/**
 * COUI 小档弹性参数类
 */
data class RubberParamsMin(
    var mMovementStrength: Float = 0.35f,
    var mDragOffsetBounce: Float = 0.15f,
    var mDragOffsetResponse: Float = 0.15f,
    var mHandUpOffsetResponse: Float = 0.40f,
    var mHandUpOffsetBounceMin: Float = 0.45f,
    var mHandUpOffsetBounceMax: Float = 0.65f,
    var mHandUpOffsetBounce: Float = 0.45f,
    var mHandUpOffsetSpringResponse: Float = 0.40f,
    var mRubberBandCurveRatio: Float = 0.10f,
    var mRubberBandMaxDistance: Float = 50f
) : IRubberParams {
    /**
     * The setter stores the value straight into mMovementStrength without clamping it.
     */
    override var movementStrength: Float
        get() = mMovementStrength
        set(value) {
            mMovementStrength = value
        }

    override val dragOffsetBounce: Float
        get() = mDragOffsetBounce

    override val dragOffsetResponse: Float
        get() = mDragOffsetResponse

    override val handUpOffsetResponse: Float
        get() = mHandUpOffsetResponse

    /**
     * The default minimum of 0.45 and maximum of 0.65 span 0.20, and handUpOffsetBounce starts at
     * the lower end.
     */
    override val handUpOffsetBounceMin: Float
        get() = mHandUpOffsetBounceMin

    override val handUpOffsetBounceMax: Float
        get() = mHandUpOffsetBounceMax

    override val handUpOffsetBounce: Float
        get() = mHandUpOffsetBounce

    override val handUpOffsetSpringResponse: Float
        get() = mHandUpOffsetSpringResponse

    override val rubberBandCurveRatio: Float
        get() = mRubberBandCurveRatio

    override var rubberBandMaxDistance: Float
        get() = mRubberBandMaxDistance
        set(value) {
            mRubberBandMaxDistance = value
        }
}
