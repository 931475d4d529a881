/*
 * Supplies press-feedback spring values by reading bounce and response from two SpringData
 * objects, one used while pressing and one after release, both built under the same group and unit
 * labels.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.IPressParams
import com.garberex.olivelink.SpringData

/**
 * The fields are var, so assigning a new SpringData changes what the getters return on their next
 * call.
 */
data class PressParamsMin(
    var mPressSpring: SpringData = SpringData.Builder(
        "TouchMotion-Min",
        "MIN-\u6309\u538b\u53cd\u9988-\u7f29\u5c0f",
        "\u6309\u538b\u53cd\u9988-\u7f29\u5c0f",
        "COUIPressAnimatorUnit-Min"
    ).bounce(0f).response(0.2F).velocity(0f).build(),
    var mPressHandUpSpring: SpringData = SpringData.Builder(
        "TouchMotion-Min",
        "MIN-\u6309\u538b\u53cd\u9988-\u7f29\u5c0f-\u62ac\u624b-\u5f52\u4f4d",
        "\u6309\u538b\u53cd\u9988-\u7f29\u5c0f-\u62ac\u624b-\u5f52\u4f4d",
        "COUIPressAnimatorUnit-Min"
    ).bounce(0.6f).response(0.35F).velocity(0f).build()
) : IPressParams {
    /**
     * Read from the press spring on each call; the default bounce is 0.
     */
    override val pressBounce: Float
        get() {
            return mPressSpring.bounce
        }

    override val pressResponse: Float
        get() {
            return mPressSpring.response
        }


    /**
     * The release spring defaults to bounce 0.6 and response 0.35.
     */
    override val pressHandUpBounce: Float
        get() {
            return mPressHandUpSpring.bounce
        }

    override val pressHandUpResponse: Float
        get() {
            return mPressHandUpSpring.response
        }

}
