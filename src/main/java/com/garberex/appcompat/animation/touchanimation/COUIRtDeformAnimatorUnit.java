/*
 * Variant of the deform unit whose X and Y scale springs play through animators from
 * OplusRenderNodeAnimator attached to the target view. Each animateTo wraps the inherited springs
 * in COUIRtAnimationImpl and creates fresh animators, and isRunning and cancel act only on the
 * most recently created pair.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.animation.Animator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.garberex.appcompat.animation.dynamicanimation.COUIRtAnimationImpl;
import com.oplus.view.OplusRenderNodeAnimator;

class COUIRtDeformAnimatorUnit extends COUIDeformAnimatorUnit {

    private static final boolean DEBUG = Log.isLoggable(COUIRtDeformAnimatorUnit.TAG, 3);

    private static final String TAG = "RTDeformAnimator";

    private Animator mScaleXSpringAnimator;
    private Animator mScaleYSpringAnimator;

    private View mTarget;

    public COUIRtDeformAnimatorUnit(Context ctx, View target) {
        super(ctx);
        this.mTarget = target;
    }

    @Override
    boolean moveAnimate(float dx, float dy, float velocityX, float velocityY) {
        return super.moveAnimate(dx, dy, velocityX, velocityY);
    }

    @Override
    protected void animateTo(float finalPositionX, float finalPositionY) {
        // A new pair is created for every target, replacing the references to the previous
        // animators.
        mScaleXSpringAnimator = OplusRenderNodeAnimator.createRtAnimator(
                new COUIRtAnimationImpl(mScaleXSpring), mTarget);
        mScaleYSpringAnimator = OplusRenderNodeAnimator.createRtAnimator(
                new COUIRtAnimationImpl(mScaleYSpring), mTarget);

        OplusRenderNodeAnimator.animateToFinalPosition(mScaleXSpringAnimator, finalPositionX);
        OplusRenderNodeAnimator.animateToFinalPosition(mScaleYSpringAnimator, finalPositionY);
        if (DEBUG) {
            Log.d(TAG, "RT animateTo: finalPositionX :" + finalPositionX + ", finalPositionY :" + finalPositionY);
        }
    }

    @Override
    boolean isRunning() {
        // Returns false before the first animateTo, since both fields start null.
        return (mScaleXSpringAnimator != null && mScaleXSpringAnimator.isRunning())
                || (mScaleYSpringAnimator != null && mScaleYSpringAnimator.isRunning());
    }

    @Override
    public void cancel() {
        if (mScaleXSpringAnimator != null) {
            mScaleXSpringAnimator.cancel();
        }
        if (mScaleYSpringAnimator != null) {
            mScaleYSpringAnimator.cancel();
        }
        // Cleared directly, because this override does not call the superclass cancel.
        mIsAniming = false;
    }
}
