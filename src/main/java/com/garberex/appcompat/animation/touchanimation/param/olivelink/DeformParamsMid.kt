/*
 * Supplies IDeformParams values from ScalarData and SpringData entries filed under the
 * "TouchMotion-Mid" group and the "COUIDeformAnimatorUnit-Mid" tag. It mirrors DeformParamsMax
 * field for field, but its hand-up bounce defaults are higher. Getters read each entry's current
 * value on every call, and max drag distance is the only value with a setter.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.IDeformParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SpringData

/**
 * 连接OliveLink调试参数
 */
data class DeformParamsMid(
    var mMaxDragDistance: ScalarData = ScalarData(
        "TouchMotion-Mid",
        "MID-最大拖拽距离",
        2000f,
        "最大拖拽距离",
        "COUIDeformAnimatorUnit-Mid"
    ).min(0f)
        .max(20000f)
        .step(1f)
        .build(),
    //跟手缩放弹簧参数
    var mDragScaleSpring: SpringData = SpringData(
        "TouchMotion-Mid",
        "MID-拖拽-跟手-形变",
        "拖拽-跟手-形变",
        "COUIDeformAnimatorUnit-Mid"
    )
        .bounce(0f)
        .response(0.01f)
        .velocity(0f)
        .build(),


    var mHandUpScaleBounceMin: ScalarData = ScalarData(
        "TouchMotion-Mid",
        "MID-拖拽-抬手-形变-归位-bounce-Min",
        0.45f,
        "拖拽-抬手-形变-归位-bounce-Min",
        "COUIDeformAnimatorUnit-Mid"
    ).min(-1f)
        .max(1f)
        .step(0.01f)
        .build(),
    var mHandUpScaleBounceMax: ScalarData = ScalarData(
        "TouchMotion-Mid",
        "MID-拖拽-抬手-形变-归位-bounce-Max",
        0.7f,
        "拖拽-抬手-形变-归位-bounce-Max",
        "COUIDeformAnimatorUnit-Mid"
    ).min(-1f)
        .max(1f)
        .step(0.01f)
        .build(),
    var mHandUpScaleResponse: ScalarData = ScalarData(
        "TouchMotion-Mid",
        "MID-拖拽-抬手-形变-归位-response",
        0.5f,
        "拖拽-抬手-形变-归位-response",
        "COUIDeformAnimatorUnit-Mid"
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
            // Defaults to 2000, within a declared range of 0 to 20000 in steps of 1.
            return mMaxDragDistance.floatValue()
        }
        set(value) {
            mMaxDragDistance.setValue(value)
        }


    /**
     * 跟手形变弹簧
     */
    override val dragScaleBounce: Float
        get() {
            // Bounce and response come straight from the drag spring entry and default to 0 and 0.01;
            // the spring's velocity setting is not exposed by any getter here.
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
     * The defaults give a hand-up bounce range of 0.45 to 0.7, used alongside a response of 0.5
     * that is declared within 0.005 to 1.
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
