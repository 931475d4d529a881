/*
 * Moves a view along X with a spring that runs on a 0 to 10000 scale rather than on pixels, and
 * hands the resulting offset to the composing system through contribute. The spring, its value
 * holder and two listeners are built once by ensureSpringAnimation on the first start call and
 * reused afterwards. Each frame, the update listener maps the spring value to an offset between
 * -distance and 0, using the distance last given to setTranslationDistance. Popup runs the spring
 * to 10000 (offset 0) and dismiss runs it to 0 (offset -distance).
 */
package com.garberex.appcompat.animation.nonlinearmotion;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;
import com.garberex.appcompat.animation.touchanimation.COUIIComposeMotionUnit;

/**
 * 横向平移弹簧动画单元。
 * 用于从 A 位置到 B 位置的横向平移。
 *
 */
public class COUITranslationXAnimatorUnit extends COUINonlinearMotionUnit {
    private static final String TAG = "COUITransXUnit";

    private static final float ZERO = 0f;
    /**
     * 阈值比例，当 translationX 小于等于距离的 10% 时使用 ZERO，否则使用实际值。
     */
    private static final float THRESHOLD_RATIO = 0.1f;

    /** 当前 translationX 值。*/
    private float mCurrentTranslationX = 0f;

    /** ValueHolder（支持多属性系统） */
    private FloatValueHolder mValueHolder;

    /** Spring 动画 */
    private COUISpringAnimation mSpringAnimation;

    /** 弹簧力 */
    private COUISpringForce mSpringForce;

    /** 平移距离 */
    private float mDistance = ZERO;

    @Override
    public CharSequence getTag() {
        return TAG;
    }

    @Override
    public void contribute(COUIIComposeMotionUnit.ContributeSink sink) {
        sink.put(COUIIComposeMotionUnit.Property.TRANSLATE_X, mCurrentTranslationX);
    }

    /**
     * 设置平移目标距离。
     *
     * @param distance 平移距离
     */
    public void setTranslationDistance(float distance) {
        // Only stored here; the update listener reads it on every frame, so a new distance
        // rescales the very next frame, and a distance of 0 pins the offset at 0.
        mDistance = distance;
    }

    /**
     * 初始化 SpringAnimation（懒加载）。
     */
    private void ensureSpringAnimation() {
        // Guard so the listeners are attached once; without it each start would add another update
        // listener and another end listener.
        if (mSpringAnimation != null) {
            return;
        }
        mValueHolder = new FloatValueHolder(0f);
        mSpringForce = new COUISpringForce(0f);
        mSpringAnimation = new COUISpringAnimation(mValueHolder);
        mSpringAnimation.setSpring(mSpringForce);

        // 设置更新监听：value 是 0 到 10000 的线性值
        mSpringAnimation.addUpdateListener((animation, value, velocity) -> {
            // 将 value（0 到 10000）映射为 translationX（-distance 到 0）
            mCurrentTranslationX = (value / 10000f - 1f) * mDistance;

            // 通知多属性系统
            notifyUnitUpdate(mSpringAnimation);
        });

        // 设置完成监听
        mSpringAnimation.addEndListener((animation, canceled, value, velocity) -> {
            // Only a finish that was not canceled clears the animating flag; the base class end
            // listener, when set, is told of both outcomes.
            unScheduleAnimation(mSpringAnimation);

            if (!canceled) {
                setAnimating(false);
            }
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
            }
        });
    }

    /**
     * 开始弹出动画（从 translationX 到 0）。
     *
     * @param dampingRatio 阻尼比
     * @param stiffness    响应速度
     */
    public void startPopupAnimation(float dampingRatio, float stiffness) {
        cancel();
        setAnimating(true);

        ensureSpringAnimation();

        // 计算起始值（范围：0 到 10000，对应 -distance 到 0）
        float startValue = ZERO;
        // 如果平移距离不为0，且当前translationX大于阈值（即距离的1/10），使用实际值；
        if (mDistance != 0 && !(Math.abs(mCurrentTranslationX) <= Math.abs(mDistance) * THRESHOLD_RATIO)) {
            // Example with distance 200: an offset of -100 is past the threshold of 20 and gives
            // (-100 / 200 + 1) × 10000 = 5000. An offset of -10 or 0 stays within the threshold,
            // so the run starts from 0, which is the full -200. The clamp holds the result between
            // 0 and 10000.
            startValue = Math.max(0f, Math.min((mCurrentTranslationX / mDistance + 1f) * 10000f, 10000f));
        }

        // 目标值：10000f（对应 0）
        float targetValue = 10000f;

        mSpringForce.setFinalPosition(targetValue);
        mSpringForce.setBounce(dampingRatio);
        mSpringForce.setResponse(stiffness);

        mSpringAnimation.setStartValue(startValue);

        setSpringAnimation(mSpringAnimation);
        scheduleAnimation(mSpringAnimation);
        mSpringAnimation.animateToFinalPosition(targetValue);
    }

    /**
     * 开始消失动画（从当前位置到 -distance）。
     *
     * @param dampingRatio 阻尼比
     * @param stiffness    响应速度
     */
    public void startDismissAnimation(float dampingRatio, float stiffness) {
        cancel();
        setAnimating(true);

        ensureSpringAnimation();

        // 计算起始值（范围：0 到 10000，对应 -distance 到 0）
        // 如果平移距离不为0，按当前 translationX 换算起始值；
        float startValue = 10000f;
        if (mDistance != 0) {
            // There is no threshold here: with distance 200, an offset of -50 gives 150 / 200 ×
            // 10000 = 7500, and an offset of 0 gives 10000.
            startValue = Math.max(0f, Math.min((mCurrentTranslationX + mDistance) / mDistance * 10000f, 10000f));
        }
        // 目标值：0f（对应 -distance）
        float targetValue = 0f;

        mSpringForce.setFinalPosition(targetValue);
        mSpringForce.setBounce(dampingRatio);
        mSpringForce.setResponse(stiffness);

        mSpringAnimation.setStartValue(startValue);

        setSpringAnimation(mSpringAnimation);
        scheduleAnimation(mSpringAnimation);
        mSpringAnimation.animateToFinalPosition(targetValue);
    }

    /**
     * 设置为出现状态（无动画）。
     */
    public void initForPopup() {
        // Only resets the stored offset and does not stop a running spring, whose next frame
        // overwrites it.
        mCurrentTranslationX = ZERO;
    }
}
