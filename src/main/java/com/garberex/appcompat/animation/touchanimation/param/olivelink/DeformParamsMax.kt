/*
 * Supplies the deform-animation tuning values behind IDeformParams, with each value held in a
 * ScalarData or SpringData entry filed under the "TouchMotion-Max" group and the
 * "COUIDeformAnimatorUnit-Max" tag. Each getter reads its entry's current value on every call
 * rather than a cached copy, so a change made to an entry shows up on the next read.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.IDeformParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SpringData

/**
 * Every property has a default, so a no-argument instance gives drag distance 2000, drag spring
 * bounce 0 and response 0.01, and a hand-up bounce range of 0.4 to 0.6 with response 0.5.
 */
data class DeformParamsMax(
    var mMaxDragDistance: ScalarData = ScalarData(
        "TouchMotion-Max",
        "MAX-最大拖拽距离",
        2000f,
        "最大拖拽距离",
        "COUIDeformAnimatorUnit-Max"
    ).min(0f)
        .max(20000f)
        .step(1f)
        .build(),
    //跟手缩放弹簧参数
    var mDragScaleSpring: SpringData = SpringData(
        "TouchMotion-Max",
        "MAX-拖拽-跟手-形变",
        "拖拽-跟手-形变",
        "COUIDeformAnimatorUnit-Max"
    )
        .bounce(0f)
        .response(0.01f)
        .velocity(0f)
        .build(),


    var mHandUpScaleBounceMin: ScalarData = ScalarData(
        "TouchMotion-Max",
        "MAX-拖拽-抬手-形变-归位-bounce-Min",
        0.4f,
        "拖拽-抬手-形变-归位-bounce-Min",
        "COUIDeformAnimatorUnit-Max"
    ).min(-1f)
        .max(1f)
        .step(0.01f)
        .build(),
    var mHandUpScaleBounceMax: ScalarData = ScalarData(
        "TouchMotion-Max",
        "MAX-拖拽-抬手-形变-归位-bounce-Max",
        0.6f,
        "拖拽-抬手-形变-归位-bounce-Max",
        "COUIDeformAnimatorUnit-Max"
    ).min(-1f)
        .max(1f)
        .step(0.01f)
        .build(),
    var mHandUpScaleResponse: ScalarData = ScalarData(
        "TouchMotion-Max",
        "MAX-拖拽-抬手-形变-归位-response",
        0.5f,
        "拖拽-抬手-形变-归位-response",
        "COUIDeformAnimatorUnit-Max"
    ).min(0.005f)
        .max(1f)
        .step(0.001f)
        .build()
) : IDeformParams {

    /**
     * 拖拽最大距离
     */
    override var maxDragDistance: Float
        get() {
            return mMaxDragDistance.floatValue()
        }
        set(value) {
            // This is the only setter here; the other values change only through their entries or by
            // replacing the var properties.
            mMaxDragDistance.setValue(value)
        }


    /**
     * 跟手形变弹簧
     */
    override val dragScaleBounce: Float
        get() {
            return mDragScaleSpring.bounce
        }

    override val dragScaleResponse: Float
        get() {
            return mDragScaleSpring.response
        }

    /**
     * 抬手缩放回弹参数
     */
    override val handUpScaleBounceMin: Float
        get() {
            return mHandUpScaleBounceMin.floatValue()
        }

    /**
     * Pairs with getHandUpScaleBounceMin as a bounce range defaulting to 0.4 to 0.6, and each
     * bound is declared with its own range of -1 to 1 in steps of 0.01.
     */
    override val handUpScaleBounceMax: Float
        get() {
            return mHandUpScaleBounceMax.floatValue()
        }

    override val handUpScaleResponse: Float
        get() {
            return mHandUpScaleResponse.floatValue()
        }
}
