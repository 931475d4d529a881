/*
 * A frame-driven animation of a float property that follows a COUISpringForce to its final
 * position. animateToFinalPosition starts it, or retargets it from its current value and velocity
 * while it runs. skipToEnd moves it to the final position on the next frame, so it may be called
 * from inside an update.
 */
package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.FloatValueHolder;

public class COUISpringAnimation extends COUIDynamicAnimation<COUISpringAnimation> {

    private COUISpringForce mSpring = null;

    public COUISpringAnimation(FloatValueHolder floatValueHolder) {
        super(floatValueHolder);
    }

    public <K> COUISpringAnimation(K object, FloatPropertyCompat<K> property) {
        super(object, property);
    }

    public <K> COUISpringAnimation(K object, FloatPropertyCompat<K> property, float finalPosition) {
        super(object, property);
        mSpring = new COUISpringForce(finalPosition);
    }

    public COUISpringForce getSpring() {
        return mSpring;
    }

    public COUISpringAnimation setSpring(COUISpringForce force) {
        mSpring = force;
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        if (mSpring == null) {
            mSpring = new COUISpringForce(finalPosition);
        } else {
            mSpring.setFinalPosition(finalPosition);
        }
        start();
    }

    /** Only a damped spring comes to rest, so only then is there an end to skip to. */
    public boolean canSkipToEnd() {
        return mSpring != null && mSpring.getDampingRatio() > 0;
    }

    public void skipToEnd() {
        if (!canSkipToEnd()) {
            throw new UnsupportedOperationException("Spring animations can only come to an end when there is damping");
        }
        if (mRunning) {
            mEndRequested = true;
        }
    }

    @Override
    boolean updateValueAndVelocity(long deltaMillis) {
        if (mEndRequested) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0f;
            return true;
        }
        float[] next = mSpring.updateValues(mValue, mVelocity, deltaMillis);
        mValue = next[0];
        mVelocity = next[1];
        if (mSpring.isAtEquilibrium(mValue, mVelocity, getValueThreshold())) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0f;
            return true;
        }
        return false;
    }
}
