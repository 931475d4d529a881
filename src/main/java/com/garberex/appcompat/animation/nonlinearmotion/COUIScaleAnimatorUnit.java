/*
 * Animates a uniform scale between 0 and 1 with a spring whose bounce and response come from the
 * caller, and contributes the same value to both scale axes. Like the alpha unit, it builds its
 * spring on first use and runs it on values scaled by DEFAULT_SPRING_FACTOR. Each run starts from
 * the last reported scale, and the bound animator is notified every frame. initForPopup only sets
 * the stored scale to 0, so it takes effect at the next start.
 */
package com.garberex.appcompat.animation.nonlinearmotion;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FloatValueHolder;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;

/**
 * Scale animation unit, supports popup and dismiss animations.
 */
public class COUIScaleAnimatorUnit extends COUINonlinearMotionUnit {

    private static final String TAG = "COUIScaleUnit";
    private static final float SCALE_ZERO = 0f;
    private static final float SCALE_ORIGIN = 1f;

    /**
     * Shadows the inherited field. The base cancel and reset reach this instance only after
     * setSpringAnimation has copied it into the base field.
     */
    private COUISpringAnimation mSpringAnimation;
    private FloatValueHolder mValueHolder;
    private COUISpringForce mSpringForce;
    /**
     * Starts at 1, so an unused unit leaves the collector's scale unchanged. With a bouncy spring
     * the value can pass 1 during a popup.
     */
    private float mCurrentScale = SCALE_ORIGIN;

    @NonNull
    @Override
    public CharSequence getTag() {
        return TAG;
    }

    @Override
    public void contribute(@NonNull ContributeSink out) {
        // Both axes receive the same value, so the collector's scaleX and scaleY stay equal.
        out.put(Property.SCALE_X, mCurrentScale);
        out.put(Property.SCALE_Y, mCurrentScale);
    }

    /**
     * Lazily initializes the spring animation, configuring the spring force and value holder.
     * Sets up update and end listeners on first initialization.
     */
    private void ensureSpringAnimation() {
        if (mSpringAnimation != null) {
            return;
        }
        // Explicitly initialize values to 0 to ensure spring starts at a defined state
        mValueHolder = new FloatValueHolder(SCALE_ZERO);
        mSpringForce = new COUISpringForce(SCALE_ZERO);
        mSpringAnimation = new COUISpringAnimation(mValueHolder);
        mSpringAnimation.setSpring(mSpringForce);
        mSpringAnimation.addUpdateListener((animation, value, velocity) -> {
            // The spring runs on values scaled by 10000
            mCurrentScale = value / DEFAULT_SPRING_FACTOR;
            notifyUnitUpdate(mSpringAnimation);
        });
        mSpringAnimation.addEndListener((animation, canceled, value, velocity) -> {
            unScheduleAnimation(mSpringAnimation);
            if (!canceled) {
                // A cancelled run leaves the flag to the base cancel, which has already cleared
                // it.
                setAnimating(false);
            }
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
                // Cleared after one call, so a listener hears a single end. The animator attaches
                // a new listener after every start.
                mAnimationEndListener = null;
            }
        });
    }

    /**
     * Starts the popup animation, animating scale from current value to 1.0f.
     *
     * @param bounce The bounce factor of the spring animation.
     * @param response The stiffness/response factor of the spring animation.
     */
    public void startPopupAnimation(float bounce, float response) {
        cancel();
        setAnimating(true);
        ensureSpringAnimation();
        // Calculate start value: multiply by 10000 and clamp to [0, 10000]
        float startValue = Math.max(SCALE_ZERO, Math.min(mCurrentScale
                * DEFAULT_SPRING_FACTOR, DEFAULT_SPRING_FACTOR));
        // The target is 10000, which is a scale of 1. Because of the clamp above, an overshoot
        // such as 1.05 restarts from 10000 and a stored scale of 0 restarts from 0.
        mSpringForce.setFinalPosition(DEFAULT_SPRING_FACTOR);
        mSpringForce.setBounce(bounce);
        mSpringForce.setResponse(response);
        mSpringAnimation.setStartValue(startValue);
        // Copies the instance into the base field so that the base cancel and reset can stop it.
        setSpringAnimation(mSpringAnimation);
        scheduleAnimation(mSpringAnimation);
        mSpringAnimation.animateToFinalPosition(DEFAULT_SPRING_FACTOR);
    }

    /**
     * Starts the dismissal animation, animating scale from current value to 0.0f.
     *
     * @param bounce The bounce factor of the spring animation.
     * @param response The stiffness/response factor of the spring animation.
     */
    public void startDismissAnimation(float bounce, float response) {
        cancel();
        setAnimating(true);
        ensureSpringAnimation();
        // Calculate start value: multiply by 10000 and clamp to [0, 10000]
        float startValue = Math.max(SCALE_ZERO, Math.min(mCurrentScale
                * DEFAULT_SPRING_FACTOR, DEFAULT_SPRING_FACTOR));
        mSpringForce.setFinalPosition(SCALE_ZERO);
        mSpringForce.setBounce(bounce);
        mSpringForce.setResponse(response);
        mSpringAnimation.setStartValue(startValue);
        setSpringAnimation(mSpringAnimation);
        scheduleAnimation(mSpringAnimation);
        mSpringAnimation.animateToFinalPosition(SCALE_ZERO);
    }

    /**
     * Gets the current scale value (0.0f to 1.0f).
     *
     * @return The current scale value.
     */
    public float getCurrentScale() {
        return mCurrentScale;
    }

    /**
     * Initialize state for pre-popup by setting scale to 0.
     * This is called before startPopupAnimation to ensure rebound starts from 0.
     */
    public void initForPopup() {
        // Reset to pre-popup state: scale=0
        mCurrentScale = SCALE_ZERO;
    }
}
