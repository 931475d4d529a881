/*
 * Holds the string constants that label touch-motion tuning entries: group names per tier, unit
 * names per animator kind and tier, and for each parameter a display name plus, for most plain
 * values, a description. Nothing here is computed. Parameter classes such as PressParamsMax and
 * PressParamsMid pass four values into each SpringData they build: a group, a tier-prefixed name,
 * the plain name and a unit. The tier suffixes (-Max, -Mid, -Min) in the group and unit strings
 * have to match the class that uses them, or an entry is labelled with the wrong tier.
 */
package com.garberex.appcompat.animation.touchanimation.param.olivelink

/**
 * [OliveLinkParamConstants]作为配置中心的核心，负责参数配置项的命名规范，以及普通参数定义、参数描述的维护。
 * 配置项的参数名、描述、分组名、业务模块四个字段的字符串，需要语义化展示配置项信息
 */
object OliveLinkParamConstants {

    //=== olivelink 参数业务分类信息

    /**
     * olivelink 参数分组信息：该分组信息格式为 “TouchMotion-业务”,例如 TouchMotion-Min、 TouchMotion-Mid 等，在控制中心配置分组名、更改基线。
     */
    internal const val PARAM_GROUP_MAX = "TouchMotion-Max"
    /**
     * Group strings take the form "TouchMotion-<tier>". The press tier classes pass
     * PARAM_GROUP_MAX or PARAM_GROUP_MID as the first SpringData argument, always next to the
     * UNIT_PRESS_* of the same tier.
     */
    internal const val PARAM_GROUP_COMMON = "TouchMotion-common"
    internal const val PARAM_GROUP_MID = "TouchMotion-Mid"
    internal const val PARAM_GROUP_MIN = "TouchMotion-Min"

    /**
     * olivelink 业务分类：分为公共 以及 纯触感rubber、deform、press 四类
     */
    internal const val UNIT_COMMON = "COUIITouchMotionUnit-common"
    /**
     * Unit strings take the form "<animator unit>-<tier>". A tiered class passes the unit of its
     * own tier as the fourth SpringData argument.
     */
    internal const val UNIT_RUBBER_MAX = "COUIRubberAnimatorUnit-Max"
    internal const val UNIT_RUBBER_MID = "COUIRubberAnimatorUnit-Mid"
    internal const val UNIT_RUBBER_MIN = "COUIRubberAnimatorUnit-Min"
    internal const val UNIT_DEFORM_MID = "COUIDeformAnimatorUnit-Mid"
    internal const val UNIT_DEFORM_MAX = "COUIDeformAnimatorUnit-Max"
    internal const val UNIT_DEFORM_MIN = "COUIDeformAnimatorUnit-Min"
    internal const val UNIT_PRESS_MAX = "COUIPressAnimatorUnit-Max"
    internal const val UNIT_PRESS_MID = "COUIPressAnimatorUnit-Mid"
    internal const val UNIT_PRESS_MIN = "COUIPressAnimatorUnit-Min"
    internal const val UNIT_APPEARANCE = "外观配置(dp)-common"

    /**
     * Unlike the tiered units above, this one has no -Max/-Mid/-Min suffix.
     */
    internal const val UNIT_DEFORM = "COUIDeformAnimatorUnit"

    //=== Rubber 参数名称.
    internal const val PARAM_NAME_MAX_SCALE = "最大形变倍数-基准值"
    /**
     * Where a parameter has no separate wording, its description repeats the name string exactly.
     */
    internal const val PARAM_DESC_MAX_SCALE = "最大形变倍数-基准值"

    internal const val PARAM_NAME_K1 = "最大形变倍数-面积衰减系数-k1"
    internal const val PARAM_DESC_K1 = "值越大，面积影响缩放倍数衰减越快"

    internal const val PARAM_NAME_K2 = "最大形变倍数-宽高差异影响强度系数-k2"
    internal const val PARAM_DESC_K2 = "值越大，宽高差异对缩放倍数衰减影响越显著"

    // == RubberBandParams 参数名称.

    internal const val PARAM_NAME_RUBBER_BAND_MAX_DISTANCE = "橡皮筋最大距离-拉伸极限"
    internal const val PARAM_DESC_RUBBER_BAND_MAX_DISTANCE = "橡皮筋最大距离-拉伸极限"

    internal const val PARAM_NAME_RUBBER_BAND_CURVE_RATIO = "橡皮筋曲线比例"
    internal const val PARAM_DESC_RUBBER_BAND_CURVE_RATIO = "橡皮筋曲线比例"

    //=== TouckMotionParams 参数名称.
    const val PARAM_NAME_MOVEMENT_STRENGTH = "位移强度"
    /**
     * From here on the constants drop internal, so they are public. Because they are const, their
     * values are inlined into callers at compile time, and changing one means recompiling every
     * caller.
     */
    const val PARAM_DESC_MOVEMENT_STRENGTH = "位移强度"

    const val PARAM_NAME_DRAG_DIRECTION = "生效方向"
    const val PARAM_DESC_DRAG_DIRECTION = "生效方向"

    const val PARAM_NAME_MAX_DRAG_DISTANCE = "最大拖拽距离"
    const val PARAM_DESC_MAX_DRAG_DISTANCE = "最大拖拽距离"

    const val PARAM_NAME_DEAD_ZONE_X = "死区X方向绝对值"
    /**
     * The dead-zone descriptions add the pixel unit, which the name strings leave out.
     */
    const val PARAM_DESC_DEAD_ZONE_X = "死区X方向绝对值(像素)"

    const val PARAM_NAME_DEAD_ZONE_Y = "死区Y方向绝对值"
    const val PARAM_DESC_DEAD_ZONE_Y = "死区Y方向绝对值(像素)"

    const val PARAM_NAME_RUBBER_MINIMUM_VISIBLE_CHANGE = "拖拽位移的-minvisiblechange"
    const val PARAM_DESC_RUBBER_MINIMUM_VISIBLE_CHANGE = "拖拽位移的最小可见变化量"

    const val PARAM_NAME_PRESS_MINIMUM_VISIBLE_CHANGE = "按压形变的-minvisiblechange"
    const val PARAM_DESC_PRESS_MINIMUM_VISIBLE_CHANGE = "按压形变的最小可见变化量"

    //=== DeformParams 参数名称.

    const val PARAM_NAME_DEFORM_MINIMUM_VISIBLE_CHANGE = "拖拽形变的-minvisiblechange"

    const val PARAM_DESC_DEFORM_MINIMUM_VISIBLE_CHANGE = "拖拽形变的最小可见变化量"

    //=== DeformParams 拖拽滑动-跟手-位移 参数名称

    const val PARAM_NAME_DRAG_OFFSET_SPRING = "拖拽-跟手-位移"

    //=== DeformParams Max 拖拽滑动-跟手-形变 参数名称

    const val PARAM_NAME_DRAG_SCALE_SPRING = "拖拽-跟手-形变"

    //=== DeformParams 拖拽滑动-松手-位移 参数名称
    const val PARAM_NAME_HAND_UP_OFFSET_SPRING = "拖拽-抬手-位移-归位"
    /**
     * Spring entries have only a NAME constant. The press classes use that name as the third
     * SpringData argument and, with a tier prefix added, as the second.
     */
    const val PARAM_NAME_HAND_UP_OFFSET_BOUNCE_MAX = "拖拽-抬手-位移-归位-bounce-Max"
    const val PARAM_NAME_HAND_UP_OFFSET_BOUNCE_MIN = "拖拽-抬手-位移-归位-bounce-Min"
    const val PARAM_NAME_HAND_UP_OFFSET_RESPONSE = "拖拽-抬手-位移-归位-response"

    //=== DeformParams Max 拖拽滑动-松手-形变 参数名称
    const val PARAM_NAME_HAND_UP_SCALE_BOUNCE_MAX = "拖拽-抬手-形变-归位-bounce-Max"
    const val PARAM_NAME_HAND_UP_SCALE_BOUNCE_MIN = "拖拽-抬手-形变-归位-bounce-Min"
    const val PARAM_NAME_HAND_UP_SCALE_RESPONSE = "拖拽-抬手-形变-归位-response"

    //=== DeformParams 映射-抬手-归位bounce的最大速度上限 参数名称
    const val PARAM_NAME_HAND_UP_MAX_VELOCITY = "映射-抬手-归位bounce-最大速度上限"
    const val PARAM_DESC_HAND_UP_MAX_VELOCITY = "限制映射-抬手-归位bounce的最大速度"

    //=== PressParams 参数名称.

    const val PARAM_NAME_PRESS_SPRING = "按压反馈-缩小"
    /**
     * Both the Max and Mid press classes reuse these two names. The "MAX-" or "MID-" prefix they
     * add is the only thing that makes their second SpringData arguments differ.
     */
    const val PARAM_NAME_PRESS_HAND_UP_SPRING = "按压反馈-缩小-抬手-归位"

    //=== AppearanceRadiusParams 参数名称.

    const val PARAM_NAME_APPEARANCE_WIDTH = "外观-元素宽度width"
    const val PARAM_DESC_APPEARANCE_WIDTH = "元素的宽度"

    const val PARAM_NAME_APPEARANCE_HEIGHT = "外观-元素高度height"
    const val PARAM_DESC_APPEARANCE_HEIGHT = "元素的高度"

    const val PARAM_NAME_APPEARANCE_X = "外观-元素位置x坐标"
    const val PARAM_DESC_APPEARANCE_X = "元素位置x坐标"

    const val PARAM_NAME_APPEARANCE_Y = "外观-元素位置y坐标"
    const val PARAM_DESC_APPEARANCE_Y = "元素位置y坐标"

    const val PARAM_NAME_APPEARANCE_RADIUS = "外观-圆角"
    const val PARAM_DESC_APPEARANCE_RADIUS = "圆角"

    //=== TranslationConfigs 参数名称

    const val PARAM_NAME_PIVOT_X = "锚点X坐标(相对于View的x坐标)"
    /**
     * These descriptions state that -1 marks a pivot that was never set, with the centre as the
     * default. Here that is display text only; no value is checked.
     */
    const val PARAM_DESC_PIVOT_X = "锚点X坐标(相对于View的x坐标，单位像素，-1代表没有主动设置过锚点，锚点默认是中心)"
    const val PARAM_NAME_PIVOT_Y = "锚点Y坐标(相对于View的y坐标)"
    const val PARAM_DESC_PIVOT_Y = "锚点Y坐标(相对于View的y坐标，单位像素，-1代表没有主动设置过锚点，锚点默认是中心)"

}
