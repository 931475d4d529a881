/*
 * Drives a popup's opacity with a spring that has zero bounce. The spring runs on values scaled by
 * DEFAULT_SPRING_FACTOR and reports the unscaled result. The spring, its force and its value
 * holder are built on the first start and reused after that. Each start cancels the current run,
 * starts from the last reported alpha and aims at full opacity (1) or zero. Every frame updates
 * mCurrentAlpha and notifies the bound animator, which then reads the value through contribute.
 * initForPopup only rewrites mCurrentAlpha, so it must run before startPopupAnimation for the
 * spring to begin at 0.
 */
package com.garberex.appcompat.animation.nonlinearmotion;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FloatValueHolder;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;

/**
 * Alpha animation unit, supports popup and dismiss animations.
 */
public class COUIAlphaAnimatorUnit extends COUINonlinearMotionUnit {

    private static final String TAG = "COUIAlphaUnit";
    private static final float ALPHA_ZERO = 0f;
    private static final float ALPHA_FULL = 1f;
    private static final float BOUNCE_ZERO = 0f;

    /**
     * Shadows the inherited field of the same name. setSpringAnimation copies this instance into
     * the base field so that the base cancel and reset can reach it.
     */
    private COUISpringAnimation mSpringAnimation;
    private FloatValueHolder mValueHolder;
    private COUISpringForce mSpringForce;
    /**
     * Starts at full opacity, so a unit that has never run contributes 1 and leaves the
     * collector's alpha unchanged.
     */
    private float mCurrentAlpha = ALPHA_FULL;

    @NonNull
    @Override
    public CharSequence getTag() {
        return TAG;
    }

    @Override
    public void contribute(@NonNull ContributeSink out) {
        out.put(Property.ALPHA, mCurrentAlpha);
    }

    private void ensureSpringAnimation() {
        if (mSpringAnimation != null) {
            return;
        }
        mValueHolder = new FloatValueHolder(ALPHA_ZERO);
        mSpringForce = new COUISpringForce(ALPHA_ZERO);
        mSpringAnimation = new COUISpringAnimation(mValueHolder);
        mSpringAnimation.setSpring(mSpringForce);
        mSpringAnimation.addUpdateListener((animation, value, velocity) -> {
            // Divides out the spring scale: a spring value of 2500 reports an alpha of 0.25.
            mCurrentAlpha = value / DEFAULT_SPRING_FACTOR;
            notifyUnitUpdate(mSpringAnimation);
        });
        mSpringAnimation.addEndListener((animation, canceled, value, velocity) -> {
            unScheduleAnimation(mSpringAnimation);
            // A cancelled run leaves the flag alone here because the base cancel has already
            // cleared it.
            if (!canceled) {
                setAnimating(false);
            }
            // The listener is kept after it fires, so it also hears later ends until it is
            // replaced.
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
            }
        });
    }

    /**
     * Start popup animation.
     */
    public void startPopupAnimation(float response) {
        cancel();
        setAnimating(true);
        ensureSpringAnimation();
        // Clamps to [0, 10000]. An alpha of 0.4 gives 4000, so a popup begun during a fade-out
        // resumes from the current opacity.
        float startValue = Math.max(ALPHA_ZERO, Math.min(mCurrentAlpha * DEFAULT_SPRING_FACTOR,
                DEFAULT_SPRING_FACTOR));
        mSpringForce.setFinalPosition(DEFAULT_SPRING_FACTOR);
        mSpringForce.setBounce(BOUNCE_ZERO);
        mSpringForce.setResponse(response);
        mSpringAnimation.setStartValue(startValue);
        setSpringAnimation(mSpringAnimation);
        scheduleAnimation(mSpringAnimation);
        mSpringAnimation.animateToFinalPosition(DEFAULT_SPRING_FACTOR);
    }

    /**
     * Start dismissal animation.
     */
    public void startDismissAnimation(float response) {
        cancel();
        setAnimating(true);
        ensureSpringAnimation();
        float startValue = Math.max(ALPHA_ZERO, Math.min(mCurrentAlpha * DEFAULT_SPRING_FACTOR,
                DEFAULT_SPRING_FACTOR));
        mSpringForce.setFinalPosition(ALPHA_ZERO);
        mSpringForce.setBounce(BOUNCE_ZERO);
        mSpringForce.setResponse(response);
        mSpringAnimation.setStartValue(startValue);
        setSpringAnimation(mSpringAnimation);
        scheduleAnimation(mSpringAnimation);
        mSpringAnimation.animateToFinalPosition(ALPHA_ZERO);
    }

    /**
     * Initialize to pre-popup state.
     * Note: This only resets alpha to 0. Position offset is set by the facade via
     * {@link COUITranslationXAnimatorUnit#setTranslationDistance(float)} and
     * {@link COUITranslationYAnimatorUnit#setTranslationDistance(float)}.
     */
    public void initForPopup() {
        // Reset to pre-popup state: alpha=0 (invisible)
        // Position offset is handled by TranslationUnit.setTranslationDistance()
        mCurrentAlpha = ALPHA_ZERO;
    }
}
