/*
 * Holds one mutable set of touch-animation settings behind ICommonParams. Every getter returns its
 * constructor field and every setter overwrites it as given, with no range check or clamping.
 * Because this is a data class, equality, hashCode and copy cover all twelve fields, so a setter
 * call also changes how two instances compare.
 */
package com.garberex.appcompat.animation.touchanimation.param

data class CommonParams(
    var mDeadZoneX: Float = 5.0f,

    var mDeadZoneY: Float = 5.0f,

    var mDragDirection: DragDirection = DragDirection.XY,

    var mPivotX: Float = -1.0f,

    var mPivotY: Float = -1.0f,

    var mHandUpMaxVelocity: Float = 0.1f,

    var mMaxScale: Float = 1.1f,

    var mK1: Int = 180000,

    var mK2: Int = 40,

    // 分别设置每个阶段动画的精度
    var mPressMinimumVisibleChange: Float = 0.001f,
    var mRubberMinimumVisibleChange: Float = 0.1f,
    var mDeformMinimumVisibleChange: Float = 0.001f
) : ICommonParams {

    override fun getDeadZoneX(): Float {
        return mDeadZoneX
    }

    override fun getDeadZoneY(): Float {
        return mDeadZoneY
    }

    override fun getPivotX(): Float {
        return mPivotX
    }

    override fun getPivotY(): Float {
        return mPivotY
    }

    override fun getHandUpMaxVelocity(): Float {
        return mHandUpMaxVelocity
    }

    override fun getDragDirection(): DragDirection {
        return mDragDirection
    }

    /**
     * Negative or zero values are stored unchanged; nothing here keeps a dead zone positive.
     */
    override fun setDeadZoneX(value: Float) {
        mDeadZoneX = value
    }

    override fun setDeadZoneY(value: Float) {
        mDeadZoneY = value
    }

    override fun setPivotX(value: Float) {
        mPivotX = value
    }

    override fun setPivotY(value: Float) {
        mPivotY = value
    }

    override fun setHandUpMaxVelocity(value: Float) {
        mHandUpMaxVelocity = value
    }

    override fun setDragDirection(value: DragDirection) {
        mDragDirection = value
    }

    /**
     * Max scale, K1, K2 and the three minimum-visible-change values have interface getters only,
     * so they change only through the constructor, copy or their public var fields.
     */
    override fun getMaxScale(): Float {
        return mMaxScale
    }

    override fun getK1(): Int {
        return mK1
    }

    override fun getK2(): Int {
        return mK2
    }

    override fun getPressMinimumVisibleChange(): Float {
        return mPressMinimumVisibleChange
    }

    override fun getRubberMinimumVisibleChange(): Float {
        return mRubberMinimumVisibleChange
    }

    override fun getDeformMinimumVisibleChange(): Float {
        return mDeformMinimumVisibleChange
    }
}
