/*
 * Combines four spring units (scale, horizontal translation, vertical translation and alpha) into
 * one show or hide motion and hands the merged values to update callbacks. Size, position and
 * pivot settings are read when an animation starts, so they must be set before startPopupAnim or
 * startDismissAnim. A start chooses a parameter provider from the target size in dp and the
 * animation level, then starts each unit with its parameters. It also attaches end listeners that
 * turn the separate unit ends into one animator end. On each collect every unit writes into the
 * shared PopupMotionCollector, a pivot correction is applied, and each callback receives that same
 * collector.
 */
package com.garberex.appcompat.animation.nonlinearmotion;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.garberex.appcompat.animation.dynamicanimation.COUIComposeMotionAnimator;
import com.garberex.appcompat.animation.nonlinearmotion.param.INonlinearMotionParams;
import com.garberex.appcompat.animation.nonlinearmotion.param.LightNonlinearMotionParamProvider;
import com.garberex.appcompat.animation.nonlinearmotion.param.NonlinearMotionParamProvider;
import com.garberex.appcompat.animation.nonlinearmotion.param.olivelink.NonlinearMotionParamProviderOlivelinkDefault;
import com.garberex.appcompat.animation.touchanimation.COUIIComposeMotionUnit;
import com.garberex.appcompat.animation.touchanimation.OnAnimationEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup Window Motion Animator Facade.
 *
 * <p>Aggregates the following animation units:
 * <ul>
 * <li>{@link COUIScaleAnimatorUnit} - Scale animation</li>
 * <li>{@link COUITranslationXAnimatorUnit} - Horizontal translation</li>
 * <li>{@link COUITranslationYAnimatorUnit} - Vertical translation</li>
 * <li>{@link COUIAlphaAnimatorUnit} - Alpha animation</li>
 * </ul>
 *
 * <p><b>Usage Example:</b>
 * <pre>{@code
 * COUINonlinearMotionAnimator animator = new COUINonlinearMotionAnimator();
 *
 * // Important: These settings must be configured before created/popup
 * animator.setTargetSize(width, height);
 * animator.setIsCenter(true);  // Optional, defaults to true
 *
 * animator.addOnAnimationUpdateCallback(sink -> {
 *     float scale = sink.getScaleX();
 *     float alpha = sink.getAlpha();
 *     // Apply animation values to View
 * });
 * animator.startPopupAnim();
 * }</pre>
 */
public class COUINonlinearMotionAnimator extends COUIComposeMotionAnimator {

    /**
     * This is a constant false, so isOliveLinkEnable always returns false and createParamProvider
     * never takes the Olivelink branch.
     */
    private static final boolean OLIVELINK_ENABLE = false;
    /**
     * Holds the units in contribution order. collect, cancel, isAnimating and release all iterate
     * this list. release empties it, after which those calls do nothing.
     */
    private final List<COUIIComposeMotionUnit> mUnits = new ArrayList<>();
    private final List<OnAnimationUpdateCallback> mUpdateCallbacks = new ArrayList<>();
    /**
     * The same collector is reused on every frame and reset at the start of each collect. Values a
     * callback keeps and reads later reflect a later frame.
     */
    private final PopupMotionCollector mCollector = new PopupMotionCollector();

    private static final String TAG = "COUIPopupMotionAnimator";

    // Target size
    private int mTargetWidth;
    private int mTargetHeight;

    // Animation type: NONE=idle, POPUP=show, DISMISS=hide
    private AnimationType mCurrentAnimationType = AnimationType.NONE;

    // Position config (default: center, below anchor, left side)
    private boolean mIsCenter = true;
    private boolean mIsAboveAnchor = false;
    private boolean mIsLeft = true;

    // Pivot point config: normalized ratio (0.5, 0.5) = center
    private float mPivotXRatio = PIVOT_CENTER_RATIO;
    private float mPivotYRatio = PIVOT_CENTER_RATIO;

    // Animation unit constants
    private static final int NON_CENTER_ANIMATION_COUNT = 4;
    private static final int CENTER_ANIMATION_COUNT = 3;
    private static final int DEFAULT_SIZE_DP = 120;
    private static final float DEFAULT_ALPHA = 1.0f;
    private static final float PIVOT_CENTER_RATIO = 0.5f;
    private static final int HALF_DIVISOR = 2;

    /**
     * Animation End Callback.
     */
    public interface OnPopupAnimationEndListener {
        void onAnimationEnd(boolean canceled);
    }

    /** Animation-specific property collector for popup motion units. */
    public static class PopupMotionCollector implements COUIIComposeMotionUnit.ContributeSink {
        /**
         * Accumulates unit contributions: translations are added and scales and alpha are
         * multiplied, starting from 0 and 1. For example, a scale contribution of 0.5 leaves
         * scaleX at 0.5, and two alpha values of 0.5 and 0.8 would give 0.4.
         */
        private static final float DEFAULT_TRANSLATE = 0f;
        private static final float DEFAULT_SCALE = 1f;
        private static final float DEFAULT_ALPHA = 1f;
        private float mTranslateX = DEFAULT_TRANSLATE;
        private float mTranslateY = DEFAULT_TRANSLATE;
        private float mScaleX = DEFAULT_SCALE;
        private float mScaleY = DEFAULT_SCALE;
        private float mAlpha = DEFAULT_ALPHA;

        @Override
        public <T> void put(@NonNull COUIIComposeMotionUnit.Property prop, float value) {
            switch (prop) {
                case TRANSLATE_X -> mTranslateX += value;
                case TRANSLATE_Y -> mTranslateY += value;
                case SCALE_X -> mScaleX *= value;
                case SCALE_Y -> mScaleY *= value;
                case ALPHA -> mAlpha *= value;
                // Any property other than these five is ignored.
                default -> {
                }
            }
        }

        /**
         * Must run after all units have contributed because it uses the accumulated scale. With
         * width 200, pivotXRatio 0 and scaleX 0.5, correctionX is 200 * 0.5 * 0.5 = 50, which is
         * added to translateX. At pivot 0.5 or scale 1 the correction is zero.
         */
        void applyPivotCorrection(int width, int height, float pivotXRatio, float pivotYRatio) {
            float correctionX = width * (PIVOT_CENTER_RATIO - pivotXRatio) * (DEFAULT_SCALE - mScaleX);
            float correctionY = height * (PIVOT_CENTER_RATIO - pivotYRatio) * (DEFAULT_SCALE - mScaleY);
            mTranslateX += correctionX;
            mTranslateY += correctionY;
        }

        @Override public float getTranslateX() {
            return mTranslateX;
        }

        @Override public float getTranslateY() {
            return mTranslateY;
        }

        @Override public float getScaleX() {
            return mScaleX;
        }

        @Override public float getScaleY() {
            return mScaleY;
        }

        @Override public float getAlpha() {
            return mAlpha;
        }

        /**
         * Required before each collect because put accumulates. Without it, values would compound
         * from frame to frame.
         */
        void reset() {
            mTranslateX = DEFAULT_TRANSLATE;
            mTranslateY = DEFAULT_TRANSLATE;
            mScaleX = DEFAULT_SCALE;
            mScaleY = DEFAULT_SCALE;
            mAlpha = DEFAULT_ALPHA;
        }
    }

    // Animation type
    public enum AnimationType { NONE, POPUP, DISMISS }


    // Animation units
    private final COUIScaleAnimatorUnit mScaleUnit = new COUIScaleAnimatorUnit();
    private final COUITranslationXAnimatorUnit mTranslationXUnit = new COUITranslationXAnimatorUnit();
    private final COUITranslationYAnimatorUnit mTranslationYUnit = new COUITranslationYAnimatorUnit();
    private final COUIAlphaAnimatorUnit mAlphaUnit = new COUIAlphaAnimatorUnit();

    /**
     * Registration order sets contribution order. Each unit is bound to this animator so that its
     * spring frames are scheduled through it.
     */
    public COUINonlinearMotionAnimator() {
        addNonLinearUnit(mScaleUnit);
        addNonLinearUnit(mTranslationXUnit);
        addNonLinearUnit(mTranslationYUnit);
        addNonLinearUnit(mAlphaUnit);
    }

    private void addNonLinearUnit(@NonNull COUIIComposeMotionUnit unit) {
        // Duplicates are skipped so that no unit contributes twice per frame.
        if (unit != null && !mUnits.contains(unit)) {
            mUnits.add(unit);
            unit.bind(this);
        }
    }

    /** Sets the target size. */
    public void setTargetSize(int width, int height) {
        this.mTargetWidth = width;
        this.mTargetHeight = height;
    }

    /** Sets whether in center mode. */
    public void setIsCenter(boolean isCenter) {
        this.mIsCenter = isCenter;
    }

    /** Sets whether the popup appears above the anchor. */
    public void setIsAboveAnchor(boolean isAboveAnchor) {
        this.mIsAboveAnchor = isAboveAnchor;
    }

    /** Sets whether the popup appears on the left side. */
    public void setIsLeft(boolean isLeft) {
        this.mIsLeft = isLeft;
    }

    /**
     * Sets the pivot point using normalized ratios (0.0 ~ 1.0).
     * <p>Example:
     * <ul>
     *   <li>(0.5, 0.5) = center (default)</li>
     *   <li>(0.0, 0.5) = left edge center</li>
     *   <li>(0.5, 0.0) = top edge center</li>
     * </ul>
     *
     * @param pivotXRatio Horizontal pivot ratio
     * @param pivotYRatio Vertical pivot ratio
     */
    public void setPivotRatio(float pivotXRatio, float pivotYRatio) {
        // Clamps the pivot ratios to [0, 1] and assigns them
        this.mPivotXRatio = Math.max(0f, Math.min(1f, pivotXRatio));
        this.mPivotYRatio = Math.max(0f, Math.min(1f, pivotYRatio));
    }

    /**
     * Sets the pivot point using absolute pixel coordinates.
     * <p>The pixel coordinates are converted to normalized ratios
     * based on the given target size; a non-positive size yields the center.
     *
     * @param pivotXPx Pivot X coordinate in pixels
     * @param pivotYPx Pivot Y coordinate in pixels
     * @param targetWidth Target popup width in pixels
     * @param targetHeight Target popup height in pixels
     */
    public void setPivotPx(float pivotXPx, float pivotYPx, float targetWidth, float targetHeight) {
        // Convert pixel coordinates to normalized ratios
        float pivotXRatio = targetWidth > 0 ? Math.max(0f, Math.min(1f, pivotXPx / targetWidth)) : 0.5f;
        float pivotYRatio = targetHeight > 0 ? Math.max(0f, Math.min(1f, pivotYPx / targetHeight)) : 0.5f;
        // Example: with targetWidth 400 and pivotXPx 100 the ratio is 0.25. A pivot beyond the
        // edge, such as 500, clamps to 1.
        setPivotRatio(pivotXRatio, pivotYRatio);
    }

    /**
     * Gets the display density, returns 2.0f on failure.
     */
    private static float getDensity() {
        try {
            return Resources.getSystem().getDisplayMetrics().density;
        } catch (Exception e) {
            // Fallback to a reasonable default for display density if system metrics unavailable
            return 2.0f;
        }
    }

    /**
     * Creates a parameter provider based on the current state.
     */
    private NonlinearMotionParamProvider createParamProvider() {
        float density = getDensity();
        // Converts pixels to dp with integer truncation: 360 px at density 3 gives 120 dp. An
        // unset width of 0 falls back to 120 dp.
        int width = mTargetWidth > 0 && density > 0 ? (int) (mTargetWidth / density) : DEFAULT_SIZE_DP;
        int height = mTargetHeight > 0 && density > 0 ? (int) (mTargetHeight / density) : DEFAULT_SIZE_DP;
        if (isOliveLinkEnable()) {
            return new NonlinearMotionParamProviderOlivelinkDefault(width, height, mIsAboveAnchor);
        }
        // Use light parameters if animation level is low
        if (!AnimationLevel.INSTANCE.isLowAnimationLevel()) {
            return new NonlinearMotionParamProvider.Default(width, height, mIsAboveAnchor);
        } else {
            return new LightNonlinearMotionParamProvider(width, height, mIsAboveAnchor);
        }
    }

    /**
     * Starts the popup (show) animation.
     */
    public void startPopupAnim() {
        // Create parameter provider and get params
        NonlinearMotionParamProvider paramProvider = createParamProvider();
        INonlinearMotionParams params = paramProvider.getPopupParams();
        startPopupAnimWithParams(params);
    }

    /**
     * Starts the popup animation with the given parameters.
     */
    private void startPopupAnimWithParams(@NonNull INonlinearMotionParams params) {
        // Save previous animation type to determine if need to reset state
        AnimationType previousType = mCurrentAnimationType;

        // Cancel any in-progress animation
        if (isAnimating()) {
            // The animator's cancel also sets the type to NONE, which is why the previous type was
            // saved first. A popup started while a dismissal is running therefore keeps the units'
            // current values instead of restarting from zero.
            cancel();
        }

        // Set popup state: mark as popup animation
        mCurrentAnimationType = AnimationType.POPUP;

        // Initialize current state based on previous animation type
        initCurrentStateForPopup(previousType);

        // Counts every unit end, cancelled or not, and reports once the expected number is reached
        // while the type is still POPUP.
        int targetCount = mIsCenter ? CENTER_ANIMATION_COUNT : NON_CENTER_ANIMATION_COUNT;
        // A one-element array lets the lambda change the counter. Each start gets a fresh counter.
        final int[] endCount = {0};

        // Unified callback for uniform cleanup
        OnAnimationEndListener unifiedListener = (unit, canceled, endValue, velocity) -> {
            synchronized (this) {
                endCount[0]++;
                if (endCount[0] >= targetCount && mCurrentAnimationType == AnimationType.POPUP) {
                    mCurrentAnimationType = AnimationType.NONE;
                    if (mAnimationEndListener != null) {
                        // Only the end that completes the count is forwarded, with that unit's end
                        // value and velocity. The type is already NONE when the listener runs.
                        mAnimationEndListener.onAnimationEnd(unit, canceled, endValue, velocity);
                    }
                }
            }
        };

        // Each addEndListener replaces the unit's earlier listener. The scale unit also drops its
        // listener after it fires once.
        mScaleUnit.startPopupAnimation(params.getScaleBounce(), params.getScaleResponse());
        mScaleUnit.addEndListener(unifiedListener);

        if (!mIsCenter) {
            // Half the width, with the sign set by side: width 300 gives 150 on the left and -150
            // otherwise.
            float translationDistance = mTargetWidth / (float) HALF_DIVISOR * (mIsLeft ? 1 : -1);
            mTranslationXUnit.setTranslationDistance(translationDistance);
            mTranslationXUnit.startPopupAnimation(params.getXBounce(), params.getXResponse());
            mTranslationXUnit.addEndListener(unifiedListener);
        }

        // Half the height, with the sign set by the anchor: height 200 gives -100 above the anchor
        // and 100 below.
        float translationYDistance = mTargetHeight / (float) HALF_DIVISOR * (mIsAboveAnchor ? -1 : 1);
        mTranslationYUnit.setTranslationDistance(translationYDistance);
        mTranslationYUnit.startPopupAnimation(params.getYBounce(), params.getYResponse());
        mTranslationYUnit.addEndListener(unifiedListener);

        mAlphaUnit.startPopupAnimation(params.getAlphaResponse());
        mAlphaUnit.addEndListener(unifiedListener);
    }

    /**
     * Starts the dismiss (hide) animation.
     */
    public void startDismissAnim() {
        // Create parameter provider and get params
        NonlinearMotionParamProvider paramProvider = createParamProvider();
        INonlinearMotionParams params = paramProvider.getDismissParams();
        startDismissAnimWithParams(params);
    }

    /**
     * Starts the dismiss animation with the given parameters.
     */
    private void startDismissAnimWithParams(@NonNull INonlinearMotionParams params) {
        if (isAnimating()) {
            cancel();
        }
        // Set after the cancel above, which resets the type to NONE.
        mCurrentAnimationType = AnimationType.DISMISS;

        // Only the alpha unit reports the end of the dismiss animation; the other units are then cancelled
        OnAnimationEndListener unifiedListener = (unit, canceled, endValue, velocity) -> {
            synchronized (this) {
                // Returns early if the type has changed, for example after a new popup or a
                // cancel, so a stale alpha end is not reported.
                if (mCurrentAnimationType != AnimationType.DISMISS) return;
                mCurrentAnimationType = AnimationType.NONE;
            }
            // Runs after the type has been set to NONE. The other units are stopped, and a final
            // collect pushes their current values to the callbacks before the end listener is
            // told.
            cancelNonAlphaAnimations();
            collect();
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(unit, canceled, endValue, velocity);
            }
        };

        mScaleUnit.startDismissAnimation(params.getScaleBounce(), params.getScaleResponse());
        // Passing null clears any popup listener still attached to the unit, so only the alpha end
        // is reported.
        mScaleUnit.addEndListener(null);

        if (!mIsCenter) {
            float translationDistance = mTargetWidth / (float) HALF_DIVISOR * (mIsLeft ? 1 : -1);
            mTranslationXUnit.setTranslationDistance(translationDistance);
            mTranslationXUnit.startDismissAnimation(params.getXBounce(), params.getXResponse());
            mTranslationXUnit.addEndListener(null);
        }

        float translationYDistance = mTargetHeight / (float) HALF_DIVISOR * (mIsAboveAnchor ? -1 : 1);
        mTranslationYUnit.setTranslationDistance(translationYDistance);
        mTranslationYUnit.startDismissAnimation(params.getYBounce(), params.getYResponse());
        mTranslationYUnit.addEndListener(null);

        mAlphaUnit.startDismissAnimation(params.getAlphaResponse());
        mAlphaUnit.addEndListener(unifiedListener);
    }

    /**
     * Cancels all animations except alpha.
     * Used when alpha animation completes first during dismissal.
     */
    private void cancelNonAlphaAnimations() {
        mScaleUnit.cancel();
        mTranslationXUnit.cancel();
        mTranslationYUnit.cancel();
    }

    /**
     * Initialize current state for popup showing animation.
     * Resets the units when idle and sets translation offsets for animation start position.
     */
    private void initCurrentStateForPopup(AnimationType previousType) {
        // Reset to the pre-popup state only when the previous animation has ended
        if (previousType == AnimationType.NONE) {
            // Reset scale to 0 (invisible)
            mScaleUnit.initForPopup();
            // Reset alpha to 0 (invisible)
            mAlphaUnit.initForPopup();
            mTranslationXUnit.initForPopup();
            mTranslationYUnit.initForPopup();
        }

        // Runs whatever the previous state was: the distances are always recomputed from the
        // current size and side flags. When a dismissal is reversed the units skip the reset
        // above, so the motion continues from where it is.
        float translationDistance = mTargetWidth / (float) HALF_DIVISOR * (mIsLeft ? 1 : -1);
        mTranslationXUnit.setTranslationDistance(translationDistance);

        float translationYDistance = mTargetHeight / (float) HALF_DIVISOR * (mIsAboveAnchor ? -1 : 1);
        mTranslationYUnit.setTranslationDistance(translationYDistance);
    }

    @Override
    public void collect() {
        // Resets first, then lets every unit contribute.
        mCollector.reset();
        for (COUIIComposeMotionUnit unit : mUnits) {
            if (unit != null) {
                unit.contribute(mCollector);
            }
        }

        // Correct translation offset based on pivot position to ensure correct scaling direction
        // when pivot is not at center (0.5, 0.5)
        // Formula: correction = targetSize * (0.5 - pivotRatio) * (1 - scale)
        mCollector.applyPivotCorrection(mTargetWidth, mTargetHeight, mPivotXRatio, mPivotYRatio);
        for (OnAnimationUpdateCallback callback : mUpdateCallbacks) {
            if (callback != null) {
                callback.onAnimationUpdate(mCollector);
            }
        }
    }

    @Override
    public void cancel() {
        for (COUIIComposeMotionUnit unit : mUnits) {
            if (unit != null) {
                unit.cancel();
            }
        }
        // Leaves the animator idle, so a popup started after an outside cancel begins from the
        // pre-popup state.
        mCurrentAnimationType = AnimationType.NONE;
    }

    /**
     * Returns whether animation is in progress.
     */
    public boolean isAnimating() {
        // True if any unit still marks itself as animating. Units that were never started, such as
        // the horizontal unit in center mode, count as ended.
        for (COUIIComposeMotionUnit unit : mUnits) {
            if (unit != null && !unit.isAnimationEnded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether in popup animation.
     */
    public boolean isPopupAnimating() {
        return mCurrentAnimationType == AnimationType.POPUP;
    }

    /**
     * Returns whether in dismiss animation.
     */
    public boolean isDismissAnimating() {
        return mCurrentAnimationType == AnimationType.DISMISS;
    }

    @Override
    public void addOnAnimationUpdateCallback(@NonNull OnAnimationUpdateCallback callback) {
        // Null and duplicate callbacks are ignored.
        if (callback != null && !mUpdateCallbacks.contains(callback)) {
            mUpdateCallbacks.add(callback);
        }
    }

    @Override
    public void removeOnAnimationUpdateCallback(@NonNull OnAnimationUpdateCallback callback) {
        mUpdateCallbacks.remove(callback);
    }

    /**
     * Release all resources.
     */
    public void release() {
        // Cancels first, then unbinds each unit, which resets its spring and detaches it from this
        // animator.
        cancel();
        mUpdateCallbacks.clear();
        for (COUIIComposeMotionUnit unit : mUnits) {
            if (unit != null) {
                unit.unbind();
            }
        }
        mUnits.clear();
    }

    private boolean isOliveLinkEnable() {
        return OLIVELINK_ENABLE;
    }
}
