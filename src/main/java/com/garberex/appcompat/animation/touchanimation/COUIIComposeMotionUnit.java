/*
 * One part of a composed motion: a unit is bound to a COUIComposeMotionAnimator, runs its own
 * animations, tells the animator when they end, and on each commit contributes its current values
 * (translation, scale, alpha) to the animator's collector.
 */
package com.garberex.appcompat.animation.touchanimation;

import com.garberex.appcompat.animation.dynamicanimation.COUIComposeMotionAnimator;

public interface COUIIComposeMotionUnit {

    void bind(COUIComposeMotionAnimator animator);

    void unbind();

    void onSizeChanged(int width, int height);

    void addEndListener(OnAnimationEndListener listener);

    void cancel();

    void reset(boolean releaseResource);

    boolean isAnimationEnded();

    CharSequence getTag();

    void contribute(ContributeSink sink);

    /** The view properties a unit may contribute to. */
    enum Property {
        TRANSLATE_X, TRANSLATE_Y, SCALE_X, SCALE_Y, ALPHA
    }

    /** Gathers the units' contributions and hands the combined values on. */
    interface ContributeSink {
        <T> void put(Property property, float value);

        float getTranslateX();

        float getTranslateY();

        float getScaleX();

        float getScaleY();

        float getAlpha();
    }
}
