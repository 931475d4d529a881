/*
 * Base for touch-driven motion units that turn a pointer stream into drag distances and hand them
 * to subclass animations. bind attaches the unit to a composing animator and reads the common
 * params from its provider. The touch handlers then run in event order: handleTouchDown records
 * the drag start, handleTouchMove measures the offset along the allowed direction, filters it
 * through the dead zone and passes it to moveAnimate, and the pointer-down and pointer-up handlers
 * swap the tracked finger while keeping the offset. The drag start, accumulated offset, active
 * pointer id and mIsAniming are shared state that subclasses read and reset. Animation objects are
 * scheduled, unscheduled and reported through the bound animator, and these calls do nothing while
 * the unit is unbound.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.garberex.appcompat.animation.dynamicanimation.COUIComposeMotionAnimator;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;
import com.garberex.appcompat.animation.touchanimation.param.DragDirection;
import com.garberex.appcompat.animation.touchanimation.param.ICommonParams;

public abstract class COUIITouchMotionUnit implements COUIIComposeMotionUnit {
    /**
     * Computed once at class load; TAG is a compile-time constant and is inlined here, so
     * declaring it below this line does not matter.
     */
    private static final boolean DEBUG = Log.isLoggable(COUIITouchMotionUnit.TAG, 3);

    private static final String TAG = "COUIITouchMotionUnit";

    /**
     * Default center value for pivot properties, indicating the center of the view
     */
    private static final float DEFAULT_PIVOT_CENTER = 0.5f;

    /**
     * Default translation factor, indicating no additional translation
     */
    private static final float DEFAULT_TRANSLATE = 0.0f;

    /**
     * Invalid MotionEvent pointer identifier, indicating no active touch pointer
     */
    protected static final int INVALID_POINTER_ID = -1;

    /**
     * The default constant value (1.0f), indicating the default scale of animations.
     * This value is used for properties like scaleX, scaleY, or alpha to represent a normal, unscaled state.
     */
    protected static final float ONE = 1.0f;

    /**
     * The first finger index in pointer.
     */
    private static final int FIRST_POINTER_INDEX = 0;

    /**
     * The invalid pointer index value, indicating that no valid pointer was found.
     */
    private static final int INVALID_POINTER_INDEX = -1;

    /**
     * Only set when the bound animator is a COUITouchMotionAnimator; otherwise it stays null and
     * configureParams leaves mTouchParams untouched.
     */
    protected TouchAnimatorParamProvider mParamProvider;

    protected COUIComposeMotionAnimator mAnimator;

    protected Context mCtx;

    /**
     * Read by handleTouchMove and checkDeadZone without a null check, so it must be available
     * before move events arrive.
     */
    protected ICommonParams mTouchParams;

    /**
     * Touch coordinate that maps to zero drag: a move's distance is its position minus this value,
     * so shifting it moves the zero point rather than the view.
     */
    protected float mDragStartX = 0;
    protected float mDragStartY = 0;

    // The active pointer id
    protected int mActivePointerId = INVALID_POINTER_ID;

    // Accumulated drag distance for multi-touch pointer switching
    // Used to preserve drag offset when switching between pointers
    protected float mAccumulatedDragX = 0;
    protected float mAccumulatedDragY = 0;

    /**
     * Last size passed to onSizeChanged; zero until the first call.
     */
    protected int mTargetWidth;
    protected int mTargetHeight;

    // the view area (width * height)
    protected long mArea;

    /**
     * True from a press until the unit's animation ends or is cancelled; handleTouchDown reads it
     * to decide whether to continue from the current visual offset.
     */
    protected boolean mIsAniming = false;
    protected OnAnimationEndListener mAnimationEndListener;

    public COUIITouchMotionUnit(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * A second bind while already bound is ignored, so the first animator and params stay; unbind
     * must come first to switch animators. Params are read before onBind, so subclasses can
     * already use mParamProvider and mTouchParams there.
     */
    @Override
    public final void bind(COUIComposeMotionAnimator animator) {
        if (mAnimator != null) {
            if (DEBUG) {
                Log.d(TAG, "bind repeat");
            }
            return;
        }
        mAnimator = animator;

        if (mAnimator instanceof COUITouchMotionAnimator) {
            mParamProvider = ((COUITouchMotionAnimator) mAnimator).getParamProvider();
            if (mParamProvider != null) {
                mTouchParams = mParamProvider.getCommonParams();
            }
        }

        onBind();
    }

    @Override
    public final void unbind() {
        // onUnBind runs while mAnimator is still set, so subclass teardown can still unschedule
        // its animations through it.
        onUnBind();
        mAnimator = null;
    }

    protected void onBind() {

    }

    protected void onUnBind() {

    }

    /**
     * Forwards to the bound animator; while unbound, this and the two methods below silently do
     * nothing.
     */
    public final void scheduleAnimation(Object animObj) {
        if (mAnimator != null) {
            mAnimator.scheduleAnimation(animObj);
        }
    }

    public final void unScheduleAnimation(Object animObj) {
        if (mAnimator != null) {
            mAnimator.unScheduleAnimation(animObj);
        }
    }

    public final void onUnitUpdate(Object animObj) {
        if (mAnimator != null) {
            mAnimator.onUnitUpdate(animObj);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Stored before configureParams runs, so overrides can see the new size.
        mTargetWidth = width;
        mTargetHeight = height;

        // The cast widens before multiplying, so large sizes do not overflow int; for example
        // 50000 x 50000 gives 2,500,000,000, which is beyond Integer.MAX_VALUE.
        mArea = (long) width * height;

        // Configure params
        configureParams(width, height);
    }

    /**
     * configure params for the target view size
     * @param width  target view width
     * @param height target view height
     */
    protected void configureParams(int width, int height) {
        // Common params are re-read on every size change, so they follow whatever the provider
        // returns for the new size.
        if (mParamProvider != null) {
            mTouchParams = mParamProvider.getCommonParams();
        }
    }

    @Override
    public void addEndListener(OnAnimationEndListener listener) {
        this.mAnimationEndListener = listener;
    }

    protected boolean handleTouchDown(@NonNull MotionEvent event) {
        // Captured before cancel(), which clears mIsAniming in subclasses, so the running state
        // from before the touch is not lost.
        boolean isRunning = mIsAniming;
        cancel();

        // initialize the pointer
        mActivePointerId = event.getPointerId(0);

        int pointerIndex = getActivePointerIndex(event);
        if (pointerIndex < INVALID_POINTER_INDEX) {
            pointerIndex = 0;
        }

        // Interrupting a running animation re-anchors the start so the next move reproduces the
        // current offset. For example, a touch at x 100 while the effective distance is 30 gives
        // start 70, and a move still at 100 yields dx 30 instead of snapping to 0.
        if (isRunning) {
            mIsAniming = true;
            // calculate compensation: current position - current actual touch offset
            // the goal is to keep the drag continuing from the current visual position
            mDragStartX = event.getX(pointerIndex) - calculateCurrentEffectiveDistanceX();
            mDragStartY = event.getY(pointerIndex) - calculateCurrentEffectiveDistanceY();
        } else {
            // initialize the drag start position
            mDragStartX = event.getX(pointerIndex);
            mDragStartY = event.getY(pointerIndex);
        }

        // reset accumulated drag deviation
        mAccumulatedDragX = 0;
        mAccumulatedDragY = 0;

        if (DEBUG) {
            Log.d(TAG, "handleTouchDown: mDragStartX: " + mDragStartX + " mDragStartY: " + mDragStartY);
        }
        // Returns false, so the event is not reported as consumed; the other base handlers do the
        // same.
        return false;
    }

    /**
     * Calculate the current effective drag distance (X axis)
     * This method should return the drag distance that the animation considers:
     * - currentDx (during drag)
     * - dragOffset (during spring animation)
     * @return the currently effective X axis drag distance
     */
    abstract float calculateCurrentEffectiveDistanceX();

    /**
     * Calculate the currently effective drag distance (Y axis)
     * @return The currently effective Y-axis drag distance
     */
    abstract float calculateCurrentEffectiveDistanceY();

    /**
     * The subclass reports whether its own animators are still moving, separately from mIsAniming.
     */
    abstract boolean isRunning();

    /**
     * handle secondary pointer down event (another finger touches); the new pointer becomes active
     * @param event MotionEvent
     * @return true if the event was handled, false otherwise
     */
    protected boolean handleTouchPointerDown(@NonNull MotionEvent event) {
        // The action index names the finger that just went down, and that finger takes over
        // tracking at once; pointer-up instead picks the first remaining finger.
        int pointerIndex = event.getActionIndex();
        int oldActivePointerId = mActivePointerId;
        int newActivePointerId = event.getPointerId(pointerIndex);
        mActivePointerId = newActivePointerId;

        if (DEBUG) {
            Log.d(TAG, "onPointerDown: switching from pointer " + oldActivePointerId + " to " + newActivePointerId);
        }

        // The old id is still present in this event, so its position is used to bank the offset
        // before re-anchoring to the new finger.
        handlePointerSwitch(event, pointerIndex, oldActivePointerId, newActivePointerId);
        return false;
    }

    /**
     * handle touch move event of the active pointer
     * @param event MotionEvent
     * @return true if the event was handled, false otherwise
     */
    protected boolean handleTouchMove(@NonNull MotionEvent event, float velocityX, float velocityY) {
        // There is nothing to track before a down event or after the last finger is up.
        if (mActivePointerId == INVALID_POINTER_ID) {
            return false;
        }

        int pointerIndex = getActivePointerIndex(event);
        // findPointerIndex gives -1 when the active id is not in this event; such moves are
        // dropped.
        if (pointerIndex < 0) {
            return false;
        }

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        // Axes that the direction does not allow keep a distance of 0; for example, with
        // DragDirection.X, vertical movement never reaches moveAnimate as dy.
        DragDirection dragDirection = mTouchParams.getDragDirection();
        float dx = 0;
        float dy = 0;

        if (dragDirection == DragDirection.X || dragDirection == DragDirection.XY) {
            dx = x - mDragStartX;
        }

        if (dragDirection == DragDirection.Y || dragDirection == DragDirection.XY) {
            dy = y - mDragStartY;
        }

        if (DEBUG) {
            Log.d(TAG, "handleTouchMove: dragDirection=" + dragDirection + ", rawDx=" + dx + ", rawDy=" + dy
                    + ", x=" + x + ", y=" + y);
        }

        // Moves that stay inside the dead zone on both axes are ignored, so small jitter after the
        // press does not start the drag.
        if (checkDeadZone(dx, dy)) {
            return false;
        }

        moveAnimate(dx, dy, velocityX, velocityY);
        return false;
    }

    /**
     * handle touch move animation
     * @param dx  dragDistance x
     * @param dy  dragDistance y
     * @param velocityX
     * @param velocityY
     * @return true if the animation was handled, false otherwise
     */
    abstract boolean moveAnimate(float dx, float dy, float velocityX, float velocityY);

    /**
     * handle touch up event (last finger up)
     * subclass can override to implement animation end logic
     * @param event MotionEvent
     * @return true if the event was handled, false otherwise
     */
    protected boolean handleTouchUp(@NonNull MotionEvent event,
                                    float initialVelocityX, float initialVelocityY) {
        // Clear the accumulated offset, clear the multi-touch state
        mAccumulatedDragX = 0;
        mAccumulatedDragY = 0;
        // With no active finger, handleTouchMove ignores every move until the next down event sets
        // one.
        mActivePointerId = INVALID_POINTER_ID;
        return false;
    }

    /**
     * 处理触摸取消事件
     * 子类实现动画取消逻辑
     *
     * @param event MotionEvent
     * @return true 如果事件被处理，false 否则
     */
    abstract boolean handleTouchCancel(@NonNull MotionEvent event);

    /**
     * 处理触摸 Pointer Up 事件（非第一根手指抬起，即有手指抬起但还有其他手指在触摸）
     * @param event MotionEvent
     * @return true if the event was handled, false otherwise
     * @note Supports multi-touch pointer switching. When the active finger is lifted while
     * other fingers are still touching, switches to a remaining pointer and preserves the
     * current drag offset to prevent view jumps:
     * 1. Calculate current view offset = current finger position - old drag start
     * 2. Save this offset to mAccumulatedDragX/Y
     * 3. Calculate new drag start = new finger position - accumulated offset
     * 4. This ensures the view stays at its current position for seamless switching
     */
    protected boolean handleTouchPointerUp(@NonNull MotionEvent event) {
        // On pointer-up the lifted finger is still part of the event, so it has to be excluded by
        // index when choosing a replacement.
        int liftedPointerIndex = event.getActionIndex();
        int liftedPointerId = event.getPointerId(liftedPointerIndex);
        // Check if the lifted finger is the currently active pointer
        if (liftedPointerId == mActivePointerId) {
            // Active finger lifted: NOT going to zero pointer state (other fingers still touching)
            // We need to switch to another pointer to continue drag tracking
            // Find an index of a new active pointer to switch to
            int newActivePointerIndex = findNewActivePointerIndex(event, liftedPointerIndex);
            // Make sure a valid new active pointer was found
            if (newActivePointerIndex >= 0) {
                int oldActivePointerId = mActivePointerId;
                int newActivePointerId = event.getPointerId(newActivePointerIndex);
                mActivePointerId = newActivePointerId;

                // Update the dragStartX/Y to ensure the view continues from its current position
                handlePointerSwitch(event, newActivePointerIndex, oldActivePointerId, newActivePointerId);

                if (DEBUG) {
                    Log.d(TAG, "onPointerUp: active pointer lifted, switching from " + oldActivePointerId
                            + " to " + newActivePointerId + " (pointerCount=" + event.getPointerCount() + ")");
                }
            } else {
                // No remaining pointer to switch to
                if (DEBUG) {
                    Log.d(TAG, "onPointerUp: active pointer lifted, no valid pointer to switch to");
                }
            }
        } else {
            // Non-active finger lifted: active pointer remains the same
            if (DEBUG) {
                Log.d(TAG, "onPointerUp: non-active pointer " + liftedPointerId + " lifted, active remains "
                + mActivePointerId + " (remaining pointers=" + (event.getPointerCount() - 1) + ")");
            }
        }

        // A non-active lift changes nothing; the logged count subtracts the finger that is still
        // listed in this event.
        return false;
    }

    /**
     * find a new active pointer index by traversing all pointers and skipping the excluded index
     *
     * @param event         MotionEvent containing all current pointers
     * @param excludedIndex Index to exclude from search (typically the lifting pointer)
     * @return Index of a remaining pointer, or -1 if no valid pointer found
     */
    private int findNewActivePointerIndex(@NonNull MotionEvent event, int excludedIndex) {
        // Picks the lowest index that is not excluded; for example, indices 0, 1, 2 with 0
        // excluded gives 1. It returns -1 only when no other pointer exists.
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            if (i != excludedIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handle the switching of pointers and preserve the drag offset.
     *
     * This method is used when the active pointer changes while other fingers remain.
     * It updates the internal state so that the drag can continue smoothly from the current visual
     * position instead of "snapping back" to the target value.
     *
     * @param event              The current MotionEvent.
     * @param newPointerIndex    The index of the new active pointer.
     * @param oldActivePointerId The id of the pointer that was previously active.
     * @param newActivePointerId The id of the newly active pointer.
     */
    private void handlePointerSwitch(@NonNull MotionEvent event, int newPointerIndex,
                                     int oldActivePointerId, int newActivePointerId) {
        // Save the current drag offset before switching pointers
        // This ensures the view continues from its current position
        int oldPointerIndex = event.findPointerIndex(oldActivePointerId);
        // When the old pointer is missing from the event, the previous accumulated offset is kept
        // and used for re-anchoring.
        if (oldPointerIndex >= 0) {
            float oldX = event.getX(oldPointerIndex);
            float oldY = event.getY(oldPointerIndex);
            // Worked example: with start 50, an old finger at 80 banks an offset of 30; a new
            // finger at 200 then gets start 170, so its next move still reads dx 30.
            mAccumulatedDragX = oldX - mDragStartX;
            mAccumulatedDragY = oldY - mDragStartY;
        }

        // Set new drag start position minus accumulated offset
        // This ensures the view stays at the same position when switching pointers
        float newX = event.getX(newPointerIndex);
        float newY = event.getY(newPointerIndex);
        mDragStartX = newX - mAccumulatedDragX;
        mDragStartY = newY - mAccumulatedDragY;

        if (DEBUG) {
            Log.d(TAG, "handlePointerSwitch: from pointer " + oldActivePointerId + " to "
                    + newActivePointerId
                    + " mAccumulatedDragX=" + mAccumulatedDragX
                    + " mAccumulatedDragY=" + mAccumulatedDragY
                    + " newStartX=" + mDragStartX
                    + " newStartY=" + mDragStartY);
        }
    }

    /**
     * get the active pointer index
     * @param event MotionEvent
     * @return the active pointer index
     */
    protected int getActivePointerIndex(@NonNull MotionEvent event) {
        // Returns -1 when the active id is INVALID_POINTER_ID or is not in this event, so callers
        // must check before indexing.
        return event.findPointerIndex(mActivePointerId);
    }

    /**
     * end the current animation.
     * typically called when all animations are complete or canceled.
     */
    void endAnimation() {
        // Package-private hook that subclasses call when their last animation stops;
        // isAnimationEnded then reports true.
        mIsAniming = false;
    }

    @Override
    public boolean isAnimationEnded() {
        return !mIsAniming;
    }

    @Override
    public void reset(boolean animated) {
        // Only an immediate reset clears state here; an animated reset leaves the drag state as it
        // is and lets subclasses animate back.
        if (!animated) {
            // 即时重置：清除拖拽与触摸状态
            mDragStartX = 0;
            mDragStartY = 0;
            mAccumulatedDragX = 0;
            mAccumulatedDragY = 0;
            mActivePointerId = INVALID_POINTER_ID;
            mIsAniming = false;
        }
        if (DEBUG) {
            Log.d(TAG, "reset: unit state reset");
        }
    }

    /**
     * Lets callers pass lambdas to read and write the animated value instead of subclassing
     * FloatPropertyCompat.
     */
    interface GetPropertyCall<T> {

        Float get(T animatableObj);
    }

    interface SetPropertyCall<T> {

        void set(T animatableObj, float value);
    }

    <T> COUISpringAnimation createSpringAnimation(String propertyName, T animatableObj,
                                                  float springResponse,
                                                  float springDampingRatio,
                                                  @NonNull final SetPropertyCall<T> setCall,
                                                  @NonNull final GetPropertyCall<T> getCall) {
        //create a propertyCompat
        final FloatPropertyCompat<T> dynamicProperty = new FloatPropertyCompat<T>(propertyName) {
            @Override
            public float getValue(T animatableObj) {
                // The returned Float is unboxed here, so a getter that returns null throws
                // NullPointerException.
                return getCall.get(animatableObj);
            }

            @Override
            public void setValue(T animatableObj, float value) {
                setCall.set(animatableObj, value);
            }
        };

        //set default value for spring
        final COUISpringForce spring = new COUISpringForce();
        // The damping argument is applied as the spring's bounce.
        spring.setResponse(springResponse);
        spring.setBounce(springDampingRatio);

        //create the Spring animation
        COUISpringAnimation dynamicAnim = new COUISpringAnimation(animatableObj, dynamicProperty);
        dynamicAnim.setSpring(spring);
        return dynamicAnim;
    }

    /**
     * check if the drag is in the dead zone
     * @param dx delta x
     * @param dy delta y
     * @return true if the drag is in the dead zone, false otherwise
     */
    private boolean checkDeadZone(float dx, float dy) {
        float deadZoneX = mTouchParams.getDeadZoneX();
        float deadZoneY = mTouchParams.getDeadZoneY();
        if (DEBUG) {
            Log.d(TAG, "checkDeadZone: deadZoneX=" + deadZoneX + ", deadZoneY=" + deadZoneY);
        }
        // Both axes must be inside their dead zones for the move to be filtered; with 10 on both,
        // dx 5 and dy 12 passes through. The comparison is strict, so a distance equal to the dead
        // zone is not filtered.
        return Math.abs(dx) < deadZoneX && Math.abs(dy) < deadZoneY;
    }

    /**
     * calculate the bounce value based on the move velocity
     * The faster the velocity (the greater the absolute value), the closer the bounce is to maxBounce
     *
     * @param velocity initialVelocity
     * @param minBounce min valid value
     * @param maxBounce max valid value
     * @param maxVelocity velocity that reaches the maximum bounce value
     * @return bounce value within [minBounce, maxBounce]
     */
    protected float calculateBounceByVelocity(float velocity,
                                              float minBounce,
                                              float maxBounce,
                                              float maxVelocity) {
        // A zero or negative maxVelocity would divide by zero or invert the mapping, so the method
        // falls back to minBounce.
        if (maxVelocity <= 0.0f) {
            return minBounce;
        }

        // 1. get the absolute value of the velocity
        float absVel = Math.abs(velocity);

        // 2. limit the velocity to the maximum range of [0, maxVelocity]
        float clampedVelocity = Math.min(absVel, maxVelocity);

        // 3. calculate the linear mapping
        // Formula: final = min + (max - min) * (currentVelocity / maxVelocity)
        float bounce = (maxBounce - minBounce) / maxVelocity * clampedVelocity + minBounce;

        // 4. limit the result to the range of [min_bounce, max_bounce]
        // ensure the bounce value does not exceed the preset bounce range
        bounce = Math.max(bounce, minBounce);
        // Example: with min 0.1, max 0.5 and maxVelocity 1000, velocity -500 maps to 0.1 + 0.4 *
        // 0.5 = 0.3, and 2000 is clamped to 1000, giving 0.5.
        bounce = Math.min(bounce, maxBounce);

        if (DEBUG) {
            Log.d(TAG, "calculateBounceByVelocity: velocity=" + velocity + ", bounce=" + bounce);
        }
        return bounce;
    }
}
