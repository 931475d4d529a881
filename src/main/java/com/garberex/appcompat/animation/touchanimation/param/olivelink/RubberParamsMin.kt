/*
 * Holds the tunable settings of a rubber-band touch animation as ScalarData and SpringData entries
 * under the "TouchMotion-Min" group, and serves them through the IRubberParams getters. Scalar
 * entries are read with floatValue(), and spring entries expose their bounce and response. Only
 * movement strength and maximum distance have setters, and both write into the existing objects. A
 * data-class copy shares these objects, so a set on one instance is seen by its copies.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import android.content.Context
import com.garberex.appcompat.animation.touchanimation.TouchAnimatorParamProvider
import com.garberex.appcompat.animation.touchanimation.param.IRubberParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SpringData

/**
 * Each instance builds its own default entries. mCtx defaults to null, which leaves the maximum
 * distance unconverted.
 */
data class RubberParamsMin(
    var mCtx: Context? = null,

    /**
     * 位移强度
     */
    var mMovementStrength: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-位移强度", 0.35f,
        "位移强度", "COUIRubberAnimatorUnit-Min"
    )
        .min(0f)
        .max(4f)
        .step(.01f)
        .build(),

    /**
     * 拖拽-跟手
     */
    var mDragOffsetSpring: SpringData = SpringData(
        "TouchMotion-Min",
        "MIN-拖拽-跟手-位移",
        "拖拽-跟手-位移",
        "COUIRubberAnimatorUnit-Min"
    )
        .bounce(0.15f)
        .response(0.15f)
        .velocity(0f)
        .build(),

    /**
     * 拖拽-抬手
     */
    var mHandUpOffsetResponse: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-拖拽-抬手-位移-归位-response", 0.4f,
        "拖拽-抬手-位移-归位-response", "COUIRubberAnimatorUnit-Min"
    )
        .min(0.005f)
        .max(1f)
        .step(0.001f)
        .build(),

    var mHandUpOffsetBounceMin: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-拖拽-抬手-位移-归位-bounce-Min", 0.45f,
        "拖拽-抬手-位移-归位-bounce-Min", "COUIRubberAnimatorUnit-Min"
    )
        .min(-1f)
        .max(1f)
        .step(.01f)
        .build(),

    var mHandUpOffsetBounceMax: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-拖拽-抬手-位移-归位-bounce-Max", 0.65f,
        "拖拽-抬手-位移-归位-bounce-Max", "COUIRubberAnimatorUnit-Min"
    )
        .min(-1f)
        .max(1f)
        .step(.01f)
        .build(),

    var mHandUpOffsetSpring: SpringData = SpringData(
        "TouchMotion-Min",
        "MIN-拖拽-抬手-位移-归位",
        "拖拽-抬手-位移-归位",
        "COUIRubberAnimatorUnit-Min"
    )
        .bounce(0.45f)
        .response(0.4f)
        .velocity(0f)
        .build(),

    /**
     * 橡皮筋曲线比例
     */
    var mRubberBandCurveRatio: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-橡皮筋曲线比例", 0.1f,
        "橡皮筋曲线比例", "COUIRubberAnimatorUnit-Min"
    )
        .min(0f)
        .max(1f)
        .step(0.01f)
        .build(),

    /**
     * 橡皮筋最大距离-拉伸极限 (dp)
     */
    var mRubberBandMaxDistance: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-橡皮筋最大距离-拉伸极限", 50f,
        "橡皮筋最大距离-拉伸极限", "COUIRubberAnimatorUnit-Min"
    )
        .min(0f)
        .max(20000f)
        .step(1f)
        .build(),
) : IRubberParams {

    // This writes into the same ScalarData that getMovementStrength reads, so the next read
    // returns the new value.
    override var movementStrength: Float
        get() = mMovementStrength.floatValue()
        set(value) {
            mMovementStrength.setValue(value)
        }

    override val dragOffsetBounce get() = mDragOffsetSpring.bounce

    override val dragOffsetResponse get() = mDragOffsetSpring.response

    // This reads the standalone scalar (default 0.4), while getHandUpOffsetSpringResponse reads
    // mHandUpOffsetSpring. Both start at 0.4 but are held in separate objects and can drift apart.
    override val handUpOffsetResponse get() = mHandUpOffsetResponse.floatValue()

    // The default range is 0.45 to 0.65, and the hand-up spring's own bounce starts at the lower
    // end, 0.45.
    override val handUpOffsetBounceMin get() = mHandUpOffsetBounceMin.floatValue()

    override val handUpOffsetBounceMax get() = mHandUpOffsetBounceMax.floatValue()

    override val handUpOffsetBounce get() = mHandUpOffsetSpring.bounce

    override val handUpOffsetSpringResponse get() = mHandUpOffsetSpring.response

    override val rubberBandCurveRatio get() = mRubberBandCurveRatio.floatValue()

    // Converted to px when a context is available, raw value otherwise
    // The stored value is taken as dp, because the getter converts it again on every read rather
    // than caching a pixel value.
    override var rubberBandMaxDistance: Float
        get() = mCtx?.let {
            // The result's unit depends on mCtx: with a context the default 50 passes through dp2px,
            // and without one it returns 50 as is.
            TouchAnimatorParamProvider.dp2px(it, mRubberBandMaxDistance.floatValue()).toFloat()
        } ?: mRubberBandMaxDistance.floatValue()
        set(value) {
            mRubberBandMaxDistance.setValue(value)
        }
}
