/*
 * Holds optional touch-animation parameters set through chained setters. Each setter stores its
 * value and raises its own bit in a shared bitmask, so a reader can tell an explicitly chosen
 * value from the field's Java default. The public getters return the stored value whatever the
 * mask says, so an unset float reads 0f and an unset enum reads null. The package-private is*Set
 * queries read the mask to decide which values to apply. Setters may be called in any order and
 * any number of times; the last value wins, and once a bit is raised it is never cleared.
 */
package com.garberex.appcompat.animation.touchanimation;

import com.garberex.appcompat.animation.touchanimation.param.DragDirection;

/**
 * Description: 触摸动效参数配置类，通过修改器方法设置参数值
 */
public class TouchMotionParamConfig {

    // 参数设置标志位
    private static final int FLAG_DEAD_ZONE_X = 1 << 0;
    private static final int FLAG_DEAD_ZONE_Y = 1 << 1;
    private static final int FLAG_PIVOT_X = 1 << 2;
    private static final int FLAG_PIVOT_Y = 1 << 3;
    private static final int FLAG_DRAG_DIRECTION = 1 << 4;
    private static final int FLAG_MOVEMENT_STRENGTH = 1 << 5;
    private static final int FLAG_MAX_DRAG_DISTANCE = 1 << 6;
    private static final int FLAG_RUBBER_BAND_MAX_DISTANCE = 1 << 8;
    private static final int FLAG_ANIMATION_PARAMS_TYPE = 1 << 7;

    // 参数集合位图，用于标记哪些参数已被设置
    private int mSetFlags = 0;
    private float mDeadZoneX;
    private float mDeadZoneY;

    private float mRubberBandMaxDistance;
    private float mPivotX;
    private float mPivotY;
    private DragDirection mDragDirection;
    private float mMovementStrength;
    private float mMaxDragDistance;
    private COUITouchMotionAnimator.AnimationParamsType mAnimationParamsType;

    /**
     * 设置X轴方向上的死区范围
     *
     * @param deadZoneX 死区宽度
     * @return 当前实例
     */
    public TouchMotionParamConfig setDeadZoneX(float deadZoneX) {
        mDeadZoneX = deadZoneX;
        // The flag is raised even when the value is 0f, so an explicit zero dead zone is told
        // apart from a dead zone that was never set, which also reads 0f.
        mSetFlags |= FLAG_DEAD_ZONE_X;
        return this;
    }

    /**
     * 设置Y轴方向上的死区范围
     *
     * @param deadZoneY 死区高度
     * @return 当前实例
     */
    public TouchMotionParamConfig setDeadZoneY(float deadZoneY) {
        mDeadZoneY = deadZoneY;
        mSetFlags |= FLAG_DEAD_ZONE_Y;
        return this;
    }

    /**
     * 设置X轴和Y轴方向上的死区范围
     *
     * @param deadZoneX 死区宽度
     * @param deadZoneY 死区高度
     * @return 当前实例
     */
    public TouchMotionParamConfig setDeadZone(float deadZoneX, float deadZoneY) {
        // Sets both values and raises both flags, so afterwards isDeadZoneXSet and isDeadZoneYSet
        // are both true.
        return setDeadZoneX(deadZoneX).setDeadZoneY(deadZoneY);
    }

    /**
     * 设置X轴方向上的中心点
     *
     * @param pivotX X轴中心点
     * @return 当前实例
     */
    public TouchMotionParamConfig setPivotX(float pivotX) {
        mPivotX = pivotX;
        mSetFlags |= FLAG_PIVOT_X;
        return this;
    }

    /**
     * 设置Y轴方向上的中心点
     *
     * @param pivotY Y轴中心点
     * @return 当前实例
     */
    public TouchMotionParamConfig setPivotY(float pivotY) {
        mPivotY = pivotY;
        mSetFlags |= FLAG_PIVOT_Y;
        return this;
    }

    /**
     * 设置X轴和Y轴方向上的中心点
     *
     * @param pivotX X轴中心点
     * @param pivotY Y轴中心点
     * @return 当前实例
     */
    public TouchMotionParamConfig setPivot(float pivotX, float pivotY) {
        return setPivotX(pivotX).setPivotY(pivotY);
    }

    /**
     * 设置拖拽方向
     *
     * @param dragDirection 拖拽方向
     * @return 当前实例
     */
    public TouchMotionParamConfig setDragDirection(DragDirection dragDirection) {
        // A null argument is stored and still marks the direction as set, so isDragDirectionSet
        // can be true while getDragDirection returns null.
        mDragDirection = dragDirection;
        mSetFlags |= FLAG_DRAG_DIRECTION;
        return this;
    }

    /**
     * 设置移动强度
     *
     * @param movementStrength 移动强度
     * @return 当前实例
     */
    public TouchMotionParamConfig setMovementStrength(float movementStrength) {
        mMovementStrength = movementStrength;
        mSetFlags |= FLAG_MOVEMENT_STRENGTH;
        return this;
    }

    /**
     * 设置最大拖拽距离
     *
     * @param maxDragDistance 最大拖拽距离
     * @return 当前实例
     */
    public TouchMotionParamConfig setMaxDragDistance(float maxDragDistance) {
        mMaxDragDistance = maxDragDistance;
        mSetFlags |= FLAG_MAX_DRAG_DISTANCE;
        return this;
    }

    /**
     * 设置弹性最大距离
     *
     * @param rubberBandMaxDistance 弹性最大距离
     * @return 当前实例
     */
    public TouchMotionParamConfig setRubberBandMaxDistance(float rubberBandMaxDistance) {
        mRubberBandMaxDistance = rubberBandMaxDistance;
        mSetFlags |= FLAG_RUBBER_BAND_MAX_DISTANCE;
        return this;
    }

    /**
     * 设置动画参数类型
     *
     * @param animationParamsType 动画参数类型
     * @return 当前实例
     */
    public TouchMotionParamConfig setAnimationParamsType(COUITouchMotionAnimator.AnimationParamsType animationParamsType) {
        mAnimationParamsType = animationParamsType;
        mSetFlags |= FLAG_ANIMATION_PARAMS_TYPE;
        return this;
    }

    /**
     * Returns the stored value without checking the mask, as every getter here does; a caller that
     * needs to know whether the value was chosen must ask isDeadZoneXSet.
     */
    public float getDeadZoneX() {
        return mDeadZoneX;
    }

    public float getDeadZoneY() {
        return mDeadZoneY;
    }

    public float getPivotX() {
        return mPivotX;
    }

    public float getPivotY() {
        return mPivotY;
    }

    public DragDirection getDragDirection() {
        return mDragDirection;
    }

    public float getMovementStrength() {
        return mMovementStrength;
    }

    public float getMaxDragDistance() {
        return mMaxDragDistance;
    }

    public float getRubberBandMaxDistance() {
        return mRubberBandMaxDistance;
    }

    public COUITouchMotionAnimator.AnimationParamsType getAnimationParamsType() {
        return mAnimationParamsType;
    }

    /**
     * Package-private like the other is*Set queries, so only classes in this package can read
     * which parameters were supplied.
     */
    boolean isDeadZoneXSet() {
        return (mSetFlags & FLAG_DEAD_ZONE_X) != 0;
    }

    boolean isDeadZoneYSet() {
        return (mSetFlags & FLAG_DEAD_ZONE_Y) != 0;
    }

    boolean isPivotXSet() {
        return (mSetFlags & FLAG_PIVOT_X) != 0;
    }

    boolean isPivotYSet() {
        return (mSetFlags & FLAG_PIVOT_Y) != 0;
    }

    /**
     * True when either axis was set: after only setPivotX(0.5f) this returns true while getPivotY
     * still returns 0f, so a reader that applies the axes separately must check each one on its
     * own.
     */
    boolean isPivotSet() {
        return isPivotXSet() || isPivotYSet();
    }

    boolean isDragDirectionSet() {
        return (mSetFlags & FLAG_DRAG_DIRECTION) != 0;
    }

    boolean isMovementStrengthSet() {
        return (mSetFlags & FLAG_MOVEMENT_STRENGTH) != 0;
    }

    boolean isMaxDragDistanceSet() {
        return (mSetFlags & FLAG_MAX_DRAG_DISTANCE) != 0;
    }

    boolean isRubberBandMaxDistanceSet() {
        return (mSetFlags & FLAG_RUBBER_BAND_MAX_DISTANCE) != 0;
    }

    /**
     * Bit 7 belongs to this flag and bit 8 to the rubber-band distance, so the two are tested
     * independently even though they are declared out of order.
     */
    boolean isAnimationParamsTypeSet() {
        return (mSetFlags & FLAG_ANIMATION_PARAMS_TYPE) != 0;
    }
}
