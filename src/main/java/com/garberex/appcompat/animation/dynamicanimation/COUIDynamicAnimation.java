/*
 * Base of the frame-driven animations: it holds the animated value and velocity, writes the value
 * to the target property on every display frame, and tells the update and end listeners. A
 * subclass decides how value and velocity move from one frame to the next and when they settle.
 * Start, cancel and skip must be called on a thread with a Looper (the UI thread).
 */
package com.garberex.appcompat.animation.dynamicanimation;

import android.view.Choreographer;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.FloatValueHolder;

import java.util.ArrayList;

public abstract class COUIDynamicAnimation<T extends COUIDynamicAnimation<T>> implements Choreographer.FrameCallback {

    /** The smallest change of a pixel-sized value that can be seen. */
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;

    float mValue = 0f;
    float mVelocity = 0f;
    boolean mStartValueIsSet = false;
    boolean mRunning = false;
    boolean mEndRequested = false;
    private long mLastFrameTime = 0;
    private float mMinVisibleChange = MIN_VISIBLE_CHANGE_PIXELS;

    private final Object mTarget;
    @SuppressWarnings("rawtypes")
    private final FloatPropertyCompat mProperty;

    private final ArrayList<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();
    private final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();

    COUIDynamicAnimation(final FloatValueHolder floatValueHolder) {
        mTarget = floatValueHolder;
        mProperty = new FloatPropertyCompat<FloatValueHolder>("FloatValueHolder") {
            @Override
            public float getValue(FloatValueHolder object) {
                return object.getValue();
            }

            @Override
            public void setValue(FloatValueHolder object, float value) {
                object.setValue(value);
            }
        };
    }

    <K> COUIDynamicAnimation(K object, FloatPropertyCompat<K> property) {
        mTarget = object;
        mProperty = property;
    }

    @SuppressWarnings("unchecked")
    public T setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setMinimumVisibleChange(float minimumVisibleChange) {
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        mMinVisibleChange = minimumVisibleChange;
        return (T) this;
    }

    public float getMinimumVisibleChange() {
        return mMinVisibleChange;
    }

    @SuppressWarnings("unchecked")
    public T addUpdateListener(OnAnimationUpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return (T) this;
    }

    public void removeUpdateListener(OnAnimationUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return (T) this;
    }

    public void removeEndListener(OnAnimationEndListener listener) {
        mEndListeners.remove(listener);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /** Starts from the start value, or from the property's current value when none was set. */
    public void start() {
        if (mRunning) {
            return;
        }
        if (!mStartValueIsSet) {
            mValue = getPropertyValue();
        }
        mRunning = true;
        mLastFrameTime = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Stops where the animation is; the end listeners hear canceled = true. */
    public void cancel() {
        if (mRunning) {
            endAnimation(true);
        }
    }

    /** Stops where the animation is, quietly: no end listener is told and the velocity is dropped. */
    public void reset() {
        if (mRunning) {
            Choreographer.getInstance().removeFrameCallback(this);
        }
        mRunning = false;
        mEndRequested = false;
        mStartValueIsSet = false;
        mLastFrameTime = 0;
        mVelocity = 0f;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mLastFrameTime == 0) {
            // The first frame only marks the time and shows the start value.
            mLastFrameTime = frameTimeNanos;
            setPropertyValue(mValue);
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        long deltaMillis = (frameTimeNanos - mLastFrameTime) / 1_000_000L;
        mLastFrameTime = frameTimeNanos;
        boolean finished = updateValueAndVelocity(deltaMillis);
        setPropertyValue(mValue);
        if (!mRunning) {
            // An update listener stopped it.
            return;
        }
        if (finished) {
            endAnimation(false);
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /** Moves mValue and mVelocity on by deltaMillis; returns true once the animation has settled. */
    abstract boolean updateValueAndVelocity(long deltaMillis);

    /** The threshold below which a change of the value no longer shows. */
    float getValueThreshold() {
        return mMinVisibleChange * 0.75f;
    }

    private void endAnimation(boolean canceled) {
        Choreographer.getInstance().removeFrameCallback(this);
        mRunning = false;
        mEndRequested = false;
        mStartValueIsSet = false;
        mLastFrameTime = 0;
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    @SuppressWarnings("unchecked")
    private void setPropertyValue(float value) {
        mProperty.setValue(mTarget, value);
        for (OnAnimationUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAnimationUpdate(this, mValue, mVelocity);
        }
    }

    @SuppressWarnings("unchecked")
    private float getPropertyValue() {
        return mProperty.getValue(mTarget);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(COUIDynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(COUIDynamicAnimation animation, float value, float velocity);
    }
}
