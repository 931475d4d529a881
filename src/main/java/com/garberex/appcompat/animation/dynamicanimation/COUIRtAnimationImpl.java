/*
 * Hands a spring animation to the render-thread animator (OplusRenderNodeAnimator), which runs the
 * same spring on the view's render thread.
 */
package com.garberex.appcompat.animation.dynamicanimation;

public class COUIRtAnimationImpl {
    private final COUISpringAnimation mSpringAnimation;

    public COUIRtAnimationImpl(COUISpringAnimation springAnimation) {
        mSpringAnimation = springAnimation;
    }
}
