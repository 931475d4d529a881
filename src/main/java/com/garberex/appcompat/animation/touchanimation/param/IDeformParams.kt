/*
 * Contract for the deform (scale) spring. Only maxDragDistance is writable through it. Bounce and
 * response come in a drag pair and a hand-up set with a min/max bounce range.
 */
package com.garberex.appcompat.animation.touchanimation.param

interface IDeformParams {

    /** 设置变形效果：最大的拖拽距离*/
    var maxDragDistance: Float

    /** 设置变形效果：拖拽时弹簧的回弹幅度*/
    val dragScaleBounce: Float

    /** 设置变形效果：拖拽时弹簧的响应速度*/
    val dragScaleResponse: Float

    /** 设置变形效果：抬手时最小的阻尼*/
    val handUpScaleBounceMin: Float

    /** 设置变形效果：抬手时最大的阻尼*/
    val handUpScaleBounceMax: Float

    /** 设置变形效果：抬手时弹簧的响应速度*/
    val handUpScaleResponse: Float
}
