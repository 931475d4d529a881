/*
 * Drives touch feedback animations for a view by passing each MotionEvent to a set of animation
 * units (deformation, rubber, press scale) kept in the inherited unit list. Every event first goes
 * through a velocity helper that follows one active pointer, and move and up events hand its
 * scaled velocity to each unit. On collect, one shared TouchMotionCollector is reset, each unit
 * adds its translation, scale and alpha to it, and the combined result goes to the update
 * callbacks. Size changes and config calls reconfigure the param provider first and then notify
 * the units. The collector can add a pivot compensation to the translations it reports.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.animation.dynamicanimation.COUIComposeMotionAnimator;
import com.oplus.os.OplusBuild;

/**
 * Touch motion animator which generates deformation/spring position/press scale feedback animations
 * based on touch interaction.
 */
public class COUITouchMotionAnimator extends COUIComposeMotionAnimator {
    private static final String TAG = "TouchMotionAnimator";
    /**
     * Debug logging is on only when the log level for this tag allows DEBUG, and it is read once
     * when the class loads.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Kept false, so the constructor always builds the Default provider and the pivot-Y clause in
     * the collector's translate getters never applies.
     */
    private static final boolean OLIVELINK_ENABLE = false;
    private static final float OLIVELINK_MID_PIVOTY = -1f;

    public enum AnimationParamsType {
        MIN, MID, MAX
    }

    private static final int INVALID_POINTER_ID = -1;

    private static final float DEFAULT_PIVOT_X = 0.5f;

    private static final float DEFAULT_PIVOT_Y = 0.5f;

    private static final float DEFAULT_TRANSLATE = 0f;

    private static final float DEFAULT_SCALE = 1f;

    private static final int FIRST_POINTER_INDEX = 0;

    /**
     * Owns the VelocityTracker and the active pointer id, and every pointer-state helper below
     * delegates to it.
     */
    private final COUIVelocityTrackerHelper mVelocityHelper = new COUIVelocityTrackerHelper();

    /**
     * Set by subclasses. The Rt unit variants receive whatever value it holds when they are
     * enabled, so it must be assigned before those setters run.
     */
    protected View mTarget;
    protected boolean mUseRt = false;
    private Context mCtx;
    /**
     * Holds the last config passed to config() and stays null until then. onSizeChange reuses it,
     * so a resize reapplies the same config.
     */
    private TouchMotionParamConfig mTouchMotionParamConfig = null;
    private TouchAnimatorParamProvider mParamProvider;
    /**
     * One collector is reused for every collect pass and shared with the callbacks. It keeps the
     * provider built in the constructor.
     */
    private final TouchMotionCollector mCollector;
    // While set, touch events are ignored.
    private boolean mIsDisabled = false;

    public COUITouchMotionAnimator(Context ctx, boolean useRt) {
        this.mCtx = ctx;
        this.mUseRt = useRt;
        mParamProvider = OLIVELINK_ENABLE
                ? new TouchAnimatorParamProvider.OlivelinkDefault(ctx)
                : new TouchAnimatorParamProvider.Default(ctx);
        // The provider is created before the collector because the collector keeps a reference to
        // it for pivot compensation.
        this.mCollector = new TouchMotionCollector(mParamProvider);
    }

    public COUITouchMotionAnimator(Context ctx) {
        this(ctx, false);
    }

    public TouchAnimatorParamProvider getParamProvider() {
        return mParamProvider;
    }

    // ==================== Getters ==================== //
    private COUIDeformAnimatorUnit getDeformAnimatorUnit() {
        // Returns the first deformation unit in the list, or null. The enable setter relies on
        // this to add at most one unit of this kind.
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIDeformAnimatorUnit) {
                return (COUIDeformAnimatorUnit) unit;
            }
        }
        return null;
    }

    private COUIRubberAnimatorUnit getRubberAnimatorUnit() {
        // Returns the first rubber unit in the list, or null. This keeps rubber units unique.
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIRubberAnimatorUnit) {
                return (COUIRubberAnimatorUnit) unit;
            }
        }
        return null;
    }

    private COUIPressAnimatorUnit getPressAnimatorUnit() {
        // Returns the first press unit in the list, or null. This keeps press units unique.
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIPressAnimatorUnit) {
                return (COUIPressAnimatorUnit) unit;
            }
        }
        return null;
    }

    // ==================== Public Option API ==================== //

    public final COUITouchMotionAnimator setDeformationEnable(boolean enable) {
        // Deformation is added only when the OS check passes. A true argument on a system that
        // fails the check takes the else branch and removes any existing unit.
        if (enable && isOS170Above()) {
            if (getDeformAnimatorUnit() == null) {
                // The Rt variant is built with mTarget as it is at call time, while the plain
                // variant gets only the context.
                COUIDeformAnimatorUnit unit = isUseRt()
                        ? new COUIRtDeformAnimatorUnit(mCtx, mTarget)
                        : new COUIDeformAnimatorUnit(mCtx);
                addUnit(unit);
            }
        } else {
            removeUnit(getDeformAnimatorUnit());
        }
        return this;
    }

    public final COUITouchMotionAnimator setPressScaleEnable(boolean enable) {
        if (enable) {
            COUIPressAnimatorUnit unit = getPressAnimatorUnit();
            if (unit == null) {
                unit = isUseRt()
                        ? new COUIRtPressAnimatorUnit(mCtx, mTarget)
                        : new COUIPressAnimatorUnit(mCtx);
                addUnit(unit);
            }
            // Runs on every enable call, including when the unit already existed, so a repeated
            // enable reapplies updateConfig with the current context.
            unit.updateConfig(mCtx);
        } else {
            removeUnit(getPressAnimatorUnit());
        }
        return this;
    }

    public final COUITouchMotionAnimator setRubberEnable(boolean enable) {
        // Uses the same OS gate as deformation: a rubber unit is added only when isOS170Above is
        // true, and otherwise any existing one is removed.
        if (enable && isOS170Above()) {
            if (getRubberAnimatorUnit() == null) {
                COUIRubberAnimatorUnit unit = isUseRt()
                        ? new COUIRtRubberAnimatorUnit(mCtx, mTarget)
                        : new COUIRubberAnimatorUnit(mCtx);
                addUnit(unit);
            }
        } else {
            removeUnit(getRubberAnimatorUnit());
        }
        return this;
    }

    protected final boolean isUseRt() {
        return mUseRt;
    }

    // ==================== Public Animation Update Routine ==================== //

    /**
     * Collect contribution from touch motion units
     *
     * @see COUIITouchMotionUnit
     */
    @Override
    public void collect() {
        // The collector is reset first because put accumulates, adding translations and
        // multiplying scales, so values from the previous pass would otherwise compound.
        mCollector.reset();
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null) {
                unit.contribute(mCollector);
            }
        }
        // Callbacks run only after all units have contributed, and they receive the combined
        // values. Null units and null callbacks are skipped.
        for (OnAnimationUpdateCallback callback : mUpdateCallbacks) {
            if (callback != null) {
                callback.onAnimationUpdate(mCollector);
            }
        }
    }

    @Override
    public void onSizeChange(int width, int height) {
        if (DEBUG) Log.d(TAG, "onSizeChange: " + width + " " + height);
        // The inherited handler runs first. The provider is then reconfigured with the stored
        // config and the new size, the collector gets the size for pivot compensation, and only
        // then are units notified.
        super.onSizeChange(width, height);
        mParamProvider.configureParams(mTouchMotionParamConfig, width, height);
        mCollector.setViewSize(width, height);
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null) {
                unit.onSizeChanged(width, height);
            }
        }
    }
    public void disable() {
        if (DEBUG) Log.d(TAG, "disable");
        // Only sets a flag. While it is set, handleTouchEvent returns false for every event,
        // including UP and CANCEL, so tracking and unit state are not cleared by disabling.
        mIsDisabled = true;
    }

    public void enable() {
        if (DEBUG) Log.d(TAG, "enable");
        mIsDisabled = false;
    }

    private boolean check(MotionEvent event) {
        return !mIsDisabled;
    }

    // ==================== Touch Event handling ==================== //

    private boolean isOS170Above() {
        // Returns true when SDK_INT is above 36, without reading OplusBuild. Otherwise it compares
        // OplusBuild.VERSION.SDK_VERSION against 40, and any Throwable from that read is logged
        // and yields false.
        int androidSdkVersion = Build.VERSION.SDK_INT;
        if (androidSdkVersion > 36) {
            return true;
        }
        try {
            int oplusOsVersion = OplusBuild.VERSION.SDK_VERSION;
            if (oplusOsVersion >= 40) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable ex) {
            Log.e(TAG, "getOSVersionCode failed. error = " + ex.getMessage());
            return false;
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // A disabled animator returns false before velocity tracking, so the event is neither
        // recorded nor passed to units.
        if (!check(event)) {
            return false;
        }
        // Every event, including the initial DOWN, is added to the tracker before dispatch. The
        // helper obtains the tracker itself only on DOWN.
        mVelocityHelper.trackVelocity(event);
        boolean handled = false;
        if (DEBUG) Log.d(TAG, "handleTouchEvent: " + event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN makes the first pointer active, so later velocity reads follow it.
                setActivePointerId(event.getPointerId(FIRST_POINTER_INDEX));
                handled = handleTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDownAndSwitch(event);
                handled = handleTouchPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity is recomputed before the units see the move, so they get values that
                // include this event.
                mVelocityHelper.computeCurrentVelocity();
                handled = handleTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUpAndSwitch(event);
                handled = handleTouchPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                // UP computes the final velocity and hands it to the units. Only then are the
                // tracker recycled and the active pointer cleared, so the units see the release
                // velocity.
                mVelocityHelper.computeCurrentVelocity();
                handled = handleTouchUp(event);
                mVelocityHelper.recycle();
                resetPointerState();
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL skips velocity computation, and tracking is torn down after the units
                // have handled it.
                handled = handleTouchCancel(event);
                mVelocityHelper.recycle();
                resetPointerState();
                break;
        }
        return handled;
    }

    private void handlePointerDownAndSwitch(MotionEvent event) {
        mVelocityHelper.handlePointerDownAndSwitch(event);
    }

    private void resetPointerState() {
        mVelocityHelper.setActivePointerId(INVALID_POINTER_ID);
    }

    private int getActivePointerId() {
        return mVelocityHelper.getActivePointerId();
    }

    private void setActivePointerId(int pointerId) {
        mVelocityHelper.setActivePointerId(pointerId);
    }

    private void handlePointerUpAndSwitch(MotionEvent event) {
        mVelocityHelper.handlePointerUpAndSwitch(event);
    }

    private boolean handleTouchDown(MotionEvent event) {
        boolean handled = false;
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIITouchMotionUnit) {
                // Uses |= rather than || so every touch unit receives the event even after one has
                // reported it handled. The result is true if any unit handled it.
                handled |= ((COUIITouchMotionUnit) unit).handleTouchDown(event);
            }
        }
        return handled;
    }

    private boolean handleTouchPointerDown(MotionEvent event) {
        boolean handled = false;
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIITouchMotionUnit) {
                handled |= ((COUIITouchMotionUnit) unit).handleTouchPointerDown(event);
            }
        }
        return handled;
    }

    private boolean handleTouchMove(MotionEvent event) {
        // Velocity is read once, and the same values go to every unit for this event.
        final float xVelocity = mVelocityHelper.getVelocityX();
        final float yVelocity = mVelocityHelper.getVelocityY();
        boolean handled = false;
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIITouchMotionUnit) {
                handled |= ((COUIITouchMotionUnit) unit).handleTouchMove(event, xVelocity, yVelocity);
            }
        }
        return handled;
    }

    private boolean handleTouchUp(MotionEvent event) {
        final float xVelocity = mVelocityHelper.getVelocityX();
        final float yVelocity = mVelocityHelper.getVelocityY();
        boolean handled = false;
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIITouchMotionUnit) {
                handled |= ((COUIITouchMotionUnit) unit).handleTouchUp(event, xVelocity, yVelocity);
            }
        }
        return handled;
    }

    private boolean handleTouchPointerUp(MotionEvent event) {
        boolean handled = false;
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIITouchMotionUnit) {
                handled |= ((COUIITouchMotionUnit) unit).handleTouchPointerUp(event);
            }
        }
        return handled;
    }


    private boolean handleTouchCancel(MotionEvent event) {
        boolean handled = false;
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit instanceof COUIITouchMotionUnit) {
                handled |= ((COUIITouchMotionUnit) unit).handleTouchCancel(event);
            }
        }
        return handled;
    }

    public COUITouchMotionAnimator config(TouchMotionParamConfig config) {
        mTouchMotionParamConfig = config;
        // Uses the inherited current view size, which is whatever the last onSizeChange stored.
        // Units are then notified through onSizeChanged so they pick up the new params without a
        // real resize.
        mParamProvider.configureParams(config, mViewWidth, mViewHeight);
        for(COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null) {
                unit.onSizeChanged(mViewWidth, mViewHeight);
            }
        }
        // Can only turn pivot compensation on. A later null config, or one without a pivot, leaves
        // it on.
        if (config != null && config.isPivotSet()) {
            mCollector.pivotSet();
        }
        return this;
    }

    public TouchMotionParamConfig getConfig() {
        // Rebuilt from the provider's current params rather than returning the stored config
        // object.
        return mParamProvider.toConfig();
    }

    @Override
    public void reset(boolean immediately) {
        // With immediately true only the inherited reset runs; the clearing below applies only to
        // the false case.
        super.reset(immediately);

        // Clear tracking state and restore the target to its untransformed state.
        if (!immediately) {
            mVelocityHelper.recycle();
            mVelocityHelper.resetVelocity();
            resetPointerState();
            mCollector.reset();
            // Callbacks receive the freshly reset collector, so listeners see scale 1 and
            // translation 0. The target is then also set to those values directly.
            for (OnAnimationUpdateCallback callback : mUpdateCallbacks) {
                if (callback != null) {
                    callback.onAnimationUpdate(mCollector);
                }
            }
            if (mTarget != null) {
                mTarget.setScaleX(1f);
                mTarget.setScaleY(1f);
                mTarget.setTranslationX(0f);
                mTarget.setTranslationY(0f);
            }
        }

        if (DEBUG) Log.d(TAG, "reset: animator state reset. with anim = " + immediately);
    }

    public void reset() {
        reset(false);
    }

    protected void release() {
        // Units are unbound before the lists are cleared. Afterwards no unit remains, so touch
        // events report unhandled until a unit is enabled again.
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null) {
                unit.unbind();
            }
        }
        mVelocityHelper.recycle();
        mUpdateCallbacks.clear();
        mAnimationLists.clear();
    }

    // ==================== Supported Animation Updated Sink ==================== //

    /**
     * Touch motion collecting parameters.
     * Offering params user needed:
     * 1) Translation X/Y     (in pixel)
     * 2) Scale X/Y           (multiple factor)
     * 3) Alpha               (zero to one)
     */
    public static class TouchMotionCollector implements COUIIComposeMotionUnit.ContributeSink {

        private static final float DEFAULT_ALPHA = 1f;

        /**
         * All values start at identity: translations 0, scales and alpha 1.
         */
        private float mTranslateX = DEFAULT_TRANSLATE;
        private float mTranslateY = DEFAULT_TRANSLATE;
        private float mScaleX = DEFAULT_SCALE;
        private float mScaleY = DEFAULT_SCALE;
        private float mAlpha = DEFAULT_ALPHA;
        /**
         * Set by pivotSet and never cleared, not even by reset(), so compensation stays active
         * once a config has marked a pivot.
         */
        private boolean mPivotSet = false;

        // View dimensions for pivot compensation calculation
        private int mViewWidth = 0;
        private int mViewHeight = 0;
        /**
         * Null after the no-arg constructor until setTouchMotionCollector is called. The translate
         * getters read it whenever the view size is positive.
         */
        private TouchAnimatorParamProvider mParamProvider;

        public TouchMotionCollector() {
        }
        public TouchMotionCollector(TouchAnimatorParamProvider paramProvider) {
            mParamProvider = paramProvider;
        }

        public void setTouchMotionCollector(TouchAnimatorParamProvider paramProvider) {
            mParamProvider = paramProvider;
        }
        @Override
        public void put(COUIIComposeMotionUnit.Property type, float value) {
            // Translations are summed, while scales and alpha are multiplied across units. For
            // example, units putting SCALE_X 0.95 and 0.98 give 0.931, and TRANSLATE_X 4 and -1
            // give 3.
            switch (type) {
                case TRANSLATE_X:
                    this.mTranslateX += value;
                    break;
                case TRANSLATE_Y:
                    this.mTranslateY += value;
                    break;
                case SCALE_X:
                    this.mScaleX *= value;
                    break;
                case SCALE_Y:
                    this.mScaleY *= value;
                    break;
                case ALPHA:
                    this.mAlpha *= value;
                    break;
            }
        }

        public void pivotSet() {
            this.mPivotSet = true;
        }


        /**
         * Set view dimensions for pivot compensation calculation.
         * This method passes the layout dimensions to the collector.
         *
         * @param width  the width of the view in pixels
         * @param height the height of the view in pixels
         */
        public void setViewSize(int width, int height) {
            this.mViewWidth = width;
            this.mViewHeight = height;
        }

        @Override
        public float getTranslateX() {
            // Compensation is added only for a positive width, non-null common params and a set
            // pivot flag; otherwise the raw sum is returned.
            if (mViewWidth > 0 && mParamProvider.getCommonParams() != null) {
                if (mPivotSet || (OLIVELINK_ENABLE && mParamProvider.getCommonParams().getPivotY() != OLIVELINK_MID_PIVOTY)) {
                    return this.mTranslateX + computePivotCompensationX();
                }
            }
            return this.mTranslateX;
        }

        @Override
        public float getTranslateY() {
            // Applies the same conditions as the X getter, using the height.
            if (mViewHeight > 0 && mParamProvider.getCommonParams() != null) {
                if (mPivotSet || (OLIVELINK_ENABLE && mParamProvider.getCommonParams().getPivotY() != OLIVELINK_MID_PIVOTY)) {
                    return this.mTranslateY + computePivotCompensationY();
                }
            }
            return this.mTranslateY;
        }
        /**
         * Compute X-axis pivot compensation to offset the drift caused by non-center pivot.
         *
         * @return X-axis compensation value in pixels
         */
        private float computePivotCompensationX() {
            if (mViewWidth <= 0 || mParamProvider == null || mParamProvider.getCommonParams() == null) {
                return 0f;
            }
            // Offsets the drift of scaling about a pivot other than the view centre, as the
            // centre-to-pivot distance times the scale change. For width 200, pivotX 40 and scaleX
            // 0.9, the distance is 100 - 40 = 60, the change is -0.1, and the result is -6 px; at
            // scale 1 it is 0.
            final float defaultPivotX = mViewWidth * 0.5f;
            final float actualPivotX = mParamProvider.getCommonParams().getPivotX();
            final float pivotDelta = defaultPivotX - actualPivotX;
            final float currentScaleX = mScaleX;
            float mScaleXChange = currentScaleX - DEFAULT_SCALE;
            final float compensationX = pivotDelta * mScaleXChange;

            if (DEBUG) {
                Log.d(TAG, "computePivotCompensationX: defaultPivotX=" + defaultPivotX +
                        " actualPivotX=" + actualPivotX + " pivotDelta=" + pivotDelta +
                        " scaleDelta=" + mScaleXChange + " compensation=" + compensationX);
            }
            return compensationX;
        }

        /**
         * Compute Y-axis pivot compensation to offset the drift caused by non-center pivot.
         *
         * @return Y-axis compensation value in pixels
         */
        private float computePivotCompensationY() {
            if (mViewHeight <= 0 || mParamProvider == null || mParamProvider.getCommonParams() == null) {
                return 0f;
            }
            // Works like the X case along the height. For height 100, pivotY 80 and scaleY 1.1,
            // the result is (50 - 80) × 0.1 = -3 px.
            final float defaultPivotY = mViewHeight * 0.5f;
            final float actualPivotY = mParamProvider.getCommonParams().getPivotY();
            final float pivotDelta = defaultPivotY - actualPivotY;
            final float currentScaleY = mScaleY;
            float scaleDelta = currentScaleY - DEFAULT_SCALE;
            final float compensationY = pivotDelta * scaleDelta;

            if (DEBUG) {
                Log.d(TAG, "computePivotCompensationY: defaultPivotY=" + defaultPivotY +
                        " actualPivotY=" + actualPivotY + " pivotDelta=" + pivotDelta +
                        " scaleDelta=" + scaleDelta + " compensation=" + compensationY);
            }
            return compensationY;
        }

        @Override
        public float getScaleX() {
            return this.mScaleX;
        }

        @Override
        public float getScaleY() {
            return this.mScaleY;
        }

        @Override
        public float getAlpha() {
            return this.mAlpha;
        }

        public void reset() {
            // Restores identity values but keeps the view size, the provider and the pivot flag.
            mAlpha = DEFAULT_ALPHA;
            mTranslateX = DEFAULT_TRANSLATE;
            mTranslateY = DEFAULT_TRANSLATE;
            mScaleX = DEFAULT_SCALE;
            mScaleY = DEFAULT_SCALE;
        }
    }

    private static boolean isOliveLinkEnable() {
        return false;
    }
}
