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

    /**
     * Negative or zero values are stored unchanged; nothing here keeps a dead zone positive.
     */
    override var deadZoneX: Float
        get() {
            return mDeadZoneX
        }
        set(value) {
            mDeadZoneX = value
        }

    override var deadZoneY: Float
        get() {
            return mDeadZoneY
        }
        set(value) {
            mDeadZoneY = value
        }

    override var pivotX: Float
        get() {
            return mPivotX
        }
        set(value) {
            mPivotX = value
        }

    override var pivotY: Float
        get() {
            return mPivotY
        }
        set(value) {
            mPivotY = value
        }

    override var handUpMaxVelocity: Float
        get() {
            return mHandUpMaxVelocity
        }
        set(value) {
            mHandUpMaxVelocity = value
        }

    override var dragDirection: DragDirection
        get() {
            return mDragDirection
        }
        set(value) {
            mDragDirection = value
        }







    /**
     * Max scale, K1, K2 and the three minimum-visible-change values have interface getters only,
     * so they change only through the constructor, copy or their public var fields.
     */
    override val maxScale: Float
        get() {
            return mMaxScale
        }

    override val k1: Int
        get() {
            return mK1
        }

    override val k2: Int
        get() {
            return mK2
        }

    override val pressMinimumVisibleChange: Float
        get() {
            return mPressMinimumVisibleChange
        }

    override val rubberMinimumVisibleChange: Float
        get() {
            return mRubberMinimumVisibleChange
        }

    override val deformMinimumVisibleChange: Float
        get() {
            return mDeformMinimumVisibleChange
        }
}
