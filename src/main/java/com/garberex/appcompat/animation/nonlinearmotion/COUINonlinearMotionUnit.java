/*
 * Holds the state and helper calls shared by the motion units. This state is the bound animator, a
 * single end listener, the current spring, and the animating flag that isAnimationEnded reports
 * inverted. A subclass starts a spring, marks itself animating, and registers the spring here
 * through setSpringAnimation. It then passes scheduling and per-frame updates to the animator
 * through the protected helpers, which do nothing while no animator is bound. cancel and reset act
 * only on the spring registered here.
 */
package com.garberex.appcompat.animation.nonlinearmotion;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.animation.dynamicanimation.COUIComposeMotionAnimator;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.touchanimation.COUIIComposeMotionUnit;
import com.garberex.appcompat.animation.touchanimation.OnAnimationEndListener;

/**
 * Base class for nonlinear motion units.
 *
 * @see COUIIComposeMotionUnit
 */
public abstract class COUINonlinearMotionUnit implements COUIIComposeMotionUnit {

    /**
     * Springs run on values multiplied by this factor, so a unit value of 1 is a spring position
     * of 10000.
     */
    protected static final float DEFAULT_SPRING_FACTOR = 10000f;
    protected COUIComposeMotionAnimator mAnimator;
    /**
     * Holds a single listener. addEndListener replaces it, and passing null removes it.
     */
    protected OnAnimationEndListener mAnimationEndListener;
    protected COUISpringAnimation mSpringAnimation;
    protected boolean mIsAnimating = false;

    @Override
    public void bind(@NonNull COUIComposeMotionAnimator animator) {
        this.mAnimator = animator;
    }

    @Override
    public void unbind() {
        // Resets before dropping the animator so that the spring can still be unscheduled.
        reset(false);
        this.mAnimator = null;
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void addEndListener(@Nullable OnAnimationEndListener listener) {
        this.mAnimationEndListener = listener;
    }

    @Override
    public void cancel() {
        // Cancels only a running spring, then forgets it and clears the flag. A later reset
        // therefore has nothing to unschedule until a new spring is registered.
        if (mSpringAnimation != null && mSpringAnimation.isRunning()) {
            mSpringAnimation.cancel();
        }
        mSpringAnimation = null;
        mIsAnimating = false;
    }

    @Override
    public void reset(boolean releaseResource) {
        // Unschedules only while an animator is bound, but the spring is reset either way.
        if (mAnimator != null && mSpringAnimation != null) {
            mAnimator.unScheduleAnimation(mSpringAnimation);
        }
        mIsAnimating = false;
        if (mSpringAnimation != null) {
            mSpringAnimation.reset();
        }
    }

    @Override
    public boolean isAnimationEnded() {
        return !mIsAnimating;
    }

    /** Gets the bound animator. */
    protected final COUIComposeMotionAnimator getAnimator() {
        return mAnimator;
    }

    /** Gets the spring animation instance. */
    protected final COUISpringAnimation getSpringAnimation() {
        return mSpringAnimation;
    }

    /** Sets the spring animation instance. */
    protected final void setSpringAnimation(@Nullable COUISpringAnimation animation) {
        this.mSpringAnimation = animation;
    }

    /** Sets the animation active state. */
    protected final void setAnimating(boolean animating) {
        this.mIsAnimating = animating;
    }

    /** Schedules an animation. */
    protected final void scheduleAnimation(@NonNull Object animation) {
        if (mAnimator != null) {
            mAnimator.scheduleAnimation(animation);
        }
    }

    /** Unschedules an animation. */
    protected final void unScheduleAnimation(@NonNull Object animation) {
        if (mAnimator != null) {
            mAnimator.unScheduleAnimation(animation);
        }
    }

    /** Notifies the animator of unit update. */
    protected final void notifyUnitUpdate(Object animation) {
        if (mAnimator != null) {
            mAnimator.onUnitUpdate(animation);
        }
    }
}
