/*
 * Moves a view along Y with a spring whose value lives on a 0 to 10000 scale, and reports the
 * derived offset as TRANSLATE_Y through contribute. The first start call lazily creates the value
 * holder, the spring force, the spring and its listeners; later calls reuse them and only retune
 * the force. The update listener turns each value into mCurrentTranslationY between -distance and
 * 0, so setTranslationDistance has to be called before a run for anything to move. Popup drives
 * the value to 10000 and dismiss drives it to 0.
 */
package com.garberex.appcompat.animation.nonlinearmotion;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;
import com.garberex.appcompat.animation.touchanimation.COUIIComposeMotionUnit;

/**
 * 纵向平移弹簧动画单元。
 * 用于从 A 位置到 B 位置的纵向平移。
 *
 */
public class COUITranslationYAnimatorUnit extends COUINonlinearMotionUnit {
    private static final String TAG = "COUITransYUnit";

    private static final float ZERO = 0f;
    /**
     * 阈值比例，当 translationY 小于等于距离的 10% 时使用 ZERO，否则使用实际值。
     */
    private static final float THRESHOLD_RATIO = 0.1f;

    /** 当前 translationY 值 */
    private float mCurrentTranslationY = 0f;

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
        // Publishes the offset written by the last frame or by initForPopup; nothing is computed
        // here.
        sink.put(COUIIComposeMotionUnit.Property.TRANSLATE_Y, mCurrentTranslationY);
    }

    /**
     * 设置平移目标距离。
     *
     * @param distance 平移距离
     */
    public void setTranslationDistance(float distance) {
        mDistance = distance;
    }

    /**
     * 初始化 SpringAnimation（懒加载）。
     */
    private void ensureSpringAnimation() {
        if (mSpringAnimation != null) {
            return;
        }
        mValueHolder = new FloatValueHolder(0f);
        mSpringForce = new COUISpringForce(0f);
        // The spring animates a plain value holder instead of a view property, so the update
        // listener below is the only route from spring value to offset.
        mSpringAnimation = new COUISpringAnimation(mValueHolder);
        mSpringAnimation.setSpring(mSpringForce);

        // 设置更新监听：value 是 0 到 10000 的线性值
        mSpringAnimation.addUpdateListener((animation, value, velocity) -> {
            // 将 value（0 到 10000）映射为 translationY（-distance 到 0）
            mCurrentTranslationY = (value / 10000f - 1f) * mDistance;

            // 通知多属性系统
            notifyUnitUpdate(mSpringAnimation);
        });

        // 设置完成监听
        mSpringAnimation.addEndListener((animation, canceled, value, velocity) -> {
            unScheduleAnimation(mSpringAnimation);

            // A canceled run keeps the animating flag set; the flag is cleared only when the
            // spring ends on its own.
            if (!canceled) {
                setAnimating(false);
            }
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onAnimationEnd(this, canceled, value, velocity);
            }
        });
    }

    /**
     * 开始弹出动画（从 translationY 到 0）。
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
        // 如果平移距离不为0，且当前translationY大于阈值（即距离的1/10），使用实际值；
        if (mDistance != 0 && !(Math.abs(mCurrentTranslationY) <= Math.abs(mDistance) * THRESHOLD_RATIO)) {
            // For distance 300 and an offset of -150: 150 exceeds 30, so the start is (-0.5 + 1) ×
            // 10000 = 5000. An offset of -20 falls under 30, so the run begins from value 0, which
            // is offset -300. The distance check also keeps the division away from zero.
            startValue = Math.max(0f, Math.min((mCurrentTranslationY / mDistance + 1f) * 10000f, 10000f));
        }
        // 目标值：10000f（对应 0）
        float targetValue = 10000f;

        // Bounce and response are set on every start, so popup and dismiss may use different
        // spring settings on the shared force.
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
        // 如果平移距离不为0，按当前 translationY 换算起始值；
        float startValue = 10000f;
        if (mDistance != 0) {
            // For distance 300, an offset of -300 gives 0 and leaves the run no distance to cover,
            // while an offset of 0 gives 10000.
            startValue = Math.max(0f, Math.min((mCurrentTranslationY + mDistance) / mDistance * 10000f, 10000f));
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
        mCurrentTranslationY = ZERO;
    }
}
