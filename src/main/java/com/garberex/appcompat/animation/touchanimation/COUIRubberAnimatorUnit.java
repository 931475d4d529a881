/*
 * Turns drag movement into a damped translation offset and springs it back on release. onBind
 * builds X and Y springs whose values live in mTranslateX and mTranslateY. moveAnimate scales the
 * drag, bends it through the rubber-band curve and sends both springs there. Touch-up or
 * touch-cancel springs both back to zero, with a bounce chosen from the release velocity, and
 * contribute hands the current offsets to the compose sink. Subclasses override animateTo to run
 * the same targets elsewhere, and onAnimationEnd reports to the listener only after both axes have
 * stopped.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.touchanimation.param.IRubberParams;

/**
 * Unit that simulates the over-scroll rubber effect on drag.
 */
public class COUIRubberAnimatorUnit extends COUIITouchMotionUnit
        implements COUIDynamicAnimation.OnAnimationEndListener {
    private static final String TAG = "COUIRubberAnimatorUnit";
    /**
     * Used as the springs' minimum visible change whenever mTouchParams is null.
     */
    public static final float DEFAULT_MIN_VISIBLE_CHANGE = 0.1f;
    private static final float ZERO_VELOCITY = 0f;
    private static final float DEFAULT_TRANSLATE = 0f;
    private static final float RUBBER_BAND_FORMULA_UNITY = 1f;
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * These are the current offsets: the springs' setters write them and their getters read them
     * back, and contribute() publishes them.
     */
    private float mTranslateX = DEFAULT_TRANSLATE;
    private float mTranslateY = DEFAULT_TRANSLATE;
    protected COUISpringAnimation mTranslateXSpring;
    protected COUISpringAnimation mTranslateYSpring;
    private IRubberParams mRubberParams;

    public COUIRubberAnimatorUnit(Context context) {
        super(context);
    }

    @Override
    protected void onBind() {
        super.onBind();
        init();
    }

    /**
     * mParamProvider must be set before binding. Both springs start with the drag response and
     * bounce. Their permanent end listeners call unScheduleAnimation, so a stopped spring is taken
     * off mAnimator.
     */
    private void init() {
        mRubberParams = mParamProvider.getRubberParams();
        final float response = mRubberParams.getDragOffsetResponse();
        final float bounce = mRubberParams.getDragOffsetBounce();

        // The setter lambda stores each step's value and calls onUnitUpdate with the spring that
        // changed, so the owner hears every frame.
        mTranslateXSpring = createSpringAnimation("COUIRubberAnimatorUnit translateX", this,
                response, bounce, (unit, value) -> setTranslateX(value),
                COUIRubberAnimatorUnit::getTranslateX);
        mTranslateXSpring.setMinimumVisibleChange(getMinVisibleChange());
        mTranslateXSpring.addEndListener(
                (animation, canceled, value, velocity) -> unScheduleAnimation(animation));

        mTranslateYSpring = createSpringAnimation("COUIRubberAnimatorUnit translateY", this,
                response, bounce, (unit, value) -> setTranslateY(value),
                COUIRubberAnimatorUnit::getTranslateY);
        mTranslateYSpring.setMinimumVisibleChange(getMinVisibleChange());
        mTranslateYSpring.addEndListener(
                (animation, canceled, value, velocity) -> unScheduleAnimation(animation));
    }

    private float getMinVisibleChange() {
        if (mTouchParams == null) {
            return DEFAULT_MIN_VISIBLE_CHANGE;
        }
        return mTouchParams.getRubberMinimumVisibleChange();
    }

    /**
     * Re-reads the rubber params after the base class applies the new configuration, so later
     * drags and releases use them. The minimum visible change already set on the springs is not
     * touched.
     */
    @Override
    protected void configureParams(int params, int i1) {
        super.configureParams(params, i1);

        if (mParamProvider != null) {
            mRubberParams = mParamProvider.getRubberParams();
        }
    }

    private void setTranslateX(float value) {
        mTranslateX = value;
        onUnitUpdate(mTranslateXSpring);
    }

    private void setTranslateY(float value) {
        mTranslateY = value;
        onUnitUpdate(mTranslateYSpring);
    }

    private float getTranslateX() {
        return mTranslateX;
    }

    private float getTranslateY() {
        return mTranslateY;
    }

    @Override
    protected boolean handleTouchDown(MotionEvent event) {
        return super.handleTouchDown(event);
    }

    @Override
    boolean moveAnimate(float directionX, float directionY, float moveX, float moveY) {
        // Without params nothing moves and mIsAniming is not set, so a later touch-up will not
        // spring back.
        if (mRubberParams == null) {
            return false;
        }
        // Setting this flag is what lets handleTouchUp start the return animation.
        mIsAniming = true;
        // Only stopped springs are scheduled, so a spring that is already running is not added a
        // second time.
        if (mAnimator != null) {
            if (!mTranslateXSpring.isRunning()) {
                mAnimator.scheduleAnimation(mTranslateXSpring);
            }
            if (!mTranslateYSpring.isRunning()) {
                mAnimator.scheduleAnimation(mTranslateYSpring);
            }
        }

        // Both axes use the same strength; for example, a distance of 200 with strength 0.5
        // becomes 100 before the rubber band is applied.
        float strengthX = mRubberParams.getMovementStrength();
        float adjustedMoveX = directionX * strengthX;
        float adjustedMoveY = directionY * strengthX;

        // Response and bounce are set again on every move because backAnimation replaces them with
        // hand-up values; without this, a drag after a release would still use the release spring.
        float response = mRubberParams.getDragOffsetResponse();
        float bounce = mRubberParams.getDragOffsetBounce();
        mTranslateXSpring.getSpring().setResponse(response);
        mTranslateXSpring.getSpring().setBounce(bounce);
        mTranslateYSpring.getSpring().setResponse(response);
        mTranslateYSpring.getSpring().setBounce(bounce);

        // Example: with maxDistance 100, curve ratio 1 and an adjusted move of 100, the target is
        // (1 - 1/2) * 100 = 50.
        animateTo(applyRubberBand(adjustedMoveX), applyRubberBand(adjustedMoveY));

        if (DEBUG) {
            Log.d(TAG, "handleTouchMove: strength=" + strengthX
                    + " adjustedDx=" + adjustedMoveX + " adjustedDy=" + adjustedMoveY);
        }
        return false;
    }

    @Override
    public boolean handleTouchUp(MotionEvent event, float velocityX, float velocityY) {
        // The return starts only if a move actually animated, so a tap without a drag leaves the
        // springs alone.
        if (mIsAniming) {
            backAnimation(velocityX, velocityY);
        }

        if (DEBUG) {
            Log.d(TAG, "handleTouchUp: velocityX=" + velocityX + " velocityY=" + velocityY);
        }
        return super.handleTouchUp(event, velocityX, velocityY);
    }

    /**
     * Both param sets are needed; if either is missing the offsets stay where they are.
     */
    private void backAnimation(float velocityX, float velocityY) {
        if (mRubberParams == null || mTouchParams == null) {
            return;
        }
        if (mAnimator != null) {
            if (!mTranslateXSpring.isRunning()) {
                mAnimator.scheduleAnimation(mTranslateXSpring);
            }
            if (!mTranslateYSpring.isRunning()) {
                mAnimator.scheduleAnimation(mTranslateYSpring);
            }
        }

        // Start values come from the current offsets, so the return leaves from wherever the drag
        // stopped.
        mTranslateXSpring.setStartValue(mTranslateX);
        mTranslateYSpring.setStartValue(mTranslateY);

        float bounceMax = mRubberParams.getHandUpOffsetBounceMax();
        float bounceMin = mRubberParams.getHandUpOffsetBounceMin();
        float maxVelocity = mTouchParams.getHandUpMaxVelocity();
        float response = mRubberParams.getHandUpOffsetSpringResponse();

        // Both axes share one response, but each axis gets its own bounce from its own release
        // velocity through calculateBounceByVelocity. A fast flick on one axis can therefore
        // bounce differently from the other.
        mTranslateXSpring.getSpring().setResponse(response);
        mTranslateXSpring.getSpring().setBounce(
                calculateBounceByVelocity(velocityX, bounceMin, bounceMax, maxVelocity));
        mTranslateYSpring.getSpring().setResponse(response);
        mTranslateYSpring.getSpring().setBounce(
                calculateBounceByVelocity(velocityY, bounceMin, bounceMax, maxVelocity));

        // Registers this unit so onAnimationEnd can report the end of the return; that method
        // removes the listener again each time it runs.
        mTranslateXSpring.addEndListener(this);
        mTranslateYSpring.addEndListener(this);

        // Going through animateTo means render-thread subclasses run the return there as well.
        animateTo(DEFAULT_TRANSLATE, DEFAULT_TRANSLATE);
    }

    /**
     * Animates both translate springs to the given final positions.
     *
     * @param finalPositionX the target value of the animation on X direction.
     * @param finalPositionY the target value of the animation on Y direction.
     */
    protected void animateTo(float finalPositionX, float finalPositionY) {
        mTranslateXSpring.animateToFinalPosition(finalPositionX);
        mTranslateYSpring.animateToFinalPosition(finalPositionY);
    }

    @Override
    public boolean handleTouchCancel(MotionEvent event) {
        // A cancelled touch is treated as a release with zero velocity on both axes, so the offset
        // springs back with the bounce for zero velocity.
        handleTouchUp(event, ZERO_VELOCITY, ZERO_VELOCITY);
        return false;
    }

    @Override
    boolean isRunning() {
        return mTranslateXSpring.isRunning() || mTranslateYSpring.isRunning();
    }

    @Override
    public void reset(boolean animateBack) {
        super.reset(animateBack);
        // Without animation, the springs are unscheduled, the offsets zeroed and the springs reset
        // at once. With animation, they spring back from the current offsets at zero velocity, and
        // mIsAniming stays set until then.
        if (!animateBack) {
            unScheduleAnimation(mTranslateXSpring);
            unScheduleAnimation(mTranslateYSpring);

            mTranslateX = DEFAULT_TRANSLATE;
            mTranslateY = DEFAULT_TRANSLATE;

            mTranslateXSpring.reset();
            mTranslateYSpring.reset();

            mIsAniming = false;
        } else {
            backAnimation(ZERO_VELOCITY, ZERO_VELOCITY);
        }
    }

    @Override
    public void cancel() {
        // Stops both springs where they are. Unlike reset(false), the offsets keep their last
        // values, so contribute() still reports them.
        unScheduleAnimation(mTranslateXSpring);
        unScheduleAnimation(mTranslateYSpring);

        mTranslateXSpring.cancel();
        mTranslateYSpring.cancel();
        mIsAniming = false;
    }

    @Override
    public CharSequence getTag() {
        return TAG;
    }

    @Override
    public void contribute(COUIIComposeMotionUnit.ContributeSink sink) {
        // Publishes the current offsets, not the targets, so the composed view follows the springs
        // frame by frame.
        sink.put(COUIIComposeMotionUnit.Property.TRANSLATE_X, mTranslateX);
        sink.put(COUIIComposeMotionUnit.Property.TRANSLATE_Y, mTranslateY);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void onUnBind() {
        super.onUnBind();
        // Unbinding snaps the offsets back to zero without animation.
        reset(false);
    }

    /**
     * Apply rubber band effect to a given translation value.
     *
     * <p>Uses the rubber band formula:
     * {@code delta = (1 - 1 / (curveRatio * |translate| / maxDistance + 1)) * maxDistance}
     * The result is capped at {@code maxDistance} by the saturation nature of the formula.</p>
     *
     * @param translate the raw translation value in pixels
     * @return the rubber-band-adjusted translation value
     */
    private float applyRubberBand(float translate) {
        // Without params the raw value is passed through unbent.
        if (mRubberParams == null) {
            return translate;
        }

        float maxDistance = mRubberParams.getRubberBandMaxDistance();
        if (DEBUG) {
            Log.d(TAG, "applyRubberBand: RubberBandMaxDistance="
                    + mRubberParams.getRubberBandMaxDistance());
        }
        // A max distance of zero or less turns the offset off entirely, which also avoids dividing
        // by it.
        if (maxDistance <= 0) {
            return DEFAULT_TRANSLATE;
        }

        // The curve works on the magnitude and then restores the sign, so it is symmetric: with
        // the numbers above, -100 bends to -50. The result comes closer and closer to maxDistance
        // but never reaches it.
        float absOffset = Math.abs(translate);
        float coefficient = mRubberParams.getRubberBandCurveRatio();
        // Formula: delta = (1 - 1 / (curveRatio * offset / maxDistance + 1)) * maxDistance
        float delta = (RUBBER_BAND_FORMULA_UNITY
                - RUBBER_BAND_FORMULA_UNITY
                / ((coefficient * absOffset / maxDistance) + RUBBER_BAND_FORMULA_UNITY))
                * maxDistance;

        return delta * Math.signum(translate);
    }

    /**
     * Calculate the original current effective drag distance.
     * It's an inverse function of applyRubberBand.
     */
    @Override
    float calculateCurrentEffectiveDistanceX() {
        // Undoes both steps of moveAnimate: first the inverse rubber band, then division by
        // strength. Example: an offset of 50 with maxDistance 100 and ratio 1 inverts to 100, and
        // with strength 0.5 gives 200. mRubberParams is used without a null check, so the unit
        // must be bound.
        float strength = mRubberParams.getMovementStrength();
        // Zero strength would mean dividing by zero, so 0 is returned instead.
        if (strength == 0.0f) {
            return DEFAULT_TRANSLATE;
        }
        float inverseTranslate = inverseRubberBand(mTranslateX);
        if (DEBUG) {
            Log.d(TAG, "calculateCurrentEffectiveDistance: effectiveX = " + inverseTranslate);
        }
        return inverseTranslate / strength;

    }

    @Override
    float calculateCurrentEffectiveDistanceY() {
        // Same inverse as the X axis, applied to mTranslateY.
        float strength = mRubberParams.getMovementStrength();
        if (strength == 0.0f) {
            return DEFAULT_TRANSLATE;
        }
        float inverseTranslate = inverseRubberBand(mTranslateY);
        if (DEBUG) {
            Log.d(TAG, "calculateCurrentEffectiveDistance: effectiveY = " + inverseTranslate);
        }
        return inverseTranslate / strength;
    }

    /**
     * Inverse function of {@link #applyRubberBand(float)}.
     *
     * <p>Given a visual rubber-band displacement, recovers the original translation.
     */
    private float inverseRubberBand(float translate) {
        if (mRubberParams == null) {
            return translate;
        }
        float maxDistance = mRubberParams.getRubberBandMaxDistance();
        if (maxDistance <= 0) {
            return translate;
        }
        float absDelta = Math.abs(translate);
        // An offset at or beyond maxDistance has no finite preimage, because the forward curve
        // only comes close to that limit. In that case maxDistance itself is returned, with the
        // sign of the offset.
        if (absDelta >= maxDistance) {
            return maxDistance * Math.signum(translate);
        }
        float coefficient = mRubberParams.getRubberBandCurveRatio();
        // A non-positive ratio cannot be inverted, so the offset is returned unchanged.
        if (coefficient <= 0 || (maxDistance - absDelta) <= 0) {
            return translate;
        }
        // Solving d = (1 - 1/(c*x/m + 1)) * m for x gives x = m*d / (c*(m - d)). For example, m
        // 100, c 1 and d 50 give 100.
        float absOffset = maxDistance * absDelta / (coefficient * (maxDistance - absDelta));

        if (DEBUG) {
            Log.d(TAG, "inverseRubberBand: translate = " + translate
                    + " absOffset = " + absOffset);
        }

        return absOffset * Math.signum(translate);
    }

    @Override
    public void onAnimationEnd(COUIDynamicAnimation animation, boolean canceled, float value,
            float velocity) {
        // Each spring calls this when it ends, but the unit is ended and the listener told only
        // once neither spring is running. The listener is removed in every case, so each
        // backAnimation adds it again.
        if (!isRunning()) {
            if (DEBUG) {
                Log.d(TAG, "onAnimationEnd: " + value + " velocity = " + velocity
                        + " value = " + value);
            }
            endAnimation();
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
            }
        }
        animation.removeEndListener(this);
    }
}
