/*
 * Holds one set of ten Float tuning values and serves them through the IRubberParams interface.
 * Each interface property simply reads or writes its matching constructor field. Because this is a
 * data class, equals, hashCode and copy() cover all ten fields.
 */
package com.garberex.appcompat.animation.touchanimation.param

/**
 * COUI 中档弹性参数类
 */
data class RubberParamsMid(
    var mMovementStrength: Float = 0.15f,
    var mDragOffsetBounce: Float = 0.15f,
    var mDragOffsetResponse: Float = 0.15f,
    var mHandUpOffsetResponse: Float = 0.50f,
    var mHandUpOffsetBounceMin: Float = 0.45f,
    var mHandUpOffsetBounceMax: Float = 0.70f,
    var mHandUpOffsetBounce: Float = 0.45f,
    var mHandUpOffsetSpringResponse: Float = 0.40f,
    var mRubberBandCurveRatio: Float = 0.10f,
    var mRubberBandMaxDistance: Float = 50f
) : IRubberParams {
    /**
     * This is one of only two properties writable through IRubberParams, and setting it updates
     * mMovementStrength directly.
     */
    override var movementStrength: Float
        get() = mMovementStrength
        set(value) {
            mMovementStrength = value
        }

    /**
     * This is read-only through the interface, but mDragOffsetBounce is itself a public var, as
     * are the fields behind the later read-only properties.
     */
    override val dragOffsetBounce: Float
        get() = mDragOffsetBounce

    override val dragOffsetResponse: Float
        get() = mDragOffsetResponse

    override val handUpOffsetResponse: Float
        get() = mHandUpOffsetResponse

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

    /**
     * This is writable like movementStrength, and its default of 50 stands apart from the other
     * defaults, which lie between 0.10 and 0.70.
     */
    override var rubberBandMaxDistance: Float
        get() = mRubberBandMaxDistance
        set(value) {
            mRubberBandMaxDistance = value
        }
}
