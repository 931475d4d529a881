/*
 * Holds the tunable rubber-band touch parameters for the "TouchMotion-Mid" group and exposes them
 * through IRubberParams. Each value lives in a ScalarData or SpringData holder built with a
 * default and, for scalars, min, max and step bounds. The interface getters read from these
 * holders on every call, so a change to a holder shows up on the next read. Only movementStrength
 * and rubberBandMaxDistance are writable, and they write back into the same holders.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import android.content.Context
import com.garberex.appcompat.animation.touchanimation.TouchAnimatorParamProvider
import com.garberex.appcompat.animation.touchanimation.param.IRubberParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SpringData

/**
 * Being a data class, copy() is shallow, so a copy shares the same holder objects and a setValue
 * through one instance is seen by the other.
 */
data class RubberParamsMid(
    var mCtx: Context? = null,
    var mMovementStrength: ScalarData = ScalarData("TouchMotion-Mid", "MID-位移强度",
        0.15f, "位移强度", "COUIRubberAnimatorUnit-Mid")
        .min(0f).max(4f).step(0.01f).build(),
    var mDragOffsetSpring: SpringData = SpringData("TouchMotion-Mid", "MID-拖拽-跟手-位移",
        "拖拽-跟手-位移", "COUIRubberAnimatorUnit-Mid")
        .bounce(0.15f).response(0.15f).velocity(0f).build(),
    var mHandUpOffsetResponse: ScalarData = ScalarData("TouchMotion-Mid",
        "MID-拖拽-抬手-位移-归位-response", 0.5f,
        "拖拽-抬手-位移-归位-response", "COUIRubberAnimatorUnit-Mid")
        .min(0.005f).max(1f).step(0.001f).build(),
    var mHandUpOffsetBounceMin: ScalarData = ScalarData("TouchMotion-Mid",
        "MID-拖拽-抬手-位移-归位-bounce-Min", 0.45f,
        "拖拽-抬手-位移-归位-bounce-Min", "COUIRubberAnimatorUnit-Mid")
        .min(-1f).max(1f).step(0.01f).build(),
    var mHandUpOffsetBounceMax: ScalarData = ScalarData("TouchMotion-Mid",
        "MID-拖拽-抬手-位移-归位-bounce-Max", 0.7f,
        "拖拽-抬手-位移-归位-bounce-Max", "COUIRubberAnimatorUnit-Mid")
        .min(-1f).max(1f).step(0.01f).build(),
    var mHandUpOffsetSpring: SpringData = SpringData("TouchMotion-Mid",
        "MID-拖拽-抬手-位移-归位", "拖拽-抬手-位移-归位", "COUIRubberAnimatorUnit-Mid")
        .bounce(0.45f).response(0.4f).velocity(0f).build(),
    var mRubberBandCurveRatio: ScalarData = ScalarData("TouchMotion-Mid",
        "MID-橡皮筋曲线比例", 0.1f,
        "橡皮筋曲线比例", "COUIRubberAnimatorUnit-Mid")
        .min(0f).max(1f).step(0.01f).build(),
    var mRubberBandMaxDistance: ScalarData = ScalarData("TouchMotion-Mid",
        "MID-橡皮筋最大距离-拉伸极限", 50f,
        "橡皮筋最大距离-拉伸极限", "COUIRubberAnimatorUnit-Mid")
        .min(0f).max(20000f).step(1f).build()
) : IRubberParams {
    override var movementStrength: Float
        get() = mMovementStrength.floatValue()
        set(value) {
            mMovementStrength.setValue(value)
        }

    // Drag spring values come from the SpringData's bounce and response fields rather than from
    // floatValue().
    override val dragOffsetBounce: Float
        get() = mDragOffsetSpring.bounce
    override val dragOffsetResponse: Float
        get() = mDragOffsetSpring.response
    // These hand-up scalars are separate holders from mHandUpOffsetSpring, so their defaults
    // (response 0.5, bounce 0.45 to 0.7) can differ from the spring's own (response 0.4, bounce
    // 0.45).
    override val handUpOffsetResponse: Float
        get() = mHandUpOffsetResponse.floatValue()
    override val handUpOffsetBounceMin: Float
        get() = mHandUpOffsetBounceMin.floatValue()
    override val handUpOffsetBounceMax: Float
        get() = mHandUpOffsetBounceMax.floatValue()
    override val handUpOffsetBounce: Float
        get() = mHandUpOffsetSpring.bounce
    override val handUpOffsetSpringResponse: Float
        get() = mHandUpOffsetSpring.response
    override val rubberBandCurveRatio: Float
        get() = mRubberBandCurveRatio.floatValue()

    // Stored in dp; converted to px when a context is available
    override var rubberBandMaxDistance: Float
        get() {
            // Copying the mutable property into a local lets the null check smart-cast it for the
            // dp2px call.
            val ctx = mCtx
            return if (ctx != null) {
                TouchAnimatorParamProvider.dp2px(ctx, mRubberBandMaxDistance.floatValue()).toFloat()
            } else {
                // With no context the raw stored value is returned unconverted, 50 by default.
                mRubberBandMaxDistance.floatValue()
            }
        }
        set(value) {
            // The setter stores the value exactly as given, without any unit conversion.
            mRubberBandMaxDistance.setValue(value)
        }

}
