/*
 * Drives press feedback that shrinks the target while it is touched and springs it back on
 * release. A single spring animates a progress value; its setter copies the value into mScale and
 * notifies the bound animator, and contribute then publishes mScale as both X and Y scale. A press
 * springs progress toward a ratio chosen from the target's area, with smaller targets shrinking
 * more. Release, cancel of the gesture or an animated reset springs progress back to 1 using the
 * hand-up response and bounce. bind must come before touch handling, because the spring is built
 * in onBind, and updateConfig must supply the card size range before sizes produce graded ratios.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.touchanimation.param.IPressParams;

@SuppressLint("RestrictedApi")
public class COUIPressAnimatorUnit extends COUIITouchMotionUnit
        implements COUIDynamicAnimation.OnAnimationEndListener {
    private static final boolean DEBUG = Log.isLoggable(COUIPressAnimatorUnit.TAG, 3);

    private static final String TAG = "COUIPressAnimatorUnit";

    /**
     * Used only when no press params are available.
     */
    private static final float DEFAULT_BOUNCE = 0.35f;

    private static final float DEFAULT_RESPONSE = 0.2f;

    // the proxy scale amount to [0,1]
    private static final float DEFAULT_SCALE_FACTOR = 10_000f;

    /**
     * Fallback threshold given to the spring when mTouchParams is absent.
     */
    public static final float DEFAULT_MIN_VISIBLE_CHANGE = 0.001f;

    // control points of the area-to-scale mapping curve
    private static final float INTERPOLATOR_START_X = 0.0f;

    private static final float INTERPOLATOR_START_Y = 0.0f;

    private static final float INTERPOLATOR_END_X = 0.1f;

    private static final float INTERPOLATOR_END_Y = 1.0F;

    // scale ratio for targets at or below the minimum card size
    private static final float MIN_SCALE_END_RATIO = 0.80f;

    // areas at or below this are treated as invalid
    private static final float INVALID_AREA_THRESHOLD = 0f;

    // the unscaled state
    private static final float SCALE_ORIGIN = 1.0f;

    private static final float ZERO_VELOCITY = 0f;

    // scale ratio for targets at or above the maximum card size
    private static final float MAX_SCALE_END_RATIO = 0.94f;

    // minimum card size (dp)
    private static final float SCALE_TARGET_MIN_WIDTH_DP = 42;

    private static final float SCALE_TARGET_MIN_HEIGHT_DP = 42;

    // maximum card size (dp)
    private static final float SCALE_TARGET_MAX_WIDTH_DP = 328;

    private static final float SCALE_TARGET_MAX_HEIGHT_DP = 220;

    /**
     * With control points (0,0) and (0.1,1) the curve rises steeply at first; input 0.16 already
     * gives about 0.5, so most of the ratio change happens for targets just above the minimum
     * size.
     */
    private static final PathInterpolator DEFAULT_SCALE_MAPPING_INTERPOLATOR =
            new PathInterpolator(INTERPOLATOR_START_X, INTERPOLATOR_START_Y,
                    INTERPOLATOR_END_X, INTERPOLATOR_END_Y);

    /**
     * Animates progress, and its values are the scale itself: 1 at rest and the card ratio when
     * pressed.
     */
    protected COUISpringAnimation mScaleProgressSpring;

    /**
     * Squared-pixel area set by updateConfig; both limits stay 0 until it runs.
     */
    private float mMinCardViewSize;

    private float mMaxCardViewSize;

    private IPressParams mPressParams;

    /**
     * Starts at 1, so the first press springs down from the unscaled size.
     */
    private float mProgress = ONE;

    private float mScale = ONE;

    public COUIPressAnimatorUnit(Context ctx) {
        super(ctx);
    }

    @Override
    protected void onBind() {
        super.onBind();
        init();
    }

    private void init() {
        // mParamProvider is dereferenced here, so binding requires an animator that supplies one.
        mPressParams = mParamProvider.getPressParams();

        float response = getResponse(0);
        float bounce = getBounce(0);

        // The getter and setter route through this unit, so every spring frame lands in
        // setProgress.
        mScaleProgressSpring = createSpringAnimation("COUIPressAnimatorUnit scale progress",
            this, response, bounce,
                (animatableObj, value) -> setProgress(value),
                animatableObj -> animatableObj.getProgress());
        mScaleProgressSpring.setMinimumVisibleChange(getMinVisibleChange());

        // Each time the spring stops, it is removed from the animator's schedule.
        mScaleProgressSpring.addEndListener((animation, canceled, value, velocity) ->
                unScheduleAnimation(animation));
    }

    private float getMinVisibleChange() {
        if (mTouchParams == null) {
            return DEFAULT_MIN_VISIBLE_CHANGE;
        }
        return mTouchParams.getPressMinimumVisibleChange();
    }

    @Override
    protected void configureParams(int width, int height) {
        super.configureParams(width, height);

        if (mParamProvider != null) {
            mPressParams = mParamProvider.getPressParams();
        }
    }

    /**
     * Update the card size range used to map the target area to a scale ratio.
     *
     * @param ctx context
     */
    public void updateConfig(Context ctx) {
        // Products of the dp-converted width and height, giving areas that compare directly with
        // mTargetWidth * mTargetHeight.
        mMinCardViewSize = TouchAnimatorParamProvider.dp2px(ctx, SCALE_TARGET_MIN_WIDTH_DP)
                * TouchAnimatorParamProvider.dp2px(ctx, SCALE_TARGET_MIN_HEIGHT_DP);
        mMaxCardViewSize = TouchAnimatorParamProvider.dp2px(ctx, SCALE_TARGET_MAX_WIDTH_DP)
                * TouchAnimatorParamProvider.dp2px(ctx, SCALE_TARGET_MAX_HEIGHT_DP);
    }

    private float getProgress() {
        return mProgress;
    }

    private void setProgress(float progress) {
        if (DEBUG) {
            Log.d(TAG, "setProgress: " + progress);
        }

        // mScale mirrors progress, so the spring value is the scale that gets applied.
        mProgress = progress;
        mScale = progress;

        // Reports the change to the bound animator through the base class.
        onUnitUpdate(mScaleProgressSpring);
    }

    private float getScaledRatioByAnimatedValue() {
        float progress = mProgress / DEFAULT_SCALE_FACTOR;

        float targetScaledRatio = getCardScaleRatio();
        final float deltaScaledRatioFromInit = ONE - targetScaledRatio;
        return ((ONE - deltaScaledRatioFromInit * progress));
    }

    @Override
    protected boolean handleTouchDown(@NonNull MotionEvent event) {
        // super calls cancel(), which stops and unschedules the spring, so the spring is
        // rescheduled below before it is retargeted.
        super.handleTouchDown(event);

        // change to press state
        mIsAniming = true;
        if (!mScaleProgressSpring.isRunning()) {
            scheduleAnimation(mScaleProgressSpring);
        }

        // The press response and bounce are set on every down event, because backAnimation leaves
        // the hand-up values on the spring.
        mScaleProgressSpring.getSpring().setResponse(getResponse(0));
        mScaleProgressSpring.getSpring().setBounce(getBounce(0));
        // Targets the area-based ratio, for example 0.80 for a target no larger than the minimum
        // card area.
        animateTo(getCardScaleRatio());
        if (DEBUG) {
            Log.d(TAG, "handleTouchDown mPressScaleAmountData: " + getCardScaleRatio());
        }

        return false;
    }

    protected void animateTo(float finalPosition) {
        mScaleProgressSpring.animateToFinalPosition(finalPosition);
    }

    @Override
    protected boolean handleTouchUp(
            @NonNull MotionEvent event,
            float initialVelX,
            float initialVelY) {
        // Only a unit still in press state animates back; after cancel() the scale is left where
        // it stopped.
        if (mIsAniming) {
            backAnimation();
        }
        if (DEBUG) {
            Log.d(TAG, "handleTouchUp: " + mScaleProgressSpring.isRunning());
        }
        return super.handleTouchUp(event, initialVelX, initialVelY);
    }

    @Override
    boolean handleTouchCancel(@NonNull MotionEvent event) {
        // A cancelled gesture releases exactly like a lift, with zero velocity.
        handleTouchUp(event, 0f, 0f);
        return false;
    }

    @Override
    boolean moveAnimate(float dx, float dy, float velocityX, float velocityY) {
        // Press feedback ignores drag distance, and the zero effective distances below keep the
        // drag start at the touch point.
        return false;
    }

    @Override
    float calculateCurrentEffectiveDistanceX() {
        return 0;
    }

    @Override
    float calculateCurrentEffectiveDistanceY() {
        return 0;
    }

    /**
     * Hand-up response and bounce replace the press values, and this unit registers as an end
     * listener so the end is reported once the return finishes.
     */
    private void backAnimation() {
        if (!mScaleProgressSpring.isRunning()) {
            scheduleAnimation(mScaleProgressSpring);
        }

        mScaleProgressSpring.getSpring().setResponse(getResponse(1));
        mScaleProgressSpring.getSpring().setBounce(getBounce(1));
        mScaleProgressSpring.addEndListener(this);
        animateTo(ONE);
    }

    @Override
    protected void onUnBind() {
        super.onUnBind();
        // Runs before the base class clears mAnimator, so unscheduling still reaches the animator.
        reset(false);
    }

    @Override
    public void reset(boolean anim) {
        super.reset(anim);
        // An immediate reset drops the scale to 1 at once; an animated reset plays the normal
        // release spring.
        if (!anim) {
            unScheduleAnimation(mScaleProgressSpring);
            mProgress = ONE;
            mScale = ONE;
            mScaleProgressSpring.reset();
            mIsAniming = false;
        } else {
            backAnimation();
        }
    }

    @Override
    public void cancel() {
        // Stops without springing back, so the scale stays at its last value until the next press
        // or reset.
        unScheduleAnimation(mScaleProgressSpring);
        mScaleProgressSpring.cancel();
        mIsAniming = false;
    }

    @Override
    boolean isRunning() {
        return mScaleProgressSpring.isRunning();
    }

    @Override
    public CharSequence getTag() {
        return TAG;
    }

    @Override
    public void contribute(ContributeSink sink) {
        // Both axes get the same value, so the target scales uniformly.
        float scale = mScale;

        sink.put(COUIIComposeMotionUnit.Property.SCALE_X, scale);
        sink.put(COUIIComposeMotionUnit.Property.SCALE_Y, scale);

        if (DEBUG) {
            Log.d(TAG, "contribute mScale: " + mScale);
        }
    }

    private float getCardScaleRatio() {
        // If updateConfig was never called, both limits are 0, so any positive area returns
        // MAX_SCALE_END_RATIO.
        float area = mTargetWidth * mTargetHeight;
        if (area <= 0) {
            return ONE;
        }

        if (area <= mMinCardViewSize) {
            return MIN_SCALE_END_RATIO;
        }
        if (area >= mMaxCardViewSize) {
            return MAX_SCALE_END_RATIO;
        }

        // Reached only when the area lies strictly between the limits, so range is positive; an
        // interpolated 0.5, for example, gives 0.80 + 0.14 * 0.5 = 0.87.
        float range = mMaxCardViewSize - mMinCardViewSize;
        float interpolation = ONE;
        if (range > 0) {
            float input = (area - mMinCardViewSize);
            interpolation = DEFAULT_SCALE_MAPPING_INTERPOLATOR.getInterpolation(input / range);
        }

        return MIN_SCALE_END_RATIO + (MAX_SCALE_END_RATIO - MIN_SCALE_END_RATIO) * interpolation;
    }

    @Override
    public void onAnimationEnd(COUIDynamicAnimation animation,
                               boolean canceled, float value, float velocity) {
        // A new press may have retargeted the spring before this fires; only a spring that has
        // actually stopped ends the unit and notifies the listener.
        if (!isRunning()) {
            if (DEBUG) {
                Log.d(TAG, "onAnimationEnd: " + value + " velocity = " + velocity);
            }

            endAnimation();

            // notify listener
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
            }
        }
        // Removed every time, so the listener added by each backAnimation fires at most once.
        animation.removeEndListener(this);
    }

    // feedbackState: 0 pressed, 1 hand up, 3 hand up after cancel
    private float getResponse(final int feedbackState) {
        if (mPressParams == null) {
            return DEFAULT_RESPONSE;
        }

        float response = mPressParams.getPressResponse();
        // States 1 and 3 take the hand-up value; any other state, including 0, keeps the press
        // value.
        if (feedbackState == 1 || feedbackState == 3) {
            response = mPressParams.getPressHandUpResponse();
        }

        return response;
    }

    /**
     * Mirrors getResponse for bounce, with the same state rules and the same fallback when no
     * press params exist.
     */
    private float getBounce(final int feedbackState) {
        if (mPressParams == null) {
            return DEFAULT_BOUNCE;
        }
        float bounce = mPressParams.getPressBounce();
        if (feedbackState == 1 || feedbackState == 3) {
            bounce = mPressParams.getPressHandUpBounce();
        }

        return bounce;
    }
}
