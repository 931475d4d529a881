/*
 * Wraps an Android VelocityTracker so that velocity follows one active pointer through multi-touch
 * gestures. The tracker is obtained on DOWN, fed every event by trackVelocity, and released by
 * recycle. computeCurrentVelocity stores a scaled X and Y for the active pointer, which callers
 * read through the getters. When pointers go down or up, the switch methods move the active
 * pointer and recompute, so the stored velocity does not stay at zero for the new pointer.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * VelocityTrackerHelper is used for aiding the VelocityTracker to handle multiple pointer gesture.
 */
public class COUIVelocityTrackerHelper {
    private static final String TAG = "VelocityTrackerHelper";
    private static final int VELOCITY_DIMENSIONS = 2;
    private static final int INVALID_POINTER_ID = -1;
    private static final int INVALID_POINTER_INDEX = -1;
    /**
     * Stored velocities are the tracker's value times this factor, so a raw 2.0 px/ms becomes 0.6.
     */
    private static final float DEFAULT_VELOCITY_SCALE = 0.3f;

    private VelocityTracker mVelocityTracker = null;
    /**
     * Passed as the units to VelocityTracker.computeCurrentVelocity: 1 gives pixels per
     * millisecond, and 1000 gives pixels per second.
     */
    private int mVelocityUnits = 1;
    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Cap passed to computeCurrentVelocity; the default effectively imposes no limit.
     */
    private float mMaxVelocity = Float.MAX_VALUE;

    /**
     * Scaled X and Y velocity of the active pointer; zero until computed.
     */
    private float mVelocityX = 0;
    private float mVelocityY = 0;

    public void setVelocityUnits(int units) {
        mVelocityUnits = units;
    }

    public int getVelocityUnits() {
        return mVelocityUnits;
    }

    public void setMaxVelocity(float maxVelocity) {
        mMaxVelocity = maxVelocity;
    }

    public float getMaxVelocity() {
        return mMaxVelocity;
    }

    public float getVelocityX() {
        return mVelocityX;
    }

    public float getVelocityY() {
        return mVelocityY;
    }

    public int getActivePointerId() {
        return mActivePointerId;
    }

    public void setActivePointerId(int pointerId) {
        mActivePointerId = pointerId;
    }

    public void trackVelocity(MotionEvent ev) {
        // The tracker is created only on DOWN, so after recycle all events are dropped until the
        // next DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initVelocityTrackerIfNeeded();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
    }

    /**
     * Computes the current velocity tracker state for the active pointer.
     */
    public void computeCurrentVelocity() {
        // Without a tracker or an active pointer, the stored values are left unchanged.
        if (mVelocityTracker != null && mActivePointerId != INVALID_POINTER_ID) {
            mVelocityTracker.computeCurrentVelocity(mVelocityUnits, mMaxVelocity);
            mVelocityX = mVelocityTracker.getXVelocity(mActivePointerId) * DEFAULT_VELOCITY_SCALE;
            mVelocityY = mVelocityTracker.getYVelocity(mActivePointerId) * DEFAULT_VELOCITY_SCALE;
        }
    }

    /**
     * Compute current velocity for specified pointer
     *
     * @param pointerId active pointer id
     * @return Current velocity for specified pointer id, which is float[VELOCITY_DIMENSIONS]
     * if velocity is invalid, the result will be two 0f.
     */
    public float[] computeVelocityForPointer(int pointerId) {
        // Unlike computeCurrentVelocity, this returns raw, unscaled values and leaves the stored
        // fields alone. Index 0 is X and index 1 is Y.
        float[] velocity = new float[VELOCITY_DIMENSIONS];
        if (mVelocityTracker != null && pointerId != INVALID_POINTER_ID) {
            mVelocityTracker.computeCurrentVelocity(mVelocityUnits, mMaxVelocity);
            velocity[0] = mVelocityTracker.getXVelocity(pointerId);
            velocity[1] = mVelocityTracker.getYVelocity(pointerId);
        }
        return velocity;
    }

    private void initVelocityTrackerIfNeeded() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Reset the velocity tracker back to its initial state.
     */
    public void recycle() {
        if (mVelocityTracker != null) {
            // Besides releasing the tracker, this zeroes the velocity and clears the active
            // pointer.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mVelocityX = 0f;
        mVelocityY = 0f;
        mActivePointerId = INVALID_POINTER_ID;
    }

    public void resetVelocity() {
        mVelocityX = 0f;
        mVelocityY = 0f;
    }

    public boolean isTracking() {
        return mVelocityTracker != null;
    }

    public void handlePointerDownAndSwitch(MotionEvent ev) {
        int index = ev.getActionIndex();
        // The pointer that just went down becomes active. Velocity is computed once for the old
        // pointer and again for the new one.
        int pointerId = ev.getPointerId(index);

        // Update velocity for the previous active pointer
        computeCurrentVelocity();

        setActivePointerId(pointerId);

        // Ensure a valid velocity at the beginning; otherwise, it will be 0.
        computeCurrentVelocity();

    }

    public void handlePointerUpAndSwitch(MotionEvent ev) {
        int upPointerIndex = ev.getActionIndex();
        int upPointerId = ev.getPointerId(upPointerIndex);
        int pointerCount = ev.getPointerCount();

        // Lifting a pointer that is not active changes nothing. When the lifted pointer was the
        // only one, no next index exists and the active id keeps the lifted id.
        if (upPointerId == mActivePointerId) {
            // The active pointer is going up
            computeCurrentVelocity();

            // Find next pointer index
            int nextPointerIndex = findNextActivePointerIndex(upPointerIndex, pointerCount);
            if (nextPointerIndex != INVALID_POINTER_INDEX) {
                setActivePointerId(ev.getPointerId(nextPointerIndex));
                // Ensure a valid velocity at the beginning; otherwise, it will be 0.
                computeCurrentVelocity();
            }
        }
    }

    private int findNextActivePointerIndex(int currentIndex, int pointerCount) {
        // Scans from the highest index down and returns the first index other than currentIndex.
        // With 3 pointers, lifting index 2 gives 1 and lifting index 0 gives 2; with 1 pointer it
        // returns -1.
        for (int i = pointerCount - 1; i >= 0; i--) {
            if (i == currentIndex) {
                continue;
            }
            return i;
        }
        return INVALID_POINTER_INDEX;
    }
}
