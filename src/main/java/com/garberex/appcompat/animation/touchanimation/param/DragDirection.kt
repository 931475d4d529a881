/*
 * Axes a drag may move along: X alone, Y alone, or both.
 */
package com.garberex.appcompat.animation.touchanimation.param

enum class DragDirection {
    X,
    Y,
    XY
}
