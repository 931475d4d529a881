/*
 * Holds the shared touch-motion tuning values as olivelink parameter holders and exposes them
 * through ICommonParams. Each property is a ScalarData or SelectorData built with the same
 * "TouchMotion-common" group, a default value, a description and a unit tag; scalar holders also
 * get a min, a max and a step before build(). Getters read the holder's current value and setters
 * write into that same holder. The class keeps no other state, so every read reflects the latest
 * setValue on the matching holder.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

import com.garberex.appcompat.animation.touchanimation.param.DragDirection
import com.garberex.appcompat.animation.touchanimation.param.ICommonParams
import com.garberex.olivelink.ScalarData
import com.garberex.olivelink.SelectorData

/**
 * Because this is a data class, copy() copies only the holder references, so a copy and its source
 * share the same ScalarData and SelectorData objects. A setter called on either one changes what
 * both of them read, and equals compares the holder objects.
 */
data class CommonParams(
    var mDeadZoneX: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6b7b\u533aX\u65b9\u5411\u7edd\u5bf9\u503c",
        5.0f,
        "\u6b7b\u533aX\u65b9\u5411\u7edd\u5bf9\u503c(\u50cf\u7d20)",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(10000f)
        .step(0.1f).build(),
    var mDeadZoneY: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6b7b\u533aY\u65b9\u5411\u7edd\u5bf9\u503c",
        5.0f,
        "\u6b7b\u533aY\u65b9\u5411\u7edd\u5bf9\u503c(\u50cf\u7d20)",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(10000f)
        .step(0.1f).build(),
    var mDragDirection: SelectorData<DragDirection> = SelectorData<DragDirection>(
        "TouchMotion-common",
        "\u751f\u6548\u65b9\u5411",
        DragDirection.XY,
        "\u751f\u6548\u65b9\u5411",
        "COUIITouchMotionUnit-common"
    ).build(),
    var mPivotX: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u951a\u70b9X\u5750\u6807(\u76f8\u5bf9\u4e8eView\u7684x\u5750\u6807)",
        -1.0f,
        "\u951a\u70b9X\u5750\u6807(\u76f8\u5bf9\u4e8eView\u7684x\u5750\u6807\uff0c\u5355\u4f4d\u50cf\u7d20\uff0c-1\u4ee3\u8868\u6ca1\u6709\u4e3b\u52a8\u8bbe\u7f6e\u8fc7\u951a\u70b9\uff0c\u951a\u70b9\u9ed8\u8ba4\u662f\u4e2d\u5fc3)",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(10000f)
        .step(0.1f).build(),
    var mPivotY: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u951a\u70b9Y\u5750\u6807(\u76f8\u5bf9\u4e8eView\u7684y\u5750\u6807)",
        -1.0f,
        "\u951a\u70b9Y\u5750\u6807(\u76f8\u5bf9\u4e8eView\u7684y\u5750\u6807\uff0c\u5355\u4f4d\u50cf\u7d20\uff0c-1\u4ee3\u8868\u6ca1\u6709\u4e3b\u52a8\u8bbe\u7f6e\u8fc7\u951a\u70b9\uff0c\u951a\u70b9\u9ed8\u8ba4\u662f\u4e2d\u5fc3)",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(10000f)
        .step(0.1f).build(),
    var mHandUpMaxVelocity: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6620\u5c04-\u62ac\u624b-\u5f52\u4f4dbounce-\u6700\u5927\u901f\u5ea6\u4e0a\u9650",
        0.1f,
        "\u9650\u5236\u6620\u5c04-\u62ac\u624b-\u5f52\u4f4dbounce\u7684\u6700\u5927\u901f\u5ea6",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(25000f)
        .step(0.1f).build(),
    var mMaxScale: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6700\u5927\u5f62\u53d8\u500d\u6570-\u57fa\u51c6\u503c",
        1.1f,
        "\u6700\u5927\u5f62\u53d8\u500d\u6570-\u57fa\u51c6\u503c",
        "COUIDeformAnimatorUnit"
    )
        .min(1f)
        .max(4f)
        .step(0.01f).build(),
    var mK1: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6700\u5927\u5f62\u53d8\u500d\u6570-\u9762\u79ef\u8870\u51cf\u7cfb\u6570-k1",
        180000,
        "\u503c\u8d8a\u5927\uff0c\u9762\u79ef\u5f71\u54cd\u7f29\u653e\u500d\u6570\u8870\u51cf\u8d8a\u5feb",
        "COUIDeformAnimatorUnit"
    )
        .min(0)
        .max(1000000)
        .step(1).build(),
    var mK2: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6700\u5927\u5f62\u53d8\u500d\u6570-\u5bbd\u9ad8\u5dee\u5f02\u5f71\u54cd\u5f3a\u5ea6\u7cfb\u6570-k2",
        40,
        "\u503c\u8d8a\u5927\uff0c\u5bbd\u9ad8\u5dee\u5f02\u5bf9\u7f29\u653e\u500d\u6570\u8870\u51cf\u5f71\u54cd\u8d8a\u663e\u8457",
        "COUIDeformAnimatorUnit"
    )
        .min(0)
        .max(1000000)
        .step(1).build(),
    var mPressMinimumVisibleChange: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u6309\u538b\u5f62\u53d8\u7684-minvisiblechange",
        0.001f,
        "\u6309\u538b\u5f62\u53d8\u7684\u6700\u5c0f\u53ef\u89c1\u53d8\u5316\u91cf",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(1f)
        .step(0.001f).build(),
    var mRubberMinimumVisibleChange: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u62d6\u62fd\u4f4d\u79fb\u7684-minvisiblechange",
        0.1f,
        "\u62d6\u62fd\u4f4d\u79fb\u7684\u6700\u5c0f\u53ef\u89c1\u53d8\u5316\u91cf",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(1f)
        .step(0.001f).build(),
    var mDeformMinimumVisibleChange: ScalarData = ScalarData(
        "TouchMotion-common",
        "\u62d6\u62fd\u5f62\u53d8\u7684-minvisiblechange",
        0.001f,
        "\u62d6\u62fd\u5f62\u53d8\u7684\u6700\u5c0f\u53ef\u89c1\u53d8\u5316\u91cf",
        "COUIITouchMotionUnit-common"
    )
        .min(0f)
        .max(1f)
        .step(0.001f).build(),
) : ICommonParams {
    // Reads the holder through floatValue(). Before any set, this returns the default of 5.0, and
    // the holder is declared with a range of 0 to 10000 in steps of 0.1.
    // Writes into the same holder that getDeadZoneX reads, so the next get returns this value. Any
    // copy made with copy() sees the change as well, because it shares the holder.
    override var deadZoneX: Float
        get() {
            return mDeadZoneX.floatValue()
        }
        set(value) {
            mDeadZoneX.setValue(value)
        }

    override var deadZoneY: Float
        get() {
            return mDeadZoneY.floatValue()
        }
        set(value) {
            mDeadZoneY.setValue(value)
        }

    // Returns the holder's float value, which is -1.0 until a caller sets it. The Y pivot works
    // the same way.
    override var pivotX: Float
        get() {
            return mPivotX.floatValue()
        }
        set(value) {
            mPivotX.setValue(value)
        }

    override var pivotY: Float
        get() {
            return mPivotY.floatValue()
        }
        set(value) {
            mPivotY.setValue(value)
        }

    // Defaults to 0.1. Its holder is declared with the widest range in this class, 0 to 25000.
    override var handUpMaxVelocity: Float
        get() {
            return mHandUpMaxVelocity.floatValue()
        }
        set(value) {
            mHandUpMaxVelocity.setValue(value)
        }

    // Returns the enum held by the selector, which is DragDirection.XY until setDragDirection
    // writes another value.
    // Stores the enum in the selector holder read by getDragDirection.
    override var dragDirection: DragDirection
        get() {
            return mDragDirection.get()
        }
        set(value) {
            mDragDirection.setValue(value)
        }







    // Read only here, because this class has no setter for it. The default is 1.1, with a declared
    // range of 1 to 4 in steps of 0.01.
    override val maxScale: Float
        get() {
            return mMaxScale.floatValue()
        }

    // Uses intValue() because the holder was built with the integer default 180000. Its declared
    // range is 0 to 1000000 in steps of 1.
    override val k1: Int
        get() {
            return mK1.intValue()
        }

    // Integer holder like K1, with a default of 40 and the same 0 to 1000000 range.
    override val k2: Int
        get() {
            return mK2.intValue()
        }

    // Defaults to 0.001, with a declared range of 0 to 1 in steps of 0.001. The rubber and deform
    // getters below share this range.
    override val pressMinimumVisibleChange: Float
        get() {
            return mPressMinimumVisibleChange.floatValue()
        }

    // The default of 0.1 is a hundred times the press and deform defaults, though all three share
    // the same 0 to 1 range.
    override val rubberMinimumVisibleChange: Float
        get() {
            return mRubberMinimumVisibleChange.floatValue()
        }

    // Defaults to 0.001, the same as the press value.
    override val deformMinimumVisibleChange: Float
        get() {
            return mDeformMinimumVisibleChange.floatValue()
        }
}
