/*
 * Exposes a response and a bounce for x, y and scale, but only a response for alpha.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param

interface INonlinearMotionParams {

  fun getXResponse(): Float

  fun getYResponse(): Float

  fun getScaleResponse(): Float

  fun getAlphaResponse(): Float

  fun getXBounce(): Float

  fun getYBounce(): Float

  fun getScaleBounce(): Float
}
