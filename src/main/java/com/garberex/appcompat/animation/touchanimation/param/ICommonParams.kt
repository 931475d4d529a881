/*
 * Settings shared by all touch effects: dead zones, hand-up velocity cap, pivot, drag axis,
 * maximum scale and one minimum-visible-change threshold per effect.
 */
package com.garberex.appcompat.animation.touchanimation.param

interface ICommonParams {

    var deadZoneX: Float
    var deadZoneY: Float
    val k1: Int
    val k2: Int
    var handUpMaxVelocity: Float

    var pivotX: Float
    var pivotY: Float
    var dragDirection: DragDirection

    val maxScale: Float

    val deformMinimumVisibleChange: Float

    val rubberMinimumVisibleChange: Float

    val pressMinimumVisibleChange: Float
}
