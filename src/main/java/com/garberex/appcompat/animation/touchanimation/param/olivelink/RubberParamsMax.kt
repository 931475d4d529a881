/*
 * Holds rubber-band drag parameters: scalars built with a default, min, max and step, plus springs
 * for following the finger and for returning after release. Getters read live from these objects,
 * so a setter or a field replacement is seen by every later call. Only the maximum distance uses
 * the optional context, which decides whether the stored number goes through dp2px.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import android.content.Context
import com.garberex.appcompat.animation.touchanimation.TouchAnimatorParamProvider
import com.garberex.appcompat.animation.touchanimation.param.IRubberParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SpringData

/**
 * As a data class, equality and copy() include mCtx, and copy() reuses the same ScalarData and
 * SpringData objects, so setValue on a copy also changes the original.
 */
data class RubberParamsMax(
    var mCtx: Context? = null,
    var mMovementStrength: ScalarData = ScalarData.Builder(
        "TouchMotion-Max",
        "MAX-\u4f4d\u79fb\u5f3a\u5ea6",
        0.15f,
        "\u4f4d\u79fb\u5f3a\u5ea6",
        "COUIRubberAnimatorUnit-Max"
    ).min(0f).max(4f).step(0.01f).build(),
    var mDragOffsetSpring: SpringData = SpringData.Builder(
        "TouchMotion-Max",
        "MAX-\u62d6\u62fd-\u8ddf\u624b-\u4f4d\u79fb",
        "\u62d6\u62fd-\u8ddf\u624b-\u4f4d\u79fb",
        "COUIRubberAnimatorUnit-Max"
    ).bounce(0.15f).response(0.15F).velocity(0f).build(),
    var mHandUpOffsetResponse: ScalarData = ScalarData.Builder(
        "TouchMotion-Max",
        "MAX-\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d-response",
        0.5f,
        "\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d-response",
        "COUIRubberAnimatorUnit-Max"
    ).min(0.005f).max(1f).step(0.001f).build(),
    var mHandUpOffsetBounceMin: ScalarData = ScalarData.Builder(
        "TouchMotion-Max",
        "MAX-\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d-bounce-Min",
        0.4f,
        "\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d-bounce-Min",
        "COUIRubberAnimatorUnit-Max"
    ).min(-1f).max(1f).step(0.01f).build(),

    var mHandUpOffsetBounceMax: ScalarData = ScalarData.Builder(
        "TouchMotion-Max",
        "MAX-\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d-bounce-Max",
        0.6f,
        "\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d-bounce-Max",
        "COUIRubberAnimatorUnit-Max"
    ).min(-1f).max(1f).step(0.01f).build(),
    var mHandUpOffsetSpring: SpringData = SpringData.Builder(
        "TouchMotion-Max",
        "MAX-\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d",
        "\u62d6\u62fd-\u62ac\u624b-\u4f4d\u79fb-\u5f52\u4f4d",
        "COUIRubberAnimatorUnit-Max"
    ).bounce(0.45f).response(0.5F).velocity(0f).build(),
    var mRubberBandCurveRatio: ScalarData = ScalarData.Builder(
        "TouchMotion-Max",
        "MAX-\u6a61\u76ae\u7b4b\u66f2\u7ebf\u6bd4\u4f8b",
        0.2f,
        "\u6a61\u76ae\u7b4b\u66f2\u7ebf\u6bd4\u4f8b",
        "COUIRubberAnimatorUnit-Max"
    ).min(0f).max(1f).step(0.01f).build(),
    var mRubberBandMaxDistance: ScalarData = ScalarData.Builder(
        "TouchMotion-Max",
        "MAX-\u6a61\u76ae\u7b4b\u6700\u5927\u8ddd\u79bb-\u62c9\u4f38\u6781\u9650",
        50f,
        "\u6a61\u76ae\u7b4b\u6700\u5927\u8ddd\u79bb-\u62c9\u4f38\u6781\u9650",
        "COUIRubberAnimatorUnit-Max"
    ).min(0f).max(20000f).step(1f).build()
) : IRubberParams {
    // Writes into the existing ScalarData instead of replacing it; the value starts at 0.15.
    override var movementStrength: Float
        get() {
            return mMovementStrength.floatValue()
        }
        set(movementStrength) {
            mMovementStrength.setValue(movementStrength);
        }

    override val dragOffsetBounce: Float
        get() {
            return mDragOffsetSpring.bounce
        }

    override val dragOffsetResponse: Float
        get() {
            return mDragOffsetSpring.response
        }

    // This scalar (default 0.5) is separate from the hand-up spring's response (also 0.5) returned
    // by getHandUpOffsetSpringResponse, so changing one leaves the other unchanged.
    override val handUpOffsetResponse: Float
        get() {
            return mHandUpOffsetResponse.floatValue()
        }

    // The lower and upper bounce bounds default to 0.4 and 0.6, both built with range -1 to 1; the
    // spring's own bounce of 0.45 lies between them.
    override val handUpOffsetBounceMin: Float
        get() {
            return mHandUpOffsetBounceMin.floatValue()
        }

    override val handUpOffsetBounceMax: Float
        get() {
            return mHandUpOffsetBounceMax.floatValue()
        }

    // Read from the hand-up spring, not from the min and max scalars.
    override val handUpOffsetBounce: Float
        get() {
            return mHandUpOffsetSpring.bounce
        }

    override val handUpOffsetSpringResponse: Float
        get() {
            return mHandUpOffsetSpring.response
        }

    override val rubberBandCurveRatio: Float
        get() {
            return mRubberBandCurveRatio.floatValue()
        }

    // With a context, the stored value (default 50) goes through TouchAnimatorParamProvider.dp2px;
    // with mCtx null the raw 50 is returned.
    // Stores the raw value with no conversion, so after setting 30 with a context present, the
    // getter returns dp2px(ctx, 30).
    override var rubberBandMaxDistance: Float
        get() {
            if (mCtx != null) {
                return TouchAnimatorParamProvider.dp2px(mCtx!!, mRubberBandMaxDistance.floatValue()).toFloat()
            }
            return mRubberBandMaxDistance.floatValue()
        }
        set(rubberBandMaxDistance) {
            mRubberBandMaxDistance.setValue(rubberBandMaxDistance)
        }



}
