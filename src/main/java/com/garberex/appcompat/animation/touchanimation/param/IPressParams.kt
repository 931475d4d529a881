/*
 * Contract for the press spring, with bounce and response for pressing down and for hand up, all
 * read-only.
 */
package com.garberex.appcompat.animation.touchanimation.param

interface IPressParams {

    /** 设置按压效果：按压时弹簧的回弹幅度*/
    val pressBounce: Float

    /** 设置按压效果：按压时弹簧的响应速度*/
    val pressResponse: Float

    /** 设置按压效果：抬手时弹簧的回弹幅度*/
    val pressHandUpBounce: Float

    /** 设置按压效果：抬手时弹簧的响应速度*/
    val pressHandUpResponse: Float
}
