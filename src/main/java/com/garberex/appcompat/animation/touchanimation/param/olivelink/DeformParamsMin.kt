/*
 * Holds the touch-deformation settings for the Min profile and serves them through IDeformParams.
 * Each field is a ScalarData or SpringData built from a group label, a key, a default and a chain
 * of min, max and step calls. The getters read these objects on every call instead of caching, so
 * they always return whatever the objects currently hold.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.IDeformParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SpringData

/**
 * Default arguments run on every constructor call, so each DeformParamsMin() gets its own objects.
 * copy() passes the same references, so setMaxDragDistance on a copy also changes the original.
 */
data class DeformParamsMin(
    var mMaxDragDistance: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-\u6700\u5927\u62d6\u62fd\u8ddd\u79bb",
        OliveLinkNumericConstants.FLOAT_2000,
        "\u6700\u5927\u62d6\u62fd\u8ddd\u79bb",
        "COUIDeformAnimatorUnit-Min"
    ).min(OliveLinkNumericConstants.FLOAT_ZERO)
        .max(OliveLinkNumericConstants.FLOAT_20000)
        .step(OliveLinkNumericConstants.FLOAT_ONE)
        .build(),

    var mDragScaleSpring: SpringData = SpringData(
        "TouchMotion-Min",
        "MIN-\u62d6\u62fd-\u8ddf\u624b-\u5f62\u53d8",
        "\u62d6\u62fd-\u8ddf\u624b-\u5f62\u53d8",
        "COUIDeformAnimatorUnit-Min"
    ).bounce(OliveLinkNumericConstants.FLOAT_ZERO)
        .response(OliveLinkNumericConstants.FLOAT_0_01)
        .velocity(OliveLinkNumericConstants.FLOAT_ZERO).build(),

    var mHandUpScaleBounceMin: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-\u62d6\u62fd-\u62ac\u624b-\u5f62\u53d8-\u5f52\u4f4d-bounce-Min",
        OliveLinkNumericConstants.FLOAT_0_45,
        "\u62d6\u62fd-\u62ac\u624b-\u5f62\u53d8-\u5f52\u4f4d-bounce-Min",
        "COUIDeformAnimatorUnit-Min"
    ).min(OliveLinkNumericConstants.FLOAT_MINUS_ONE)
        .max(OliveLinkNumericConstants.FLOAT_ONE)
        .step(OliveLinkNumericConstants.FLOAT_0_01)
        .build(),

    var mHandUpScaleBounceMax: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-\u62d6\u62fd-\u62ac\u624b-\u5f62\u53d8-\u5f52\u4f4d-bounce-Max",
        OliveLinkNumericConstants.FLOAT_0_65,
        "\u62d6\u62fd-\u62ac\u624b-\u5f62\u53d8-\u5f52\u4f4d-bounce-Max",
        "COUIDeformAnimatorUnit-Min"
    ).min(OliveLinkNumericConstants.FLOAT_MINUS_ONE)
        .max(OliveLinkNumericConstants.FLOAT_ONE)
        .step(OliveLinkNumericConstants.FLOAT_0_01)
        .build(),

    var mHandUpScaleResponse: ScalarData = ScalarData(
        "TouchMotion-Min",
        "MIN-\u62d6\u62fd-\u62ac\u624b-\u5f62\u53d8-\u5f52\u4f4d-response",
        OliveLinkNumericConstants.FLOAT_0_4,
        "\u62d6\u62fd-\u62ac\u624b-\u5f62\u53d8-\u5f52\u4f4d-response",
        "COUIDeformAnimatorUnit-Min"
    ).min(OliveLinkNumericConstants.FLOAT_0_005)
        .max(OliveLinkNumericConstants.FLOAT_ONE)
        .step(OliveLinkNumericConstants.FLOAT_0_001)
        .build(),
) : IDeformParams {
    // Drag distance defaults to 2000, with bounds 0 and 20000 and step 1.
    // This is the only setter here. It calls setValue on the existing ScalarData rather than
    // replacing the field.
    override var maxDragDistance: Float
        get() {
            return mMaxDragDistance.floatValue()
        }
        set(maxDragDistance) {
            mMaxDragDistance.setValue(maxDragDistance)
        }


    // Bounce and response come from one spring built with bounce 0, response 0.01 and velocity 0.
    // No getter exposes its velocity.
    override val dragScaleBounce: Float
        get() {
            return mDragScaleSpring.bounce
        }

    override val dragScaleResponse: Float
        get() {
            return mDragScaleSpring.response
        }

    // The hand-up bounce pair defaults to 0.45 and 0.65, each bounded by -1 and 1 with step 0.01.
    override val handUpScaleBounceMin: Float
        get() {
            return mHandUpScaleBounceMin.floatValue()
        }

    override val handUpScaleBounceMax: Float
        get() {
            return mHandUpScaleBounceMax.floatValue()
        }

    // Response defaults to 0.4, bounded by 0.005 and 1 with step 0.001.
    override val handUpScaleResponse: Float
        get() {
            return mHandUpScaleResponse.floatValue()
        }
}
