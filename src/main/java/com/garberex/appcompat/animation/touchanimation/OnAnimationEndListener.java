/*
 * Told when a composed motion unit's animation ends, with the unit and its last value and velocity.
 */
package com.garberex.appcompat.animation.touchanimation;

public interface OnAnimationEndListener {
    void onAnimationEnd(COUIIComposeMotionUnit unit, boolean canceled, float value, float velocity);
}
