/*
 * Deforms the bound target by scale while a finger drags it, and springs it back on release. On
 * each move, the drag distance on each axis is eased into a primary scale up to mMaxScale, which
 * is computed from the target size. The other axis gets the reciprocal, and diagonal drags blend
 * the two axes by their share of the distance. The scales live in mScaleX and mScaleY: moves write
 * them directly, the two springs write them on release, and every write calls onUnitUpdate, while
 * contribute publishes them as SCALE_X and SCALE_Y. The springs are created in onBind, so binding
 * must happen before any move, release, reset or cancel.
 */
package com.garberex.appcompat.animation.touchanimation;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.touchanimation.param.IDeformParams;

/**
 * Also registered as an end listener during release animations, so it can report completion once
 * both axis springs have stopped.
 */
public class COUIDeformAnimatorUnit extends COUIITouchMotionUnit
        implements COUIDynamicAnimation.OnAnimationEndListener {

    private static final String TAG = "COUIDeformAnimatorUnit";
    /**
     * Read once when the class loads, so changing the log level later has no effect on a running
     * process.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Spring response and bounce used when no deform params were available at bind time.
     */
    private static final float DEFAULT_RESPONSE = 0.01f;
    private static final float DEFAULT_BOUNCE = 0f;
    protected COUISpringAnimation mScaleXSpring;
    protected COUISpringAnimation mScaleYSpring;
    public static final float DEFAULT_MIN_VISIBLE_CHANGE = 0.001f;
    private IDeformParams mDeformParams;

    /**
     * Stays 1 until configureParams computes it, and with 1 every drag yields a primary scale of
     * exactly 1, meaning no deformation.
     */
    private float mMaxScale = 1f;
    /**
     * Current scales, 1 at rest; the springs read and write these through the getter and setter
     * lambdas built in init.
     */
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private static final float DEFAULT_SCALE = 1.0f;

    public COUIDeformAnimatorUnit(Context context) {
        super(context);
    }

    @Override
    protected void onBind() {
        super.onBind();
        init();
    }

    private void init() {
        // Params are fetched before the springs are built because getResponse and getBounce read
        // them and fall back to defaults when they are null.
        mDeformParams = mParamProvider.getDeformParams();
        // create the scale springs with the drag response and bounce
        mScaleXSpring =
                createSpringAnimation("COUIDeformAnimatorUnit scaleX", this,
                        getResponse(0), getBounce(0),
                        (unit, value) -> setScaleX(value),
                        (unit) -> unit.getScaleX());
        // Threshold below which a spring treats itself as settled, taken from touch params when
        // they exist.
        mScaleXSpring.setMinimumVisibleChange(getMinVisibleChange());
        // This listener stays for the unit's lifetime and unschedules the spring whenever it
        // stops, whether it finished or was canceled.
        mScaleXSpring.addEndListener((animation, canceled, value, velocity) -> unScheduleAnimation(animation));

        mScaleYSpring =
                createSpringAnimation("COUIDeformAnimatorUnit scaleY", this,
                        getResponse(0), getBounce(0),
                        (unit, value) -> setScaleY(value),
                        (unit) -> unit.getScaleY());
        mScaleYSpring.setMinimumVisibleChange(getMinVisibleChange());
        mScaleYSpring.addEndListener((animation, canceled, value, velocity) -> unScheduleAnimation(animation));
    }

    private float getMinVisibleChange() {
        if (mTouchParams == null) {
            return DEFAULT_MIN_VISIBLE_CHANGE;
        }
        return mTouchParams.getDeformMinimumVisibleChange();
    }

    @Override
    protected void configureParams(int targetWidth, int targetHeight) {
        // Refreshes the deform params and recomputes mMaxScale for the new target size, so a
        // resize changes how far a drag can stretch.
        super.configureParams(targetWidth, targetHeight);
        if (mParamProvider != null) {
            mDeformParams = mParamProvider.getDeformParams();
        }
        // calculate maxScale by width and height
        mMaxScale = calculateMaxScale();
    }

    /**
     * Each write notifies the base unit together with the owning spring, both on spring frames and
     * on the direct writes in moveAnimate.
     */
    private void setScaleX(float scaleX) {
        mScaleX = scaleX;
        onUnitUpdate(mScaleXSpring);
    }

    private void setScaleY(float scaleY) {
        mScaleY = scaleY;
        onUnitUpdate(mScaleYSpring);
    }

    private float getScaleX() {
        return mScaleX;
    }

    private float getScaleY() {
        return mScaleY;
    }

    @Override
    protected boolean handleTouchDown(MotionEvent event) {
        return super.handleTouchDown(event);
    }

    @Override
    boolean moveAnimate(float dx, float dy, float downRawX, float downRawY) {
        mIsAniming = true;
        if(mAnimator != null) {
            if (!mScaleXSpring.isRunning()) {
                scheduleAnimation(mScaleXSpring);
            }
            if (!mScaleYSpring.isRunning()) {
                scheduleAnimation(mScaleYSpring);
            }
        }
        ScaleFactors scaleFactors = calculateScaleFactors(dx, dy);
        setScaleX(scaleFactors.mSx);
        setScaleY(scaleFactors.mSy);
        if (DEBUG) {
            Log.d(TAG, "handleTouchMove: scaleX=" + scaleFactors.mSx + " scaleY=" + scaleFactors.mSy);
        }
        return false;
    }

    @Override
    protected boolean handleTouchUp(MotionEvent event, float xVelocity, float yVelocity) {
        // The release animation runs only after a move set mIsAniming, so a tap without a drag
        // just goes to the base class.
        if (mIsAniming) {
            backAnimation(xVelocity, yVelocity);
        }
        return super.handleTouchUp(event, xVelocity, yVelocity);
    }

    private void backAnimation(float xVelocity, float yVelocity) {
        // Without either params set, no spring is started and the scales keep their current
        // values.
        if (mDeformParams == null || mTouchParams == null) {
            return;
        }

        if(null != mAnimator) {
            if (!mScaleXSpring.isRunning()) {
                scheduleAnimation(mScaleXSpring);
            }
            if (!mScaleYSpring.isRunning()) {
                scheduleAnimation(mScaleYSpring);
            }
        }

        // Bounce range, interpolated by the release velocity
        final float minBounce = mDeformParams.getHandUpScaleBounceMin();
        final float maxBounce = mDeformParams.getHandUpScaleBounceMax();

        // Get the maximum speed (handUpMaxVelocity) for the bounce range interpolation
        final float maxVelocity = mTouchParams.getHandUpMaxVelocity();
        // Calculate the spring parameters
        final float response = getResponse(1);

        if (DEBUG) {
            Log.d(TAG, "handleTouchUp: maxVelocity=" + maxVelocity + " response=" + response);
        }

        // apply the params to the animations
        mScaleXSpring.getSpring().setResponse(response);
        // Each axis takes its bounce from its own release velocity, so a fling mostly along one
        // axis bounces that axis differently from the other.
        mScaleXSpring.getSpring().setBounce(calculateBounceByVelocity(xVelocity, minBounce, maxBounce, maxVelocity));
        mScaleYSpring.getSpring().setResponse(response);
        mScaleYSpring.getSpring().setBounce(calculateBounceByVelocity(yVelocity, minBounce, maxBounce, maxVelocity));
        // onAnimationEnd removes this listener after each end, so it is active only for release
        // animations.
        mScaleXSpring.addEndListener(this);
        mScaleYSpring.addEndListener(this);

        // Springs start from the current mScaleX and mScaleY and settle at rest size.
        animateTo(1, 1);
    }

    protected void animateTo(float scaleX, float scaleY) {
        mScaleXSpring.animateToFinalPosition(scaleX);
        mScaleYSpring.animateToFinalPosition(scaleY);
    }

    /**
     * @return 根据 Scale 反向计算对应的有效位移（Effective Distance）
     */
    @Override
    float calculateCurrentEffectiveDistanceX() {
        float maxDragDistance = mDeformParams.getMaxDragDistance();
        ScaleFactors scaleFactors = new ScaleFactors(mScaleX, mScaleY);
        boolean isXPrimary = mScaleX >= mScaleY;
        float effectiveDistanceX = 0f;
        if (isXPrimary) {
            effectiveDistanceX =
                    calculateEffectiveDistanceFromScale(scaleFactors, maxDragDistance, isXPrimary);
        }
        if (DEBUG) {
            Log.d(TAG, "calculateCurrentEffectiveDistance: effectiveX = " + effectiveDistanceX);
        }
        return effectiveDistanceX;
    }

    @Override
    float calculateCurrentEffectiveDistanceY() {
        float maxDragDistance = mDeformParams.getMaxDragDistance();
        ScaleFactors scaleFactors = new ScaleFactors(mScaleX, mScaleY);
        boolean isXPrimary = mScaleX >= mScaleY;
        float effectiveDistanceY = 0f;
        if (!isXPrimary) {
            effectiveDistanceY = calculateEffectiveDistanceFromScale(scaleFactors, maxDragDistance, isXPrimary);
        }
        if (DEBUG) {
            Log.d(TAG, "calculateCurrentEffectiveDistance: effectiveY = " + effectiveDistanceY);
        }
        return effectiveDistanceY;
    }

    @Override
    boolean handleTouchCancel(MotionEvent event) {
        // A cancel is handled as a release with zero velocity, so the target still springs back,
        // using the bounce computed for no speed.
        handleTouchUp(event, 0, 0);
        return false;
    }

    @Override
    boolean isRunning() {
        // True while either axis moves; onAnimationEnd relies on this to notify only when the last
        // spring stops.
        return mScaleXSpring.isRunning() || mScaleYSpring.isRunning();
    }

    @Override
    public void reset(boolean hasAnim) {
        // With animation, the target springs back like a zero-velocity release, even without a
        // prior drag. Without animation, the springs are stopped and the scales snap to 1.
        super.reset(hasAnim);
        // recover the animations
        if(hasAnim){
            backAnimation(0,0);
        } else {
            unScheduleAnimation(mScaleXSpring);
            unScheduleAnimation(mScaleYSpring);
            mScaleX = DEFAULT_SCALE;
            mScaleY = DEFAULT_SCALE;
            mScaleXSpring.reset();
            mScaleYSpring.reset();
            mIsAniming = false;
        }
    }

    @Override
    public void cancel() {
        // Stops both springs where they are; unlike reset(false), the scales are not restored to
        // 1.
        unScheduleAnimation(mScaleXSpring);
        unScheduleAnimation(mScaleYSpring);
        mScaleXSpring.cancel();
        mScaleYSpring.cancel();
        mIsAniming = false;
    }

    @Override
    protected void onUnBind() {
        // stop the motion and scale to prepare for next active
        super.onUnBind();
        // stop the animations and set scales and motion values to initial
        reset(false);
    }

    @Override
    public CharSequence getTag() {
        return TAG;
    }

    @Override
    public void contribute(COUIIComposeMotionUnit.ContributeSink sink) {
        // Publishes whatever scales are current when called, whether mid-drag, mid-spring or at
        // rest.
        sink.put(COUIIComposeMotionUnit.Property.SCALE_X, mScaleX);
        sink.put(COUIIComposeMotionUnit.Property.SCALE_Y, mScaleY);
    }

    /**
     * Scale smoothing.
     */
    private static final float SCALE_UNITY = 1.f;
    /**
     * A distance at or below this counts as no movement and yields unit scale.
     */
    private static final float INVALID_DISTANCE_THRESHOLD = 0.0f;

    private static class ScaleFactors {
        final float mSx;
        final float mSy;

        ScaleFactors(float sx, float sy) {
            this.mSx = sx;
            this.mSy = sy;
        }
    }

    /**
     * Diagonal drags blend the per-axis results by each axis's share of the total distance. With
     * dx equal to dy, X gives (1.175, 0.851) and Y gives (0.851, 1.175), so the result is about
     * 1.013 on both axes: a slight uniform growth.
     */
    private ScaleFactors calculateScaleFactors(float distanceX, float distanceY) {
        if (mDeformParams == null) {
            return new ScaleFactors(SCALE_UNITY, SCALE_UNITY);
        }
        float absDx = Math.abs(distanceX);
        float absDistanceX = Math.max(0f, absDx);
        float absDy = Math.abs(distanceY);
        float absDistanceY = Math.max(0f, absDy);

        final float maxDragDistance = mDeformParams.getMaxDragDistance();
        final ScaleFactors scaleFactorsX = calculateDirectionScale(absDistanceX, maxDragDistance, true);
        final ScaleFactors scaleFactorsY = calculateDirectionScale(absDistanceY, maxDragDistance, false);
        if (DEBUG) {
            Log.d(TAG, "calculateScaleFactors OriginMaxDragDistance = " + mDeformParams.getMaxDragDistance()
                    + " maxDragDistance = " + maxDragDistance
                    + " effectiveDistanceX = " + absDistanceX
                    + " effectiveDistanceY = " + absDistanceY
                    + " scaleFactorsX.mSx = " + scaleFactorsX.mSx
                    + " scaleFactorsX.mSy = " + scaleFactorsX.mSy
                    + " scaleFactorsY.mSx = " + scaleFactorsY.mSx
                    + " scaleFactorsY.mSy = " + scaleFactorsY.mSy
                    + " absDx = " + absDx
                    + " absDy = " + absDy);
        }

        // 计算总有效位移量
        float totalDisX = absDistanceX + absDistanceY;

        // A drag along a single axis returns that axis's result unblended.
        if ((absDistanceX == 0f && absDistanceY == 0f) || totalDisX == 0f) {
            return new ScaleFactors(SCALE_UNITY, SCALE_UNITY);
        } else if (absDistanceY == 0f) {
            return scaleFactorsX;
        } else if (absDistanceX == 0f) {
            return scaleFactorsY;
        }

        // 线性插值
        float ratioX = absDistanceX / totalDisX;
        float ratioY = absDistanceY / totalDisX;

        float sx = scaleFactorsX.mSx * ratioX + scaleFactorsY.mSx * ratioY;
        float sy = scaleFactorsX.mSy * ratioX + scaleFactorsY.mSy * ratioY;

        if (DEBUG) {
            Log.d(TAG, "calculateScaleFactors sx = " + sx + " sy = " + sy);
        }

        return new ScaleFactors(sx, sy);
    }

    /**
     * Progress is distance over maxDistance, capped at 1, and a non-positive maxDistance means
     * full progress at once. Example: distance 50, max 100 and mMaxScale 1.2 give
     * easeOutCubic(0.5) = 0.875, so the primary scale is 1.175 and the secondary is about 0.851.
     */
    private ScaleFactors calculateDirectionScale(float effectiveDistance, float maxDistance, boolean isPrimaryX) {
        if (effectiveDistance <= INVALID_DISTANCE_THRESHOLD) {
            return new ScaleFactors(SCALE_UNITY, SCALE_UNITY);
        }

        // Cap input progress at 1.0, multiply (mMaxScale - 1.0), then increase range to [1.0, mMaxScale]
        final float primaryScale = 1f + easeOutCubic(maxDistance <= 0 ? 1 : Math.min(effectiveDistance / maxDistance, 1)) * (mMaxScale - 1f);

        // The reciprocal keeps sx times sy at 1, so a single-axis drag stretches the target
        // without changing its area.
        final float secondaryScale = primaryScale > INVALID_DISTANCE_THRESHOLD ? SCALE_UNITY / primaryScale : SCALE_UNITY;

        if (DEBUG) {
            Log.d(TAG, "calculateDirectionScale primaryScale = " + primaryScale + " secondaryScale = " + secondaryScale);
        }

        return isPrimaryX ?
                new ScaleFactors(primaryScale, secondaryScale) :
                new ScaleFactors(secondaryScale, primaryScale);
    }

    /**
     * Computes 1 + (x - 1)^3: 0 at x = 0, 1 at x = 1 and 0.875 at 0.5, so early drag distance has
     * the most effect.
     */
    private float easeOutCubic(float x) {
        float oneMinusX = x - 1.0f;
        return (1.0f + oneMinusX * oneMinusX * oneMinusX);
    }

    /**
     * Solves y = 1 + (x - 1)^3 for x; cbrt also accepts negative input, so y above 1 gives x above
     * 1. For y = 0.875 it returns 0.5.
     */
    private float inverseEaseOutCubic(float y) {
        return 1.0f - (float) Math.cbrt( 1.0f - y);
    }

    /**
     * Invert calculates effective distance based on scale.
     */
    private float calculateEffectiveDistanceFromScale(ScaleFactors scaleFactors, float maxDragDistance, boolean isX) {
        final float primaryScale = isX ? scaleFactors.mSx : scaleFactors.mSy;
        // A primary scale of exactly 1 means the target is at rest, so the distance is 0.
        if (Float.compare(primaryScale, 1f) == 0) {
            return 0f;
        }

        float scaleRange = mMaxScale - 1.0f;
        // With no scale range to invert, a fixed distance of 1 is returned.
        if (Float.compare(scaleRange, 0f) <= 0) {
            return INVALID_DISTANCE_THRESHOLD + 1f;
        }

        // Capped at 1, so spring overshoot past mMaxScale maps to the full drag distance. A
        // primary scale below 1 gives a negative factor and so a negative distance.
        final float scaleFactor = Math.min((primaryScale - 1.0f) / scaleRange, 1.0f);
        final float inverseEasedFactor = inverseEaseOutCubic(scaleFactor);

        if (maxDragDistance <= 0) {
            return 0f;
        }

        float effectiveDistance =  inverseEasedFactor * maxDragDistance;
        if (DEBUG) {
            Log.d(TAG, "calculateEffectiveDistanceFromScale primaryScale = " + primaryScale + " effectiveDistance = " + effectiveDistance);
        }
        return effectiveDistance;
    }

    @Override
    public void onAnimationEnd(COUIDynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (!isRunning()) {
            if (DEBUG) {
                Log.d(TAG, "onAnimationEnd: " + value + " velocity = " + velocity);
            }
            endAnimation();
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
            }
        }
        animation.removeEndListener(this);
    }

    /**
     * Start types 1 and 3 select the hand-up response; any other value selects the drag response.
     */
    public float getResponse(int startType) {
        // spring parameters
        if (mDeformParams == null) {
            return DEFAULT_RESPONSE;
        }
        float response = mDeformParams.getDragScaleResponse();
        if (startType == 1
                ||startType == 3) {
            response = mDeformParams.getHandUpScaleResponse();
        }
        return response;
    }

    /**
     * Always the drag bounce; bounces for release are set separately from velocity in
     * backAnimation.
     */
    public float getBounce(int startType) {
        if (mDeformParams == null) {
            return DEFAULT_BOUNCE;
        }
        return  mDeformParams.getDragScaleBounce();
    }

    /**
     * Falls back to 1, meaning no deformation, when either params set is missing; otherwise the
     * touch params' max scale is adjusted with K1 and K2 for the target width and height.
     */
    public float calculateMaxScale() {
        if (mTouchParams == null || mDeformParams == null) {
            return 1f;
        }
        float maxScale = TouchAnimatorParamProvider.calculateScaleWithK(mTargetWidth, mTargetHeight, mTouchParams.getMaxScale(), mTouchParams.getK1(),
                mTouchParams.getK2());
        if(DEBUG){
            Log.d(TAG, "calculateMaxScale SimpleName: "+mDeformParams.getClass().getSimpleName() + " K1: "+mTouchParams.getK1() +
                    " K2: "+mTouchParams.getK2()+ " maxScale: "+maxScale +" origin_maxScale: "+mTouchParams.getMaxScale());
        }
        return maxScale;
    }
}
