/*
 * Contract for the rubber-band offset spring. Movement strength and maximum distance are writable,
 * while the curve ratio and every drag and hand-up spring value are read-only.
 */
package com.garberex.appcompat.animation.touchanimation.param

/**
 * Hand-up bounce is exposed both as one value and as a min/max pair, next to two distinct response
 * values.
 */
interface IRubberParams {

    /** 设置橡皮筋效果：运动的缩放系数*/
    var movementStrength: Float

    /** 设置橡皮筋效果：弹性阻尼，最大的拖拽距离*/
    var rubberBandMaxDistance: Float

    /** 设置橡皮筋效果：弹性阻尼的曲线系数*/
    val rubberBandCurveRatio: Float

    /** 设置橡皮筋效果：拖拽时弹簧的回弹幅度*/
    val dragOffsetBounce: Float

    /** 设置橡皮筋效果：拖拽时弹簧的响应速度*/
    val dragOffsetResponse: Float

    /** 设置橡皮筋效果：抬手时弹簧的回弹幅度*/
    val handUpOffsetBounce: Float

    /** 设置橡皮筋效果：抬手时最小的阻尼*/
    val handUpOffsetBounceMin: Float

    /** 设置橡皮筋效果：抬手时最大的阻尼*/
    val handUpOffsetBounceMax: Float

    /** 设置橡皮筋效果：抬手时弹簧的响应速度*/
    val handUpOffsetResponse: Float

    /** 设置橡皮筋效果：抬手时弹簧的响应系数*/
    val handUpOffsetSpringResponse: Float
}
