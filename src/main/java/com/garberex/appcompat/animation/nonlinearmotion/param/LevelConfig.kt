/*
 * Holds one size's width, height and motion values; area is width times height as an Int.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param

data class LevelConfig(
  val width: Int,
  val height: Int,
  val scaleBounce: Float,
  val scaleResponse: Float,
  val xBounce: Float,
  val xResponse: Float,
  val yBounce: Float,
  val yResponse: Float,
  val alphaResponse: Float
) {
  val area: Int
    get() = width * height
}
