/*
 * Runs the parent's rubber-band translate springs on the target view's render thread. The parent
 * still computes the bent drag and return positions and calls animateTo. Here each call wraps the
 * X and Y springs in new render-thread animators bound to mTarget and sends each one to its final
 * position. isRunning and cancel look at both held animators. cancel also clears mIsAniming, so
 * the parent's touch-up path will not start a return.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.animation.Animator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.garberex.appcompat.animation.dynamicanimation.COUIRtAnimationImpl;
import com.oplus.view.OplusRenderNodeAnimator;

/**
 * Unit responsible for rubber animation driven by RenderThread spring animator.
 */
class COUIRtRubberAnimatorUnit extends COUIRubberAnimatorUnit {
    private static final String TAG = "RtRubberAnimator";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    private Animator mTranslateXSpringAnimator;
    private Animator mTranslateYSpringAnimator;
    private View mTarget;

    public COUIRtRubberAnimatorUnit(Context context, View view) {
        super(context);
        mTarget = view;
    }

    @Override
    protected void animateTo(float finalPositionX, float finalPositionY) {
        // New animators are created on every call, including each move event, so the two fields
        // always hold the pair from the last call.
        mTranslateXSpringAnimator = OplusRenderNodeAnimator.createRtAnimator(new COUIRtAnimationImpl(mTranslateXSpring), mTarget);
        mTranslateYSpringAnimator = OplusRenderNodeAnimator.createRtAnimator(new COUIRtAnimationImpl(mTranslateYSpring), mTarget);

        OplusRenderNodeAnimator.animateToFinalPosition(mTranslateXSpringAnimator, finalPositionX);
        OplusRenderNodeAnimator.animateToFinalPosition(mTranslateYSpringAnimator, finalPositionY);

        if (DEBUG) {
            Log.d(TAG, "RT animateTo: finalPositionX :" + finalPositionX
                    + ", finalPositionY :" + finalPositionY);
        }
    }

    @Override
    boolean isRunning() {
        // The unit counts as running while either axis still moves; before the first animateTo
        // both fields are null and this returns false.
        return (mTranslateXSpringAnimator != null && mTranslateXSpringAnimator.isRunning())
                || (mTranslateYSpringAnimator != null && mTranslateYSpringAnimator.isRunning());
    }

    @Override
    public void cancel() {
        if (mTranslateXSpringAnimator != null) {
            mTranslateXSpringAnimator.cancel();
        }
        if (mTranslateYSpringAnimator != null) {
            mTranslateYSpringAnimator.cancel();
        }
        mIsAniming = false;
    }

    @Override
    public CharSequence getTag() {
        return TAG;
    }
}
