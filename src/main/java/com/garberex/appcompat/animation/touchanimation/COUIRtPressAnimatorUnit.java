/*
 * Runs the parent's press-scale spring on the target view's render thread instead of stepping it
 * in the parent. animateTo wraps the scale spring in a render-thread animator bound to mTarget and
 * sends it to the end value. cancel and isRunning act only on the animator made most recently.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.animation.Animator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.garberex.appcompat.animation.dynamicanimation.COUIRtAnimationImpl;
import com.oplus.view.OplusRenderNodeAnimator;

/**
 * Unit responsible for pressing animation driven by RenderThread spring animator.
 */
class COUIRtPressAnimatorUnit extends COUIPressAnimatorUnit {
    private static final String TAG = "COUIRtPressAnimatorUnit";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    private Animator mScaleSpringAnimator;

    private View mTarget;

    public COUIRtPressAnimatorUnit(Context context, View view) {
        super(context);
        mTarget = view;
    }

    @Override
    protected void animateTo(float endValue) {
        rtAnimateToFinalPosition(endValue);
    }

    /**
     * Runs the scale spring on the RenderThread of the target view through
     * {@link OplusRenderNodeAnimator}.
     *
     * @param endValue the target value of this scale-animator.
     */
    private void rtAnimateToFinalPosition(final float endValue) {
        // If the parent has not set up a scale spring there is nothing to wrap, so the call does
        // nothing.
        if (mScaleProgressSpring == null) {
            return;
        }

        // Each call builds a new animator from the current spring state and replaces the field, so
        // cancel() and isRunning() only ever see the latest one.
        mScaleSpringAnimator = OplusRenderNodeAnimator.createRtAnimator(
                new COUIRtAnimationImpl(mScaleProgressSpring), mTarget);
        OplusRenderNodeAnimator.animateToFinalPosition(mScaleSpringAnimator, endValue);

        if (DEBUG) {
            Log.d(TAG, "handleTouchDown mPressScaleAmountData: " + endValue);
        }
    }


    @Override
    public void cancel() {
        if (mScaleSpringAnimator != null) {
            mScaleSpringAnimator.cancel();
        }
        mIsAniming = false;
    }

    @Override
    boolean isRunning() {
        return mScaleSpringAnimator != null && mScaleSpringAnimator.isRunning();
    }

    @Override
    boolean moveAnimate(float directionX, float directionY, float moveX, float moveY) {
        // Always returns false, because this unit reacts to press only and never animates drag
        // movement.
        return false;
    }
}
