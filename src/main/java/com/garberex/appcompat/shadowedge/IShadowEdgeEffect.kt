/*
 * Declares the setter contract for a shadow and edge effect, plus two nested style enums with
 * three values each. Every setter returns IShadowEdgeEffect, so an implementation can return
 * itself and calls can be chained. COUIShadowEdgeDrawable takes ShadowStyle and EdgeStyle values
 * in its setShadowStyle and setEdgeStyle and forwards them to its ShadowEdgeShader. Several
 * setters take numbered arguments (far0, far1, a0 and so on) whose meaning is set by the
 * implementation, not by this contract. Two overloads of setFadeAlpha, taking two and three
 * floats, have to be told apart by argument count.
 */
package com.garberex.appcompat.shadowedge

/**
 * The interface of the shadow edge effect.
 * It should be implemented by the shadow edge effect classes.
 */
interface IShadowEdgeEffect {

    /**
     * The enum type of the shadow style.
     * This is the enum class for the shadow style.
     * 3 styles are supported.
     */
    enum class ShadowStyle {
        /**
         * The ordinals follow declaration order, 0, 1 and 2, so reordering these constants changes
         * any value an implementation derives from ordinal.
         */
        SHADOW_STYLE_0,
        SHADOW_STYLE_1,
        SHADOW_STYLE_2
    }

    /**
     * The enum type of the edge style.
     * This is the enum class for the edge style.
     * 3 styles are supported.
     */
    enum class EdgeStyle {
        /**
         * As with ShadowStyle, the ordinals run 0 to 2 in declaration order, and an implementation
         * that maps them by ordinal depends on this order.
         */
        EDGE_STYLE_0,
        EDGE_STYLE_1,
        EDGE_STYLE_2
    }

    /**
     * Sets the corner type.
     * @param cornerType the corner type
     */
    fun setCornerType(cornerType: Int): IShadowEdgeEffect

    /**
     * Sets the resolution of the drawable.
     * @param width the resolution width of the drawable
     * @param height the resolution height of the drawable
     */
    fun setResolution(width: Float, height: Float): IShadowEdgeEffect

    /**
     * Sets the size of the drawable.
     * @param width the width of the drawable
     * @param height the height of the drawable
     */
    fun setSize(width: Float, height: Float): IShadowEdgeEffect

    /**
     * Sets the corner radius of the drawable.
     * @see COUIShadowEdgeDrawable.setCornerType(int) for simulate corner radius.
     * @param cornerRadius the corner radius of the drawable
     */
    fun setCornerRadius(cornerRadius: Float): IShadowEdgeEffect

    /**
     * Sets the corner radius of the drawable.
     * @see COUIShadowEdgeDrawable.setCornerType(int) for simulate corner radius.
     * @param lt the corner radius of the top left corner
     * @param rt the corner radius of the top right corner
     * @param lb the corner radius of the bottom left corner
     * @param rb the corner radius of the bottom right corner
     */
    fun setCornerRadius(lt: Float, rt: Float, lb: Float, rb: Float): IShadowEdgeEffect

    /**
     * Sets the weight of the drawable.
     * @param weight the weight of the drawable
     */
    fun setWeight(weight: Float): IShadowEdgeEffect

    /**
     * Sets the shadow enable state of the drawable.
     * @param enable the shadow enable state of the drawable
     */
    fun setShadowEnable(enable: Boolean): IShadowEdgeEffect

    /**
     * Sets the fade color of the drawable.
     * @param color the fade color of the drawable
     */
    fun setFadeColor(color: Int): IShadowEdgeEffect

    /**
     * Sets the fade width scale of the drawable.
     * @param scale the fade width scale of the drawable
     */
    fun setFadeWidthScale(scale: Float): IShadowEdgeEffect

    /**
     * Sets the edge enable state of the drawable.
     * @param enable the edge enable state of the drawable
     */
    fun setEdgeEnable(enable: Boolean): IShadowEdgeEffect

    /**
     * Sets the rect line color of the drawable.
     * @param color the rect line color of the drawable
     */
    fun setRectLineColor(color: Int): IShadowEdgeEffect

    /**
     * Sets the line width of the drawable.
     * @param width the line width of the drawable
     */
    fun setLineWidth(width: Float): IShadowEdgeEffect

    /**
     * Sets the line alpha of the drawable.
     * @param alpha the line alpha of the drawable
     */
    fun setLineAlpha(alpha: Float): IShadowEdgeEffect

    /**
     * Sets the line angle of the drawable.
     * @param angle the line angle of the drawable
     */
    fun setLineAngle(angle: Float): IShadowEdgeEffect

    /**
     * Sets the dark mode state of the drawable.
     * @param isDarkMode the dark mode state of the drawable
     */
    fun setIsDarkMode(isDarkMode: Boolean): IShadowEdgeEffect

    /**
     * Sets the shadow style of the drawable.
     * @param style the shadow style of the drawable
     */
    fun setShadowStyle(style: ShadowStyle): IShadowEdgeEffect

    /**
     * Sets the edge style of the drawable.
     * @param style the edge style of the drawable
     */
    fun setEdgeStyle(style: EdgeStyle): IShadowEdgeEffect

    /**
     * Sets the position of the drawable.
     * @param centerX the x position of the center
     * @param centerY the y position of the center
     */
    fun setPosition(centerX: Float, centerY: Float): IShadowEdgeEffect

    /**
     * Sets the antiAliasing of the drawable.
     * @param antiAliasing the antiAliasing size of the drawable
     */
    fun setAntiAliasing(antiAliasing: Float): IShadowEdgeEffect

    /**
     * Sets the angle of the drawable.
     * @param angle the angle of the drawable
     */
    fun setAngle(angle: Float): IShadowEdgeEffect

    /**
     * Sets the fade offset of the drawable.
     * @param offsetX the fade offset x of the drawable
     * @param offsetY the fade offset y of the drawable
     */
    fun setFadeOffset(offsetX: Float, offsetY: Float): IShadowEdgeEffect

    /**
     * Sets the fade scale of the drawable.
     * @param scaleX the fade scale x of the drawable
     * @param scaleY the fade scale y of the drawable
     */
    fun setFadeScale(scaleX: Float, scaleY: Float): IShadowEdgeEffect

    /**
     * Sets the fade in parameters of the drawable.
     */
    fun setFadeInParam(fadeIn: Float, fadeInPara1: Float, fadeInPara2: Float): IShadowEdgeEffect

    /**
     * Sets the fade out parameters of the drawable.
     */
    fun setFadeOutParam(fadeOut: Float, fadeOutPara1: Float, fadeOutPara2: Float): IShadowEdgeEffect

    /**
     * Sets the fade alpha of the drawable.
     * @param x the first fade alpha of the drawable
     * @param y the second fade alpha of the drawable
     */
    fun setFadeAlpha(x: Float, y: Float): IShadowEdgeEffect

    /**
     * Sets the fade alpha of the drawable.
     */
    fun setFadeAlpha(alpha0: Float, alpha1: Float, alpha2: Float): IShadowEdgeEffect

    /**
     * Sets the rect line far parameters of the drawable.
     */
    fun setRectLineFar(far0: Float, far1: Float): IShadowEdgeEffect

    /**
     * Sets the rect line near parameters of the drawable.
     */
    fun setRectLineNear(near0: Float, near1: Float): IShadowEdgeEffect

    /**
     * Sets the rect line parameters of the drawable.
     */
    fun setRectLineParam(rectLinePara1: Float, rectLinePara2: Float): IShadowEdgeEffect

    /**
     * Sets the rect line fade parameters of the drawable.
     */
    fun setRectLineFade(fade0: Float, fade1: Float, fade2: Float, fade3: Float): IShadowEdgeEffect

    /**
     * Sets the rect line alpha of the drawable.
     */
    fun setRectLineAlpha(a0: Float, a1: Float): IShadowEdgeEffect
}
